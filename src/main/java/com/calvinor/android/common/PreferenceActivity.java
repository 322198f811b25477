/*
 * Preference screen base that titles itself with the app name and version name. Like the common
 * Activity base, it reports onStart and onStop to the Application's ActivityTracker.
 */
package com.calvinor.android.common;

import android.os.Bundle;

import com.calvinor.android.common.utils.AppInfo;

public class PreferenceActivity extends android.preference.PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getApplication must return a subclass of this package's Application, or this cast throws
        // ClassCastException.
        Application application = (Application) getApplication();
        setTitle(application.getAppName() + " " + AppInfo.getVersionName(application));
        application.getActivityTracker();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        ((Application) getApplication()).getActivityTracker();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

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
}
