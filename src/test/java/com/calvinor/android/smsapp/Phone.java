package com.calvinor.android.smsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.calvinor.android.common.SystemMessageService;
import com.calvinor.android.common.http.HttpHelper;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as the person holding the phone, and what they read off its screen. */
final class Phone {

    /**
     * Idles after setup, so work posted during start has run before a test looks.
     */
    static Launcher launch() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        return launcher;
    }

    /** Starts with the disclaimer seen and the area chosen, as on a later start. */
    static Launcher launchIn(String area) {
        // commit writes at once, so the values are there when the launcher reads them.
        prefs().edit().putBoolean("disclaimerViewed", true).putString("area", area).commit();
        return launch();
    }

    /** A connected mobile network, as a phone has; each test is a new process for HttpHelper. */
    static void online() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // HttpHelper keeps a static instance; clearing it makes the next use build a new one under
        // the network set above.
        ReflectionHelpers.setStaticField(HttpHelper.class, "instance", null);
    }

    /** Runs the status service the app started, as the system would, and delivers its broadcast. */
    static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        SystemMessageService service = Robolectric.buildService(SystemMessageService.class, intent).create().get();
        // Called directly, as the system would. The service's work then runs on its own looper, so
        // that looper is drained before the main one.
        service.onStartCommand(intent, 0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        idle();
    }

    /** Runs the main looper, its clock and frames along, until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is wall-clock time because background work such as HTTP runs in real time.
        // Each turn sleeps 50 ms and moves the looper clock by the same 50 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // One more step after the condition holds lets work posted alongside it run too, such as
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts shown in all the phone's windows, the open menu's included. */
    static String screen() {
        StringBuilder sb = new StringBuilder();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            texts(view, sb);
        }
        return sb.toString();
    }

    static String texts(View view, StringBuilder sb) {
        // isShown is false under any hidden parent, so hidden subtrees add nothing.
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        // Returns the whole builder, so a caller passing a non-empty one also gets the earlier
        // text back.
        return sb.toString();
    }
}
