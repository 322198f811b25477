package com.calvinor.android.common;

import android.content.DialogInterface;

import com.calvinor.android.common.utils.RateManager;

/**
 * Bound to the rate dialog's "yes" text; it calls rate on the rate manager.
 */
final class PositiveClickListener implements android.content.DialogInterface.OnClickListener
{
    PositiveClickListener(LauncherActivity activity, RateManager rateManager)
    {
        this.activity = activity;
        this.rateManager = rateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        rateManager.rate();
    }

    private LauncherActivity activity;
    private RateManager rateManager;
}
