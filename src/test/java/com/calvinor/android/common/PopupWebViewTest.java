/*
 * Robolectric tests of PopupWebViewActivity, driving its WebView through ShadowWebView's stored
 * clients. They check the single load of the intent's "url" extra, the progress and title views,
 * close, in-place loading of http and https links, handing of other schemes and downloads to
 * outside apps, and back-key history.
 */
package com.calvinor.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PopupWebViewTest {

    private static final String PAGE = "http://news.example/page";

    /**
     * Kept so the first test can pause and resume the same activity.
     */
    private ActivityController<PopupWebViewActivity> popup;

    /** Opened with its url, as an intent call opens it, and left a moment to load. */
    private PopupWebViewActivity open() {
        popup = Robolectric.buildActivity(PopupWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PopupWebViewActivity.class).putExtra("url", PAGE)).setup();
        // 100 ms of main-looper time lets the deferred first load run before the test inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return popup.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsItsUrlOnceAfterTheFirstResumeAndShowsProgressAndTitle() {
        PopupWebViewActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());

        // The chrome client's callbacks feed the R.id.loading progress bar and the R.id.titleText
        // view.
        web.getWebChromeClient().onProgressChanged(activity.webView, 60);
        web.getWebChromeClient().onReceivedTitle(activity.webView, "新闻");
        assertEquals(60, ((ProgressBar) activity.findViewById(R.id.loading)).getProgress());
        assertEquals("新闻", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());

        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://news.example/more");
        // After the link moved the page, a pause and resume with 200 ms of idling must not reload
        // PAGE, so the URL is loaded only after the first resume.
        popup.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("http://news.example/more", web.getLastLoadedUrl());

        // Tapping the close wrapper finishes the activity.
        activity.findViewById(R.id.closeWrapper).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLinksLoadInPlaceAndOtherSchemesAndDownloadsOpenOutside() {
        PopupWebViewActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);

        // A tel: link starts an outside ACTION_VIEW activity and leaves the page as it was.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "tel:10010");
        assertEquals(Uri.parse("tel:10010"), nextStarted().getData());
        assertEquals(PAGE, web.getLastLoadedUrl());
        // An https link starts no activity and loads inside the WebView.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://news.example/2");
        assertNull(nextStarted());
        assertEquals("https://news.example/2", web.getLastLoadedUrl());

        // A download is opened outside through ACTION_VIEW on its URL.
        web.getDownloadListener().onDownloadStart("http://news.example/app.apk", "", "", "application/octet-stream", 10);
        assertEquals(Uri.parse("http://news.example/app.apk"), nextStarted().getData());
    }

    @Test
    public void backGoesBackInThePageFirstAndLeavesWhenThereIsNoHistory() {
        PopupWebViewActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);

        // With history, back calls goBack once and keeps the activity open.
        web.setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(false);
        pressBack(activity);
        // Without history, goBack is not called again, so the count stays 1 and the activity
        // finishes.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(PopupWebViewActivity activity) {
        // Both key-down and key-up are sent, then the looper idles so any work the back key posts
        // runs before the assertions.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
