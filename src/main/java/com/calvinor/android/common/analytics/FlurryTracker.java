/*
 * Reports screen lifecycle to Flurry analytics through one shared tracker. getInstance builds it
 * once from the app key read by AppInfo.getMetaData. onStart opens a session and logs a page view,
 * and onStop ends it, so the two calls are meant to be paired per screen.
 */
package com.calvinor.android.common.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.calvinor.android.common.utils.ActivityTracker;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.StringUtils;

public class FlurryTracker implements ActivityTracker
{
    private static volatile FlurryTracker instance = null;
    private String                        apiKey;

    private FlurryTracker()
    {
    }

    private FlurryTracker(Context context)
    {
        apiKey = AppInfo.getMetaData(context, "FLURRY_APPKEY");
        // A blank key makes construction throw, so getInstance stores no instance and the next
        // call tries again.
        if (StringUtils.isBlank(apiKey)) {
            throw new RuntimeException("Flurry no key");
        }
    }

    public static FlurryTracker getInstance(Context context)
    {
        if (instance == null) {
            synchronized (FlurryTracker.class) {
                if (instance == null) {
                    instance = new FlurryTracker(context);
                }
            }
        }

        return instance;
    }

    @Override
    public final void onStart(Context context)
    {
        FlurryAgent.onStartSession(context, apiKey);
        FlurryAgent.onPageView();
    }

    @Override
    public final void onStop(Context context)
    {
        FlurryAgent.onEndSession(context);
    }
}
