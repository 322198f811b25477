package com.calvinor.android.common;

import android.content.DialogInterface;

import com.calvinor.android.common.utils.RateManager;

/**
 * Bound to the rate dialog's "yes" text; it marks the current version as rated.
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
        rateManager.markRatedCurrentVersion();
    }

    private LauncherActivity activity;
    private RateManager rateManager;
}
