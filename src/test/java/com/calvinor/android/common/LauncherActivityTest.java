/*
 * Robolectric tests of LauncherActivity's start-up dialogs, using a small subclass as the app's
 * own launcher. The tests cover the once-per-version changelog, the delayed rate prompt and how
 * its three buttons are recorded, and a forced update broadcast plus the service restarts after
 * messageless broadcasts. State passes between launches only through the default
 * SharedPreferences, so each test seeds the keys it needs before building the activity.
 */
package com.calvinor.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** A caller's launcher, as the kit expects one. */
    public static class CallersLauncher extends LauncherActivity {
        @Override
        public boolean shouldAddWindowFlags() {
            return false;
        }

        @Override
        protected String getChangelogHtml() {
            // The test at 465 expects the shown message to be this HTML's text with the bold
            // markup removed.
            return "<b>新功能</b>：自定义指令";
        }
    }

    /**
     * Each launch uses the same explicit intent, so every setup builds a fresh CallersLauncher.
     */
    private static final Intent START = new Intent(RuntimeEnvironment.getApplication(), CallersLauncher.class);

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ShadowApplication phone() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * ShadowAlertDialog keeps the last dialog created, so comparing references shows whether a
     * launch opened a new one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void theChangelogShowsOncePerNewVersion() {
        Robolectric.buildActivity(CallersLauncher.class, START).setup();
        AlertDialog changelog = dialog();
        assertEquals("新功能：自定义指令", shadowOf(changelog).getMessage().toString());
        // Viewing the changelog stores the app's version under this key; the other tests seed 1
        // here to skip the changelog.
        assertEquals(1, prefs().getInt("KEY_CHANGELOG_VERSION_VIEWED", 0));

        Robolectric.buildActivity(CallersLauncher.class, START).setup();
        // The second launch leaves the latest dialog untouched, because the stored version already
        // matches.
        assertSame(changelog, dialog());
    }

    @Test
    public void theRateDialogShowsWhenDueAndItsButtonsRecordTheAnswer() {
        // Viewed version 1 skips the changelog, and 30 uses plus 5 significant events meet the
        // rate counts.
        prefs().edit().putInt("KEY_CHANGELOG_VERSION_VIEWED", 1).putInt("APPRATER_KEY_USE_COUNT", 30)
                .putInt("APPRATER_KEY_SIGNIFICANT_EVENT_COUNT", 5).commit();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected mobile network is set so the rate prompt's conditions hold on the test
        // device.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            AlertDialog before = dialog();
            Robolectric.buildActivity(CallersLauncher.class, START).setup();
            // Nothing new shows within 1400 ms, and the next 100 ms brings the prompt, so its
            // delay lies between 1400 and 1500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
            assertSame(before, dialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("评分", shadowOf(dialog()).getTitle().toString());
            dialog().getButton(button).performClick();
            // Idling runs the click's posted work before the next launch in the loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the three answers together must leave all three records: rated, declined and a
        // reminder time.
        assertTrue(prefs().getBoolean("APPRATER_KEY_RATED_CURRENT_VERSION", false));
        assertTrue(prefs().getBoolean("APPRATER_KEY_RATE_DECLINED", false));
        assertTrue(prefs().getLong("KEY_REMINDER_REQUEST_DATE", 0) > 0);
    }

    @Test
    public void aForcedNewerVersionShowsTheUpdateDialogAndAMissingMessageRestartsTheService() {
        prefs().edit().putInt("KEY_CHANGELOG_VERSION_VIEWED", 1).commit();
        Robolectric.buildActivity(CallersLauncher.class, START).setup();
        // The action the launcher's receiver listens on, taken from the service so the broadcast
        // reaches it.
        String action = SystemMessageService.getMessageAction(RuntimeEnvironment.getApplication());

        StatusMessage sm = new StatusMessage();
        // Version 2 is newer than the app's 1, and forceUpdate asks for the update dialog.
        sm.versionCode = 2;
        sm.forceUpdate = true;
        sm.pageURL = "http://apps.publisher.example/page";
        Bundle extras = new Bundle();
        extras.putSerializable("sm", sm);
        // The message travels with SystemMessageService's broadcast token under its key.
        extras.putString(SystemMessageService.broadcastTokenKey, SystemMessageService.broadcastToken);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens pageURL through an ACTION_VIEW intent.
        assertEquals(Uri.parse(sm.pageURL), phone().getNextStartedActivity().getData());

        // Services started before this point are cleared so that only the restarts below are
        // counted.
        phone().clearStartedServices();
        for (int failure = 1; failure <= 4; failure++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            // Each broadcast without a message waits 6 seconds; after each of the first three, a
            // service start is expected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            if (failure < 4) {
                assertNotNull(phone().getNextStartedService());
            }
        }
        // The fourth failure starts nothing more, so restarts stop after three.
        assertNull(phone().getNextStartedService());
    }
}
