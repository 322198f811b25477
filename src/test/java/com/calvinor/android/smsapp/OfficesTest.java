/*
 * Exercises the nearby offices tab end to end. Each test starts a local StandInServer serving
 * status and office data, grants location permissions, opens the tab from the launcher, feeds
 * simulated GPS fixes to the view's location manager and waits on the main looper until rows
 * appear. Fix accuracy decides when the wait ends, paging adds rows through a load-more row, and
 * location or network failures show a retry screen. Tests steer HTTP to a chosen port through the
 * http.proxyPort system property. The last test calls LocalSearchParser directly on generated data
 * to check its page cap and how it handles missing fields and non-JSON answers.
 */
package com.calvinor.android.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.smsapp.local.LocalSearchParser;
import com.calvinor.android.smsapp.local.LocalSearchResult;
import com.calvinor.android.smsapp.local.LocalSearchResultItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfficesTest {

    /**
     * Gives each test a fresh directory for data files, which is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer standIn;

    @Before
    public void phoneWithLocationAndNetwork() throws Exception {
        standIn = StandInServer.start(StandInServer.STATUS_DATA, StandInServer.OFFICES_DATA);
        // Both location permissions are granted before any test opens the tab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Accuracy is in meters: 50 for the good fixes in these tests and 3000 for the poor one. The
     * time is stamped with the current clock.
     */
    private static Location fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Selects the offices tab, as a person taps it. */
    private static SearchOfficesView officesTab() {
        Launcher launcher = Phone.launchIn("北京");
        // Marks a mobile network connected and clears the HttpHelper singleton before the tab is
        // selected.
        Phone.online();
        launcher.getTabWidget().getChildTabViewAt(1).performClick();
        Phone.idle();
        return (SearchOfficesView) launcher.getCurrentActivity();
    }

    private static ListView list(SearchOfficesView view) {
        return (ListView) view.findViewById(R.id.list);
    }

    private static boolean listed(SearchOfficesView view) {
        // The list wrapper becomes visible once results are shown, so tests poll this rather than
        // row counts.
        return view.listWrapper.getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anAccurateFixEndsTheWaitAndTheNearestOfficesAreListed() throws Exception {
        SearchOfficesView view = officesTab();
        // At the 学院路 office, which has no phone number.
        shadowOf(view.locationManager).simulateLocation(fix(39.88407, 116.27096, 50));
        // Waits up to 10 seconds of real time while the main looper advances in 50 ms steps,
        // because the answer comes over a real HTTP connection.
        Phone.waitFor(() -> listed(view), 10);

        View first = list(view).getChildAt(0);
        assertEquals("联通营业厅（学院路店）", text(first, R.id.officeTitle));
        assertEquals("学院路24号 北京市", text(first, R.id.officeAddress).trim());
        // A row for an office without a phone hides the phone view; the second office has one,
        // with a 010- prefix.
        assertFalse(first.findViewById(R.id.officePhone).isShown());
        View second = list(view).getChildAt(1);
        assertTrue(second.findViewById(R.id.officePhone).isShown());
        assertTrue(text(second, R.id.officePhone).startsWith("010-"));
    }

    @Test
    public void withoutAnAccurateFixTheWaitEndsWithTheLastFix() throws Exception {
        SearchOfficesView view = officesTab();
        // A fix with 3000 m accuracy does not end the wait, so nothing is listed right after
        // idling.
        shadowOf(view.locationManager).simulateLocation(fix(39.85772, 116.29525, 3000));
        Phone.idle();
        assertFalse(listed(view));

        // Within 25 seconds the wait ends anyway and the search uses this last fix.
        Phone.waitFor(() -> listed(view), 25);
        assertEquals("联通营业厅（长安街店）", text(list(view).getChildAt(0), R.id.officeTitle));
    }

    @Test
    public void loadMoreAppendsTheNextPageUpToFourPages() throws Exception {
        SearchOfficesView view = officesTab();
        shadowOf(view.locationManager).simulateLocation(fix(39.9, 116.4, 50));
        Phone.waitFor(() -> listed(view), 10);

        // Each page adds 8 offices plus a trailing load-more row, so after the first page there
        // are 9 items with load-more at position 8; after the third page it is at 24.
        for (int page = 1; page < 4; page++) {
            int loadMore = page * 8;
            assertEquals(loadMore + 1, view.adapter.getCount());
            // The row is built straight from the adapter and then clicked through the list, so its
            // progress view can be checked on that same view.
            View row = view.adapter.getView(loadMore, null, list(view));
            assertEquals(View.VISIBLE, row.findViewById(R.id.loadMore).getVisibility());
            list(view).performItemClick(row, loadMore, loadMore);
            assertEquals(View.VISIBLE, row.findViewById(R.id.loadMoreProgress).getVisibility());
            // loadMore is a fresh local on each pass, so the lambda waits for this page's count to
            // change.
            Phone.waitFor(() -> view.adapter.getCount() != loadMore + 1, 10);
        }
        // 28 offices match: four pages, the last with no "load more" row.
        assertEquals(28, view.adapter.getCount());
    }

    @Test
    public void tappingAnOfficeOffersItsMap() throws Exception {
        SearchOfficesView view = officesTab();
        shadowOf(view.locationManager).simulateLocation(fix(39.88407, 116.27096, 50));
        Phone.waitFor(() -> listed(view), 10);

        // Tapping an office opens a list dialog whose first item starts a geo URI built from the
        // office's coordinates.
        list(view).performItemClick(list(view).getChildAt(0), 0, 0);
        ShadowAlertDialog map = shadowOf(Phone.dialog());
        assertEquals("在地图上查看", map.getItems()[0].toString());
        map.clickOnItem(0);
        assertEquals(Uri.parse("geo:39.88407,116.27096"), Phone.nextStarted().getData());
    }

    @Test
    public void withoutAFixTheLocateErrorShowsAndATapLocatesAgain() throws Exception {
        SearchOfficesView view = officesTab();

        // With no fix simulated, the locate error and its toast appear within 25 seconds.
        Phone.waitFor(() -> view.loadingErrorScreen.isShown(), 25);
        assertEquals("无法定位，点击重试", view.loadErrorMsg.getText().toString());
        assertEquals("无法获取您的位置", ShadowToast.getTextOfLatestToast());

        // Tapping the error screen starts locating again, which the loading message shows, and a
        // fix then lists offices.
        view.loadingErrorScreen.performClick();
        assertEquals("正在定位…", ((TextView) view.findViewById(R.id.loadingMsg)).getText().toString());
        shadowOf(view.locationManager).simulateLocation(fix(39.88407, 116.27096, 50));
        Phone.waitFor(() -> listed(view), 10);
        assertEquals("联通营业厅（学院路店）", text(list(view).getChildAt(0), R.id.officeTitle));
    }

    @Test
    public void withoutAnAnswerTheNetworkErrorShowsAndTapOrRefreshSearchesAgain() throws Exception {
        // Opening and closing a socket frees a port with nothing listening on it, so using it as
        // the HTTP proxy makes requests fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        SearchOfficesView view = officesTab();
        shadowOf(view.locationManager).simulateLocation(fix(39.9, 116.4, 50));

        Phone.waitFor(() -> view.loadingErrorScreen.isShown(), 15);
        assertEquals("加载失败，点击重试", view.loadErrorMsg.getText().toString());
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());

        // The proxy points back at the server before the retry, so the second search returns one
        // page: 8 offices plus load-more.
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        view.loadingErrorScreen.performClick();
        Phone.waitFor(() -> listed(view), 10);
        assertEquals(9, view.adapter.getCount());

        // Menu item 2 refreshes: the list hides at once, and then the same first page returns.
        shadowOf(view).clickMenuItem(2);
        assertFalse(listed(view));
        Phone.waitFor(() -> listed(view), 10);
        assertEquals(9, view.adapter.getCount());
    }

    @Test
    public void theParserCapsPagingAtFourPagesAndStandsMissingParts() throws Exception {
        // Swapped for a server answering 40 generated offices that have only a name and
        // coordinates.
        standIn.stop();
        JSONArray offices = new JSONArray();
        for (int i = 0; i < 40; i++) {
            // i / 1000.0 places each office 0.001 degree of latitude further north than the one
            // before.
            offices.put(new JSONObject().put("name", "联通营业厅" + i).put("lat", 39.9 + i / 1000.0).put("lng", 116.4));
        }
        File data = folder.newFile("offices.json");
        // The file is written in UTF-8 so the Chinese names reach the server intact.
        Files.write(data.toPath(), offices.toString().getBytes(StandardCharsets.UTF_8));
        standIn = StandInServer.start(StandInServer.STATUS_DATA, data);
        Phone.online();
        Map<String, String> near = new HashMap<>();
        near.put("sll", "39.9,116.4");

        // Starting at 8 with a step of 8, this is the second page, and the next one starts at 16.
        LocalSearchResult second = LocalSearchParser.search(Phone.app(), "联通 营业厅", near, 8);
        assertTrue(second.hasNextPage());
        assertEquals(16, second.getNextPageStart());
        LocalSearchResultItem item = second.getItems().get(0);
        // Items without phone or address fields give null rather than empty lists.
        assertNull(item.getPhoneNumbers());
        assertNull(item.getAddressLines());
        // Five pages exist, but the fourth is the last one followed.
        assertFalse(LocalSearchParser.search(Phone.app(), "联通 营业厅", near, 24).hasNextPage());

        // A server answering HTML makes search return null instead of a result.
        HttpServer notJson = StandInServer.answering("<html>busy</html>");
        System.setProperty("http.proxyPort", String.valueOf(notJson.getAddress().getPort()));
        assertNull(LocalSearchParser.search(Phone.app(), "联通 营业厅", near, 0));
        // Stops at once with delay 0; the server stopped in @After is the one started above.
        notJson.stop(0);
    }
}
