/*
 * Command tab inside the Launcher: it lists the user's customized commands followed by the
 * commands of the chosen area. It also lets the user pick an area, open help, visit the market or
 * open the Customize screen. The area name and a disclaimer flag are read from default shared
 * preferences in onCreate. onResume then shows the disclaimer dialog until it has been viewed;
 * after that, refresh either asks for an area or rebuilds the list. loadCommands also puts the
 * area into the parent Launcher's first tab title. Several listener objects are built with this
 * activity and work on its package-private fields.
 */
package com.calvinor.android.smsapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.Activity;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.ActivityStateChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainView extends Activity {
    
    Application app;
    
    /**
     * Rebuilt in place by loadCommands; once created, the same list object is cleared and refilled
     * on every load.
     */
    List commands;
    /**
     * Loaded from the "disclaimerViewed" preference and set true in memory once the disclaimer
     * dialog has been built, so later resumes go straight to refresh.
     */
    private boolean disclaimerViewed = false;
    /**
     * Name of the chosen area group, or null until one is stored; it must equal an AreaGroup name
     * for commands to be found.
     */
    String area;
    private ListView listView;
    
    SharedPreferences prefs;
    Dialog disclaimerDialog;
    Dialog areaDialog;
    Spinner areaSpinner;

    private Dialog helpDialog;
    
    private DialogInterface.OnClickListener disclaimerOkListener = new DisclaimerAcceptListener(this);
    
    private DialogInterface.OnClickListener disclaimerCancelListener = new ExitConfirmListener(this);
    
    /* Click listener to be registered to area select dialog */
    private DialogInterface.OnClickListener areaOkListener = new AreaSelectListener(this);
    
    /**
     * Linear search of the Application's area groups for the first one whose name equals area;
     * groups with null names are skipped, and the result is null when no name matches.
     */
    private List findCommands(String area) {
        List commands = null;
        List temp = app.getAreas();
        for (Iterator iter = temp.iterator(); iter.hasNext();) {
            AreaGroup element = (AreaGroup) iter.next();
            String name = element.getAreaName();
            if (name == null)
                continue;
            if (name.equals(area)) {
                commands = element.getCommands();
                break;
            }
        }

        return commands;
    }
    
    /**
     * A null area means no choice has been made yet, so the area dialog is shown instead of
     * loading commands.
     */
    final void refresh() {
        if (this.area == null) {
            showAreaDialog();
        }
        else {
            loadCommands();
        }
    }
    
    private DialogInterface.OnClickListener moreAppListener = new MainRefreshListener(this);
    
    @Override
    public final boolean shouldAddWindowFlags() {
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Application) getApplication();
        setContentView(R.layout.main);
        
        AdHelper.addAdBanner(this);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A null default leaves area null on first run, which makes refresh open the area dialog.
        area = prefs.getString("area", null);
        disclaimerViewed = prefs.getBoolean("disclaimerViewed", false);
        
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new CommandItemClickListener(this));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 4, 1, 3 and 0 are the cases handled in onOptionsItemSelected; the order of
        // these add calls is the display order.
        menu.add(0, 4, 0, getString(R.string.self_define)).setIcon(R.drawable.ic_menu_myplaces);
        menu.add(0, 1, 0, getString(R.string.change_area)).setIcon(R.drawable.ic_menu_myplaces);
        menu.add(0, 3, 0, getString(R.string.more_app)).setIcon(R.drawable.ic_menu_star);
        menu.add(0, 0, 0, getString(R.string.help)).setIcon(R.drawable.ic_menu_help);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        case 0:
            // Help is built once and reused; the local helpDialog below hides the field until it
            // is stored at the end of the branch.
            if (helpDialog != null) {
                helpDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help, null);
                builder.setView(layout);
                AlertDialog helpDialog = builder.create();
                TextView helpView = (TextView) layout.findViewById(R.id.helpText);
                // The help template is filled with the telecom name and the default number string
                // resources.
                helpView.setText(String.format(getString(R.string.help_text),
                        getString(R.string.telcom),
                        getString(R.string.default_number)));
                TextView title = (TextView) layout.findViewById(R.id.helpTitle);
                ImageView logo = (ImageView) layout.findViewById(R.id.helpLogo);
                title.setText(getString(R.string.app_name) + " ("
                        + AppInfo.getVersionName(getApplication()) + ")");
                logo.setImageResource(R.drawable.icon);
                helpDialog.setButton(getString(R.string.contact), new FeedbackMenuListener(this));
                helpDialog.setButton2(getString(R.string.more_app), moreAppListener);
                helpDialog.show();
                this.helpDialog = helpDialog;
            }
            // Returning true marks the item as handled; ids not matched by any case return false.
            ret = true;
            break;
        case 1:
            showAreaDialog();
            ret = true;
            break;
        case 3:
            ret = true;
            openMarket();
            break;
        case 4:
            ret = true;
            startActivity(new Intent(MainView.this, Customize.class));
            break;
        }
        
        return ret;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Once the disclaimer has been viewed, every resume refreshes, so returning from Customize
        // rebuilds the list with any new customized entries.
        if (disclaimerViewed) {
            refresh();
        }
        else {
            if (disclaimerDialog != null) {
                disclaimerDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.disclaimer, null);
                builder.setView(layout);
                AlertDialog helpDialog = builder.create();
                TextView helpView = (TextView) layout.findViewById(R.id.helpText);
                // The disclaimer layout uses the same view ids and text template as the help
                // dialog.
                helpView.setText(String.format(getString(R.string.help_text),
                        getString(R.string.telcom),
                        getString(R.string.default_number)));
                TextView title = (TextView) layout.findViewById(R.id.helpTitle);
                ImageView logo = (ImageView) layout.findViewById(R.id.helpLogo);
                title.setText(getString(R.string.app_name) + " ("
                        + AppInfo.getVersionName(getApplication()) + ")");
                logo.setImageResource(R.drawable.icon);
                helpDialog.setButton(getString(R.string.ok), disclaimerOkListener);
                helpDialog.setButton2(getString(R.string.cancel), disclaimerCancelListener);
                helpDialog.show();
                disclaimerDialog = helpDialog;
                // The flag is set as soon as the dialog appears, before OK or Cancel is pressed,
                // so the next onResume calls refresh.
                disclaimerViewed = true;
            }
        }
    }
    
    /**
     * Uses a market search URI when ActivityStateChecker reports the market available, otherwise a
     * web address; a failure to start the view is ignored.
     */
    final void openMarket() {
        String url = null;
        if (ActivityStateChecker.isMarketAvailable(this)) {
            url = "market://search?q=pub:publisher.example";
        }
        else {
            url = "http://m.publisher.example";
        }
        
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e) {
        }
    }
    
    /**
     * commit writes synchronously, and its success result is not checked.
     */
    final void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Customized entries come first and area commands after; 2 customized and 5 area commands give
     * 7 rows with the customized two on top.
     */
    final void loadCommands() {
        if (commands != null) {
            commands.clear();
        }
        else {
            commands = new ArrayList();
        }
        
        commands.addAll(app.getCustomized());
        // Requires area to name an existing group, since findCommands returns null when none
        // matches.
        commands.addAll(findCommands(area));

        // The tab title update expects this activity to run inside the Launcher; any cast or
        // lookup failure is ignored, and the list below is still set.
        try {
            Launcher launcher = ((Launcher) getParent());
            TabWidget tw = launcher.tabHost.getTabWidget();
            View tv = tw.getChildAt(0);
            TextView textView = (TextView) tv.findViewById(android.R.id.title);
            // The title becomes the app name, " - ", and the area name, set both on the Launcher
            // window and on the first tab.
            String title = getString(R.string.app_name) + " - " + area;
            this.getParent().setTitle(title);
            textView.setText(title);
        } catch (Exception e) {
        }
        
        // A new adapter is attached on each load over the refilled list.
        listView.setAdapter(new CommandListAdapter(this, commands));
    }
    
    /** Show area select dialog */
    private void showAreaDialog() {
        // The dialog is built once; later calls reshow it with whatever spinner selection it
        // already has.
        if (areaDialog != null) {
            areaDialog.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.area_select, null);
        areaSpinner = (Spinner) layout.findViewById(R.id.areaSpinner);
        List list = app.getAreas();
        int selectedIndex = 0;
        // Preselects the saved area by its position in the list; if no group name matches, index 0
        // is used.
        if (area != null) {
            for (Iterator iter = app.getAreas().iterator(); iter.hasNext();) {
                AreaGroup element = (AreaGroup) iter.next();
                String name = element.getAreaName();
                if (name == null)
                    continue;
                if (name.equals(area)) {
                    selectedIndex = list.indexOf(element);
                    break;
                }
            }
        }
        else {
            // With no saved area, the default area name is stored at once and the first entry
            // preselected, so later refreshes load commands even if the dialog is left without
            // pressing OK.
            area = "默认地区";
            saveString("area", area);
            selectedIndex = 0;
        }

        // The spinner shows the AreaGroup objects themselves, so each row's label comes from their
        // toString.
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setPrompt(this.getString(R.string.area_select_title));
        areaSpinner.setAdapter(adapter);
        areaSpinner.setSelection(selectedIndex);
        builder.setView(layout);
        
        AlertDialog dialog = builder.create();
        
        // Only an OK button is set, so the dialog offers no separate cancel button.
        dialog.setButton(this.getString(R.string.ok), this.areaOkListener);
        dialog.show();
        areaDialog = dialog;
    }}
