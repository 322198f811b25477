/*
 * Tests the app's status check and its HTTP helpers under Robolectric. Before each test,
 * StandInServer starts on a free loopback port as the system HTTP proxy and serves the status
 * service from a temporary JSON file. Each test rewrites that file with answer(), then launches
 * and runs the started service. The tests check the update notification, the forced-update dialog,
 * the tips line, restarts without a network, HttpHelper's gzip and non-200 handling, and
 * PersistentCookieStore's persistence. The @After stop clears the proxy properties again.
 */
package com.calvinor.android.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.http.HttpHelper;
import com.calvinor.android.common.http.PersistentCookieStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * Every status answer carries this pageURL; the notification's intent, the dialog button and
     * the first tips click are each checked against it.
     */
    private static final String PAGE = "http://apps.publisher.example/page";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File statusData;
    private StandInServer standIn;

    @Before
    public void startStandIn() throws Exception {
        // Each test gets its own file in the temporary folder, which JUnit deletes afterwards, so
        // no earlier test's answer is left behind.
        statusData = folder.newFile("status.json");
        // start() sets http.proxyHost and http.proxyPort to its port, so HttpHelper's requests for
        // the app's URLs are answered by the StandInServer handler.
        standIn = StandInServer.start(statusData, StandInServer.OFFICES_DATA);
    }

    @After
    public void stopStandIn() {
        // stop() also clears the proxy properties; left set, a later test's requests would go to
        // this closed port.
        standIn.stop();
    }

    /** The status service's answer for this app from now on. */
    private void answer(int versionCode, String message, String updateMessage, boolean forceUpdate) throws Exception {
        // versionName is derived from the code: 2 gives "2.0".
        String status = new org.json.JSONObject().put("versionCode", versionCode).put("versionName", versionCode + ".0")
                .put("message", message).put("updateMessage", updateMessage).put("pageURL", PAGE)
                .put("forceUpdate", forceUpdate).toString();
        // The file is replaced whole and keyed by the app's package name; the appName other.app
        // used below has no entry in it.
        Files.write(statusData.toPath(), ("{\"com.calvinor.android.chinaunicom10010\": " + status + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Phone.online() comes before runStartedService(), so the service started by the launch runs
     * with a network.
     */
    private static Launcher startOnline() {
        Launcher launcher = Phone.launchIn("北京");
        Phone.online();
        Phone.runStartedService();
        return launcher;
    }

    @Test
    public void aNewerVersionIsNotifiedWithItsPage() throws Exception {
        // Code 2 with an update message and forceUpdate false: the expected result is a
        // notification, not a dialog.
        answer(2, "", "修复了若干问题", false);
        startOnline();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // get(0) is the first posted notification; it throws if none was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("短信指令助手 有新版本可以更新", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("修复了若干问题", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent carries PAGE as its data, so opening the notification opens the page.
        assertEquals(Uri.parse(PAGE), shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void aForcedUpdateShowsADialogWhoseButtonOpensThePage() throws Exception {
        // The same kind of answer with forceUpdate true is expected to show a dialog instead of a
        // notification.
        answer(2, "", "请更新到新版本", true);
        startOnline();

        AlertDialog dialog = Phone.dialog();
        assertTrue(Phone.texts(dialog.getWindow().getDecorView(), new StringBuilder()).contains("请更新到新版本"));
        Phone.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(PAGE), Phone.nextStarted().getData());
    }

    @Test
    public void theTipsLineFollowsTheStatus() throws Exception {
        // Three rounds over one launcher: an update message shows in red, a message with a link
        // shows in blue, and two empty messages give the fixed hint.
        answer(2, "", "新版本来了", false);
        Launcher launcher = startOnline();
        assertEquals("新版本来了", launcher.tipsView.getText().toString());
        assertEquals(launcher.getResources().getColor(R.color.red), launcher.tipsView.getCurrentTextColor());
        launcher.tipsView.performClick();
        assertEquals(Uri.parse(PAGE), Phone.nextStarted().getData());

        // The link's tags are stripped from the shown text ("看看活动"), and a click opens the link's
        // href, not PAGE.
        answer(1, "看看<a href=\"http://news.example/1\">活动</a>", "", false);
        // The service is started again so the rewritten answer is fetched; the launcher's tips
        // line must follow it without a relaunch.
        Phone.app().startSystemMessageService();
        Phone.runStartedService();
        assertEquals("看看活动", launcher.tipsView.getText().toString());
        assertEquals(launcher.getResources().getColor(R.color.blue), launcher.tipsView.getCurrentTextColor());
        launcher.tipsView.performClick();
        assertEquals(Uri.parse("http://news.example/1"), Phone.nextStarted().getData());

        answer(1, "", "", false);
        Phone.app().startSystemMessageService();
        Phone.runStartedService();
        assertEquals("指令助手：点击指令即可发送短信", launcher.tipsView.getText().toString());
        // With no page and no link, a click starts nothing, so nextStarted() gives null.
        launcher.tipsView.performClick();
        assertNull(Phone.nextStarted());
    }

    @Test
    public void withoutANetworkTheServiceIsStartedThreeMoreTimesSixSecondsApart() {
        Phone.launchIn("北京");
        // With no active network, each run of the service schedules its own restart instead of
        // fetching.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        // Each round expects nothing to be started in the first 5 seconds and a restart by 6
        // seconds. Rounds 1 to 3 expect that restart; round 4 expects none, so the launch's run is
        // followed by exactly three restarts.
        for (int restart = 1; restart <= 4; restart++) {
            Phone.runStartedService();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (restart < 4) {
                assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
            }
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void httpHelperDecodesAGzipAnswerAndGivesNullForAnythingBut200() throws Exception {
        // The status has code 3 and message "你好"; the proxy gzips the body when the request's
        // Accept-Encoding holds gzip, and the test expects plain JSON back.
        answer(3, "你好", "", false);
        Phone.online();
        HttpHelper http = HttpHelper.getInstance(RuntimeEnvironment.getApplication());

        String body = http.get("http://apps.publisher.example/app_metadata?appName=com.calvinor.android.chinaunicom10010",
                null, "utf-8", true);
        assertEquals("你好", new org.json.JSONObject(body).getString("message"));
        // There is no entry for other.app, and the test expects get to give null rather than a
        // body.
        assertNull(http.get("http://apps.publisher.example/app_metadata?appName=other.app", null, "utf-8", true));
    }

    @Test
    public void httpHelperGivesTheConnectionOfANon200AnswerBack() throws Exception {
        answer(3, "你好", "", false);
        Phone.online();
        HttpHelper http = HttpHelper.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda hand its result back to the test thread.
        String[] body = new String[1];
        // A request that waits for a pooled connection waits forever, so the gets run on a thread
        // the test can give up on.
        Thread gets = new Thread(() -> {
            // Three failed gets come before one good get; if a failed answer kept its connection,
            // the last get would wait and the thread would still be alive after the join.
            for (int i = 0; i < 3; i++) {
                assertNull(http.get("http://apps.publisher.example/app_metadata?appName=other.app", null, "utf-8", true));
            }
            body[0] = http.get("http://apps.publisher.example/app_metadata?appName=com.calvinor.android.chinaunicom10010",
                    null, "utf-8", true);
        });
        // As a daemon thread, a hung thread does not keep the JVM from exiting after the test
        // gives up.
        gets.setDaemon(true);
        gets.start();
        // The test waits at most 30 seconds; isAlive() then tells a hang from a finish.
        gets.join(30000);

        assertFalse(gets.isAlive());
        assertEquals("你好", new org.json.JSONObject(body[0]).getString("message"));
    }

    @Test
    public void theCookieStoreKeepsCookiesAcrossStoresAndDropsExpiredOnes() {
        // Each new store on the same application context is expected to load what earlier stores
        // saved.
        PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        BasicClientCookie kept = new BasicClientCookie("sid", "abc");
        kept.setDomain("publisher.example");
        kept.setPath("/");
        // kept expires in 60 seconds and expiring in 1 second, so a cutoff of now plus 2 seconds
        // lies between them.
        kept.setExpiryDate(new Date(System.currentTimeMillis() + 60000));
        BasicClientCookie expiring = new BasicClientCookie("old", "x");
        expiring.setDomain("publisher.example");
        expiring.setPath("/");
        expiring.setExpiryDate(new Date(System.currentTimeMillis() + 1000));
        store.addCookie(kept);
        store.addCookie(expiring);

        // A second store already sees both cookies, so addCookie is expected to persist at once.
        assertEquals(2, new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().size());
        // Only expiring (now plus 1 s) is before the cutoff (now plus 2 s), so one cookie is
        // removed and the call gives true.
        assertTrue(store.clearExpired(new Date(System.currentTimeMillis() + 2000)));
        PersistentCookieStore reopened = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        assertEquals(1, reopened.getCookies().size());
        assertEquals("abc", ((org.apache.http.cookie.Cookie) reopened.getCookies().get(0)).getValue());

        // A server deletes a cookie by sending it again already expired.
        BasicClientCookie deleted = new BasicClientCookie("sid", "");
        deleted.setDomain("publisher.example");
        deleted.setPath("/");
        // Date(0) is the epoch, long past, and the cookie has the same name, domain and path as
        // the stored one.
        deleted.setExpiryDate(new Date(0));
        reopened.addCookie(deleted);
        // The expired cookie removes the stored one instead of being added, both in this store
        // and, as the next line checks, in what a new store loads.
        assertTrue(reopened.getCookies().isEmpty());
        assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());
    }
}
