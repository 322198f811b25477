/*
 * Top-level tab screen with two tabs, the command list (MainView) and the office search
 * (SearchOfficesView), plus a tips line and a menu button. After the tabs are added, updateTabIcon
 * restyles each indicator, choosing a normal or highlighted icon, background and text style by
 * whether that tab is selected. onCreate registers a status-message receiver and then starts the
 * system message service. That receiver writes back into retryCount, pendingUrl and tipsView here,
 * and uses handler and refreshRunnable to retry. onStart and onStop forward to the activity
 * tracker.
 */
package com.calvinor.android.smsapp;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.SystemMessageService;
import com.calvinor.android.smsapp.ui.CustomTabHost;

public class Launcher extends TabActivity {
    
    int tabIndex = 0;
    /**
     * Must match the number of tabs added in onCreate, since the restyle loop calls updateTabIcon
     * for indices 0 to tabCount - 1.
     */
    private int tabCount = 2;
    CustomTabHost tabHost;
    TextView tipsView;
    
    com.calvinor.android.common.Application app;
    
    // restyles the tab indicator (icon, background, title) for the given index
    final void updateTabIcon(int index) {
        TabWidget widget = getTabWidget();
        int selected = tabHost.getCurrentTab();
        
        int icon = 0;

        // Only indices 0 and 1 map to icons; the hover variant is chosen when the index is the
        // current tab.
        switch (index) {
        case 0:
            if (index == selected) {
                icon = R.drawable.tab_icon_topicshover;
            }
            else {
                icon = R.drawable.tab_icon_topics;
            }
            break;
        
        case 1:
            if (index == selected) {
                icon = R.drawable.tab_icon_videohover;
            }
            else {
                icon = R.drawable.tab_icon_video;
            }
            break;
        
        }
        
        // Expects the indicator's first touchable to be a RelativeLayout whose first child is the
        // icon ImageView; its second child, the title, is read further down.
        RelativeLayout wrapper1 = (RelativeLayout) getTabWidget().getChildAt(index).getTouchables().get(0);
        ImageView view = (ImageView) wrapper1.getChildAt(0);

        Resources res = getResources();
        Drawable bg  = res.getDrawable(R.drawable.nav_background);
        Drawable bgOn = res.getDrawable(R.drawable.nav_background_on);
        // The icon is decoded and drawn unchanged onto a new ARGB_8888 bitmap of the same size, so
        // the view gets its own mutable copy.
        Bitmap bm  = BitmapFactory.decodeResource(getResources(), icon);
        Bitmap tinted = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(tinted);
        cvs.drawBitmap(bm, 0, 0, null);
        
        view.setImageBitmap(tinted);
        view.setPadding(0, 2, 0, 0);
        
        View wView = widget.getChildAt(index);
        
        if (index == selected) {
            wView.setBackgroundDrawable(bgOn);
        }
        else {
            wView.setBackgroundDrawable(bg);
        }
        
        // Failures while styling the title are ignored, so the icon and background set above stay
        // applied.
        try {
            RelativeLayout wrapper = (RelativeLayout) wView.getTouchables().get(0);
            TextView title = (TextView) wrapper.getChildAt(1);
            title.setPadding(0, 0, 2, 0);
            if (index == selected) {
                title.setTextAppearance(getApplicationContext(), R.style.TabTextAppearanceHover);
            }
            else {
                title.setTextAppearance(getApplicationContext(), R.style.TabTextAppearance);
            }
        }
        catch (Exception e) {
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab);

        // The cast requires the tab layout to declare a CustomTabHost as its tab host.
        tabHost = (CustomTabHost) getTabHost();

        Resources res = getResources(); // Resource object to get Drawables
        // The normal nav background is the first drawable on both indicators until updateTabIcon
        // restyles them.
        Drawable bgOn = res.getDrawable(R.drawable.nav_background);
        Intent intent;  // Reusable Intent for each tab
        
        // For tab 0
        intent = new Intent().setClass(this, MainView.class);
        TabHost.TabSpec commandsSpec = tabHost.newTabSpec("0")
                .setIndicator(getString(R.string.tab_commands), bgOn)
                .setContent(intent);
        tabHost.addTab(commandsSpec);
        
        //for tab 1
        intent = new Intent().setClass(this, SearchOfficesView.class);
        TabHost.TabSpec officesSpec = tabHost.newTabSpec("1")
                .setIndicator(String.format(getString(R.string.tab_local), getString(R.string.telcom)), bgOn)
                .setContent(intent);
        tabHost.addTab(officesSpec);
        
        tabHost.setOnTabChangedListener(new LauncherTabListener(this));
        
        // Restyling runs after both tabs exist, since updateTabIcon looks up indicator children by
        // index.
        for (int n = 0; n < tabCount; ++n) {
            updateTabIcon(n);
        }
        
        View menuButton = findViewById(R.id.menuButtonWrapper);
        menuButton.setOnClickListener(new MenuClickListener(this));
        
        tipsView = (TextView) findViewById(R.id.tips);
        // The startup tip uses the same format and short title that the receiver falls back to
        // when a message has no text.
        tipsView.setText(String.format(getString(R.string.tip), getString(R.string.app_short_title)));
        tipsView.setOnClickListener(new UrlClickListener(this));

        app = (com.calvinor.android.common.Application) getApplication();
        // The returned tracker is discarded here and in onPause and onResume; only onStart and
        // onStop use it.
        app.getActivityTracker();
        
        // Registering first means the receiver is already listening, under the action named for
        // this app, when the service starts.
        systemMessageReceiver = new Launcher$SystemMessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SystemMessageService.getMessageAction(app));
        registerReceiver(systemMessageReceiver, filter);        
        app.startSystemMessageService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when registration was never reached.
        if (systemMessageReceiver != null) {
            unregisterReceiver(systemMessageReceiver);
        }
    }

    /**
     * Shared with the receiver: counts broadcasts that lacked a status message and is never reset
     * in the code here.
     */
    int retryCount = 0;
    Handler handler = new Handler();
    
    /**
     * The receiver posts this on handler with a six-second delay; handler is created with the
     * activity on the main thread, so the runnable runs there.
     */
    Runnable refreshRunnable = new AppInitTask(this);
    
    /**
     * Set by the receiver to the link from the latest status message, or null when there is none.
     */
    String pendingUrl;
    
    private Launcher$SystemMessageReceiver systemMessageReceiver;
    
    @Override
    protected void onPause() {
        super.onPause();
        app.getActivityTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.getActivityTracker();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        app.getActivityTracker().onStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        app.getActivityTracker().onStop(this);
    }
    
}
