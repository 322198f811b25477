/*
 * Runs the app's start on Robolectric and prints, line by line, what the screen shows. It starts
 * StandInServer with the status and offices data, launches Launcher, and lets the main looper
 * settle. It then prints the title, every tab label with the current one marked, the tips text,
 * the text of any dialog still showing, and the current tab's list entries, and finally stops the
 * server.
 */
package com.calvinor.android.smsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import com.calvinor.android.chinaunicom10010.R;

/**
 * The app's start, with Robolectric as the phone: launches Launcher and prints what a person
 * would see. Left out of the plain test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server must be running before Launcher starts, since the app's start-up reads from
        // it.
        StandInServer standIn = StandInServer.start(StandInServer.STATUS_DATA, StandInServer.OFFICES_DATA);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone's part: a connected network, and the status service the app started.
        Phone.online();
        Phone.runStartedService();

        System.out.println("== " + launcher.getTitle());
        TabWidget tabs = launcher.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            // The current tab's label is marked "(shown)".
            System.out.println("tab " + i + (i == launcher.getTabHost().getCurrentTab() ? " (shown)" : "") + ": " + label.getText());
        }
        System.out.println("tips: " + launcher.tipsView.getText());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is printed only while it is still showing, so one already dismissed is
        // skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            for (String line : Phone.texts(dialog.getWindow().getDecorView(), new StringBuilder()).split("\n")) {
                // Blank lines from the collected dialog texts are dropped.
                if (!line.isEmpty()) {
                    System.out.println("  " + line);
                }
            }
        }

        View content = launcher.getTabHost().getCurrentView();
        // A tab without content, or without R.id.listView, prints no list.
        ListView list = content == null ? null : (ListView) content.findViewById(R.id.listView);
        if (list != null && list.getAdapter() != null) {
            System.out.println("-- list --");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("* " + list.getAdapter().getItem(i));
            }
        }
        // Stopped at the end so the server does not stay open after the run.
        standIn.stop();
    }
}
