/*
 * Dialog button handler that hands the click to the RateManager it was given; the dialog and
 * button index are not used.
 */
package com.calvinor.android.common;

import android.content.DialogInterface;

import com.calvinor.android.common.utils.RateManager;

/**
 * Bound to the rate dialog's "later" text; it records a reminder request.
 */
final class NegativeClickListener implements android.content.DialogInterface.OnClickListener
{
    NegativeClickListener(LauncherActivity activity, RateManager rateManager)
    {
        this.activity = activity;
        this.rateManager = rateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // What a reminder request changes is decided inside RateManager.
        rateManager.recordReminderRequest();
    }

    private LauncherActivity activity;
    private RateManager rateManager;
}
