package com.calvinor.android.smsapp;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Pass-through shadows, registered in robolectric.properties: Robolectric's own tab shadows add
 * no tab views and start no tab activities, so with these the real TabHost, TabActivity and
 * ActivityGroup code runs, as on a phone.
 */
public final class RealTabs {

    /**
     * Extends the ViewGroup shadow so that casting shadowOf() of a TabHost to ShadowViewGroup
     * still works.
     */
    @Implements(android.widget.TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /**
     * Named by string because TabSpec is a nested class. It has no methods, so it only takes the
     * place of Robolectric's own TabSpec shadow.
     */
    @Implements(className = "android.widget.TabHost$TabSpec")
    public static class Spec {
    }

    @Implements(android.app.TabActivity.class)
    public static class Act extends ShadowActivity {
    }

    @Implements(android.app.ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    /**
     * Runs the real LocalActivityManager, then tells Robolectric's activity shadow the tab
     * activity's parent, which it answers getParent() from.
     */
    @Implements(LocalActivityManager.class)
    public static class Manager {
        /**
         * The LocalActivityManager this shadow instance belongs to.
         */
        @RealObject
        LocalActivityManager real;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // @Direct runs the framework method and skips this shadow. Calling real.startActivity
            // here would re-enter this method without end.
            Window window = reflector(ManagerReflector.class, real).startActivity(id, intent);
            // mParent is private, so it is read by reflection.
            Activity parent = ReflectionHelpers.getField(real, "mParent");
            // This must come after the real start, because getActivity(id) gives null until that
            // activity has been created.
            shadowOf(real.getActivity(id)).setParent(parent);
            return window;
        }
    }

    @ForType(LocalActivityManager.class)
    interface ManagerReflector {
        @Direct
        Window startActivity(String id, Intent intent);
    }

    /**
     * isInAndroidSdk = false because this class is not in the public android.jar.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always false, so no intent is ever treated as a sandbox activity intent.
            return false;
        }
    }
}
