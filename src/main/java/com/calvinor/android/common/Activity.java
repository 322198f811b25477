/*
 * Base activity that can add a window flag at creation and keeps a public resumed flag. Other
 * classes check that flag before showing dialogs. It also reports onStart and onStop to the
 * ActivityTracker that the Application supplies, and subclasses decide through
 * shouldAddWindowFlags whether the flag is applied.
 */
package com.calvinor.android.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.calvinor.android.common.utils.WindowFlags;

public abstract class Activity extends android.app.Activity
{
    /**
     * True between onResume and onPause; ShowRateDialogRunnable and the launcher's message
     * receiver read it so their dialogs only appear in the foreground.
     */
    public boolean resumed;

    /**
     * Consulted once in onCreate, after super.onCreate and before any flag is added.
     */
    public abstract boolean shouldAddWindowFlags();

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (shouldAddWindowFlags())
        {
            int flags = WindowFlags.getRocketMenuNotifyFlag();
            // A zero value means no flag applies, so the window is left unchanged.
            if (flags != 0)
            {
                Window window = getWindow();
                window.addFlags(flags);
            }
        }

        ((Application) getApplication()).getActivityTracker();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        resumed = false;

        ((Application) getApplication()).getActivityTracker();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        resumed = true;

        ((Application) getApplication()).getActivityTracker();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        ((Application) getApplication()).getActivityTracker().onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ((Application) getApplication()).getActivityTracker().onStop(this);
    }

    private int orientation;
}
