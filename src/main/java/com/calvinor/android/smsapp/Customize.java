/*
 * Screen for editing the user's customized commands: it shows the Application's customized list in
 * a drag-reorderable TouchListView through a CommandAdapter, wires a help button and an add
 * button, and adds an ad banner. The adapter receives the Application's own list object as
 * returned by getCustomized, not a copy. onStop then asks the Application to persist that list.
 * Help is shown through a dialog that is built once and kept in helpDialog.
 */
package com.calvinor.android.smsapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.Activity;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.smsapp.ui.ItemMoveCallback;
import com.calvinor.android.smsapp.ui.TouchListView;

import java.util.ArrayList;

public class Customize extends Activity {

    Application app;
    private TouchListView list;
    CommandAdapter adapter;
    Dialog helpDialog;
    
    @Override
    public final boolean shouldAddWindowFlags() {
        return false;
    }
    
    /**
     * Listener for the help dialog's second button, created with this activity.
     */
    DialogInterface.OnClickListener moreAppListener = new MarketLinkListener(this);
    
    private ItemMoveCallback changeListener = new CommandReorderListener(this);
    
    /** Shows the help dialog, creating it on first use */
    static void showHelp(Customize customize) {
        // The dialog is built on first use and cached in helpDialog, so later calls only reshow it
        // and the texts set below are not recomputed.
        if (customize.helpDialog != null) {
            customize.helpDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(customize);
            LayoutInflater inflater = (LayoutInflater) customize.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.help, null);
            builder.setView(layout);
            AlertDialog dialog = builder.create();
            TextView helpView = (TextView) layout.findViewById(R.id.helpText);
            // The help template takes two arguments, filled from the telecom name and default
            // number string resources.
            helpView.setText(String.format(customize.getString(R.string.help_text),
                    customize.getString(R.string.telcom),
                    customize.getString(R.string.default_number)));
            TextView title = (TextView) layout.findViewById(R.id.helpTitle);
            ImageView logo = (ImageView) layout.findViewById(R.id.helpLogo);
            // The title shows the app name followed by the installed version name in parentheses.
            title.setText(customize.getString(R.string.app_name) + " ("
                    + AppInfo.getVersionName(customize.getApplication()) + ")");
            logo.setImageResource(R.drawable.icon);
            // setButton and setButton2 attach the contact action and the more-apps action as the
            // dialog's first and second buttons.
            dialog.setButton(customize.getString(R.string.contact), new CustomizeFeedbackListener(customize));
            dialog.setButton2(customize.getString(R.string.more_app), customize.moreAppListener);
            dialog.show();
            customize.helpDialog = dialog;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize);
        app = (Application) getApplication();
        
        AdHelper.addAdBanner(this);
        
        list = (TouchListView) findViewById(R.id.list);
        
        Button helpButton = (Button) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new CustomizeActionListener(this));
        
        Button addButton = (Button) findViewById(R.id.addButton); 
        addButton.setOnClickListener(new AddCommandListener(this));
        
        // The same list object the Application holds is passed on, so saveCustomized in onStop
        // writes whatever the adapter's list now contains.
        ArrayList data = app.getCustomized();
        adapter = new CommandAdapter(this, this, data);

        list.setAdapter(adapter);
        // The reorder callback is set after the adapter so drag moves act on the list just
        // attached.
        list.setItemMoveCallback(changeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop writes the current list each time the screen leaves view, not only
        // when it is finished.
        app.saveCustomized();
    }

}
