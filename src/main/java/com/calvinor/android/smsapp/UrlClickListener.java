/*
 * Click handler that opens the launcher's pendingUrl with an ACTION_VIEW intent; a null or empty
 * URL does nothing, and any exception from starting the activity is swallowed.
 */
package com.calvinor.android.smsapp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class UrlClickListener implements View.OnClickListener {

    private Launcher launcher;

    UrlClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(launcher.pendingUrl)) {
            try {
                launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(launcher.pendingUrl)));
            } catch (Exception e) {
            }
        }
    }
}
