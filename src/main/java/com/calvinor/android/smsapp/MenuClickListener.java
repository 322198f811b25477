/*
 * Click handler that opens the options menu of the launcher's current activity, whatever view was
 * clicked.
 */
package com.calvinor.android.smsapp;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

    private Launcher launcher;

    MenuClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        this.launcher.getCurrentActivity().openOptionsMenu();
    }
}
