/*
 * Retry task the launcher posts after a failed message broadcast; it asks the Application to start
 * SystemMessageService again.
 */
package com.calvinor.android.common;

final class StartServiceRunnable implements Runnable
{
    private LauncherActivity activity;

    StartServiceRunnable(LauncherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        ((Application) activity.getApplication()).startSystemMessageService();
    }
}
