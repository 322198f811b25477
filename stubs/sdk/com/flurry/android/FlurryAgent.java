// Stand-in for the analytics SDK's session calls (Flurry), which can't be had here.
// It records nothing anywhere: the app's tracker calls it on each activity's start and stop.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    /** Session start with the app's key. */
    public static void onStartSession(Context context, String apiKey) {
    }

    /** Page view count after the session start. */
    public static void onPageView() {
    }

    /** Session end. */
    public static void onEndSession(Context context) {
    }
}
