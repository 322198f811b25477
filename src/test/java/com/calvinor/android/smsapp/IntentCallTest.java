/*
 * Checks how the link-handling activity routes links in the app's scheme: the first path segment
 * picks an action, 0 opens a screen by class name and 1 opens a web popup. The call helper creates
 * the activity with a view intent, asserts that it finishes at once, and returns the activity it
 * started, or null when none was started.
 */
package com.calvinor.android.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvinor.android.common.PopupWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentCallTest {

    /** Opens a link in the app's scheme, as the system starts the activity for it. */
    private static Intent call(String link) {
        Activity call = Robolectric.buildActivity(IntentCallActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.calvinor.android.chinaunicom10010://" + link))).create().get();
        // The activity has to finish even for unknown codes.
        assertTrue(call.isFinishing());
        return Phone.nextStarted();
    }

    @Test
    public void eachCommandOpensItsScreenAndTheCallAlwaysFinishes() {
        // Code 0 with no class name falls back to the launcher.
        assertEquals(Launcher.class.getName(), call("0").getComponent().getClassName());

        Intent screen = call("0/com.calvinor.android.smsapp.Customize/abc");
        assertEquals(Customize.class.getName(), screen.getComponent().getClassName());
        // The segment after the class name is passed to the screen as the __data extra.
        assertEquals("abc", screen.getStringExtra("__data"));

        Intent popup = call("1/http://news.example/page");
        assertEquals(PopupWebViewActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("http://news.example/page", popup.getStringExtra("url"));

        // An unknown code and a class that does not exist both start nothing.
        assertNull(call("7/anything"));
        assertNull(call("0/no.such.Screen"));
    }
}
