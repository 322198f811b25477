/*
 * Delayed task from LauncherActivity that shows the rate dialog only when four things hold: the
 * activity is resumed, RateManager wants a prompt, a network is available, and the activity can
 * still host a dialog.
 */
package com.calvinor.android.common;

import com.calvinor.android.common.utils.ActivityStateChecker;
import com.calvinor.android.common.utils.RateManager;

final class ShowRateDialogRunnable implements Runnable
{
    ShowRateDialogRunnable(LauncherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Application app = (Application) activity.getApplication();
        RateManager rateManager = app.getRateManager();
        // The later, yes and no texts map to the negative, positive and neutral listeners, and
        // each records its choice in the same RateManager.
        if (activity.resumed && rateManager.shouldShowRating() && app.isNetworkAvailable() &&
                ActivityStateChecker.canShowDialog(activity))
            new android.app.AlertDialog.Builder(activity).setMessage(activity.rateMessage).setTitle(activity.rateTitle)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNegativeButton(activity.rateLaterText, new NegativeClickListener(activity, rateManager))
                .setPositiveButton(activity.rateYesText, new PositiveClickListener(activity, rateManager))
                .setNeutralButton(activity.rateNoText, new NeutralClickListener(activity, rateManager))
                .show();
    }

    private LauncherActivity activity;
}
