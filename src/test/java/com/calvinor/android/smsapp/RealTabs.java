package com.calvinor.android.smsapp;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Pass-through shadows, registered in robolectric.properties: Robolectric's own tab shadows add
 * no tab views and start no tab activities, so with these the real TabHost, TabActivity and
 * ActivityGroup code runs, as on a phone.
 */
public final class RealTabs {

    @Implements(android.widget.TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(className = "android.widget.TabHost$TabSpec")
    public static class Spec {
    }

    @Implements(android.app.TabActivity.class)
    public static class Act extends ShadowActivity {
    }

    @Implements(android.app.ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
