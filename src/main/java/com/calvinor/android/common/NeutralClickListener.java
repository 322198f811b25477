package com.calvinor.android.common;

import android.content.DialogInterface;

import com.calvinor.android.common.utils.RateManager;

/**
 * Bound to the rate dialog's "no" text; it records that rating was declined.
 */
final class NeutralClickListener implements android.content.DialogInterface.OnClickListener
{
    NeutralClickListener(LauncherActivity activity, RateManager rateManager)
    {
        this.activity = activity;
        this.rateManager = rateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        rateManager.markRateDeclined();
    }

    private LauncherActivity activity;
    private RateManager rateManager;
}
