/*
 * Checks the position service screen against a map backed by the stub backend and a PositionFeed
 * that a TCP service connects to. openPositionService reaches the screen the way a user does,
 * through a link on the home page, and waits for the car's marker. Map content is read back as
 * shown overlays filtered by type. Car positions are compared after the GPS to Baidu conversion in
 * Utils, with a tight tolerance. A feed is started before each test and stopped after it, and the
 * OBD service is destroyed only when a test has built it.
 */
package com.jaldalia.cw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.chexing.activity.TongJiActivityOBD;
import com.jaldalia.chexing.tcpserver.TcpService2OBD;
import com.jaldalia.cw.activity.cct.BNDemoGuideActivity;
import com.jaldalia.cw.activity.cct.FindNearActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.LocationActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.PositionFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 位置服务 (GXLKActivity): the bound car on the map, its live track from the OBD feed, the fence and navigation. */
public class PositionTest extends AppTest {
    /** the seeded car (京A12345): its last trip point, GPS, as the feed and getRecentlyLocation give it */
    static final LatLng CAR = new LatLng(39.905, 116.4);
    private PositionFeed feed;
    /**
     * Robolectric does not run started services by itself, so a test that needs the service builds
     * it here, and stopFeed destroys it.
     */
    private ServiceController<TcpService2OBD> service;

    @Before
    public void startFeed() throws Exception {
        feed = PositionFeed.start(backend);
    }

    @After
    public void stopFeed() {
        if (service != null) service.destroy();
        feed.stop();
    }

    /** From the app's start: log in, tap the home page's 位置服务 link, wait for the bound car's marker. */
    private GXLKActivity openPositionService() {
        login();
        WebView home = host.front().findViewById(R.id.home_webview);
        // The home page is reported as finished loading before the link tap is handed to its
        // WebViewClient.
        shadowOf(home).getWebViewClient().onPageFinished(home, shadowOf(home).getLastLoadedUrl());
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://cwapp.carapp.example/v9.0/wap/Chang30?toapp=weizhifuwu");
        GXLKActivity gxlk = front(GXLKActivity.class);
        assertTrue(host.until(() -> !shown(map(gxlk), Marker.class).isEmpty()));
        return gxlk;
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    static <T extends Overlay> List<T> shown(BaiduMap map, Class<T> kind) {
        List<T> out = new ArrayList<>();
        // Filters by runtime class, so the caller gets only markers, circles or lines, in the
        // order the map lists them.
        for (Overlay o : map.getShownOverlays()) if (kind.isInstance(o)) out.add(kind.cast(o));
        return out;
    }

    static boolean same(LatLng a, LatLng b) {
        // Coordinates go through a floating-point conversion, so they are compared within 1e-9
        // rather than with equals.
        return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
    }

    @Test
    public void positionServiceShowsTheCarAndDrawsItsLiveTrackFromTheFeed() {
        GXLKActivity gxlk = openPositionService();
        BaiduMap map = map(gxlk);
        // my location is shown and saved; the car's marker (GPS -> Baidu) and the map centred on the car
        assertEquals("39.915", PreferencesUtil.getString("lat"));
        // My own location is put on the map as given: its longitude matches the raw value without
        // any conversion.
        assertEquals(116.404, map.getLocationData().longitude, 1e-9);
        Marker car = shown(map, Marker.class).get(0);
        assertTrue(same(Utils.gpsToBaidu(CAR), car.getPosition()));
        assertTrue(same(Utils.gpsToBaidu(CAR), map.getMapStatus().target));
        assertTrue(map.tapMarker(car));
        assertTrue(screenShows("京A12345"));
        map.tapMyLocation();
        assertTrue(screenShows("我的位置"));
        // traffic on and off; the locate button centres on me
        click(R.id.road);
        assertTrue(map.isTrafficEnabled());
        click(R.id.road);
        assertFalse(map.isTrafficEnabled());
        click(R.id.location);
        // Centring on me moves the target to my raw latitude, away from the car it was centred on
        // at first.
        assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);

        // the screen started the OBD position service; it connects to the feed, which sends the car's trip
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TcpService2OBD.class.getName(), started.getComponent().getClassName());
        // The screen's start request is turned into a real service instance here. Once created,
        // the service connects to the feed and receives the car's trip.
        service = Robolectric.buildService(TcpService2OBD.class, started).create();
        LatLng end = Utils.gpsToBaidu(CAR);
        assertTrue(host.until(() -> {
            for (Marker m : shown(map, Marker.class))
                if (m.getExtraInfo() != null && same(end, m.getPosition())) return true;
            return false;
        }));
        // The track has a single line and a single marker that carries extra info, so each new
        // point moves the marker instead of adding one.
        assertEquals(1, shown(map, Polyline.class).size());
        int trackMarkers = 0;
        for (Marker m : shown(map, Marker.class)) if (m.getExtraInfo() != null) trackMarkers++;
        assertEquals("the marker moved: the older one is gone", 1, trackMarkers);
        assertEquals(1, feed.sessions.size());

        // the ball opens the feed's counters and log
        gxlk.findViewById(R.id.ll).performClick();
        TongJiActivityOBD tongji = front(TongJiActivityOBD.class);
        // A single connection shows in the counters, matching the single feed session above.
        assertEquals("1", ((TextView) tongji.findViewById(R.id.sum_link)).getText().toString());
        assertTrue(Long.parseLong(((TextView) tongji.findViewById(R.id.sum_rpack)).getText().toString()) >= 3);
        assertTrue(((ListView) tongji.findViewById(R.id.listView1)).getAdapter().getCount() >= 4);
    }

    @Test
    public void fenceIsLoadedSetOnWithARadiusAndClearedAfterConfirming() {
        GXLKActivity gxlk = openPositionService();
        toastSays("没有设置电子围栏");
        click(R.id.dzwl);
        AlertDialog radius = ShadowAlertDialog.getLatestAlertDialog();
        // The radius comes back from the map in metres, so the 3 km choice must give 3000, centred
        // on the car's converted position.
        shadowOf(radius).clickOnItem(1); // 3km
        assertTrue(host.until(() -> shown(map(gxlk), Circle.class).size() == 1));
        Circle circle = shown(map(gxlk), Circle.class).get(0);
        assertEquals(3000, circle.getRadius());
        assertTrue(same(Utils.gpsToBaidu(CAR), circle.getCenter()));

        // saved: opened again, the screen draws the fence it loads
        gxlk.finish();
        host.run(100);
        WebView home = host.front().findViewById(R.id.home_webview);
        // A second entry link opens the same screen. The fence it draws must come from the
        // backend, since the first screen was finished.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://cwapp.carapp.example/?toapp=index_My_position");
        GXLKActivity again = front(GXLKActivity.class);
        assertTrue(host.until(() -> shown(map(again), Circle.class).size() == 1));
        assertEquals(3000, shown(map(again), Circle.class).get(0).getRadius());
        assertTrue(host.until(() -> !shown(map(again), Marker.class).isEmpty()));

        // off after confirming
        click(R.id.dzwl);
        // With a fence already on, the same button asks for confirmation instead of offering
        // radii.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定电子围栏关闭吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> shown(map(again), Circle.class).isEmpty()));

        // a user without a bound device: no car, no fence to set
        PreferencesUtil.putString("uid", "101");
        // Switching to user 101 with an empty device id makes the fresh screen find no bound car,
        // so the fence button has no data to work with.
        PreferencesUtil.putString("obd_id", "");
        host.launch(GXLKActivity.class, null);
        toastSays("没有车辆OBD绑定信息");
        click(R.id.dzwl);
        toastSays("未获取到OBD数据");
    }

    @Test
    public void navigationSuggestsPlacesPlansTheRouteAndShortcutsListNearbyPlaces() {
        GXLKActivity gxlk = openPositionService();
        click(R.id.daohang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.endAddress)).setText("天安门");
        ListView list = dialog.findViewById(R.id.listView);
        assertTrue(host.until(() -> list.getAdapter().getCount() == 2));
        assertTrue(screenShows("天安门广场"));
        // The click passes no view and only position 0, so the list's item click handler must not
        // depend on the row view.
        list.performItemClick(null, 0, 0);
        BNDemoGuideActivity guide = front(BNDemoGuideActivity.class);
        assertTrue(screenShows("导航") && screenShows("起点: 百度大厦"));
        guide.finish();
        host.run(100);

        // The shortcut ids and the expected rows are parallel arrays: each shortcut must show its
        // category title and list the named place first.
        int[] shortcuts = {R.id.jyz_ll, R.id.tcc_ll, R.id.qcwb_ll, R.id.qcmr_ll};
        String[][] expected = {{"加油站", "中国石油前门加油站"}, {"停车场", "王府井地下停车场"},
                {"汽车维保", "东单汽车维修中心"}, {"汽车美容", "长安汽车美容店"}};
        for (int i = 0; i < shortcuts.length; i++) {
            click(shortcuts[i]);
            FindNearActivity near = front(FindNearActivity.class);
            ListView places = near.findViewById(R.id.listView);
            assertTrue(host.until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0));
            assertTrue(screenShows(expected[i][0]));
            // The adapter's items are maps, so the test reads "name" from the first one, which
            // should be the nearest place.
            assertTrue(expected[i][1], ((java.util.Map<?, ?>) places.getAdapter().getItem(0)).get("name").equals(expected[i][1]));
            near.finish();
            host.run(50);
        }
        // the gas stations nearest first, nothing of another kind
        click(R.id.jyz_ll);
        ListView places = front(FindNearActivity.class).findViewById(R.id.listView);
        assertTrue(host.until(() -> places.getAdapter() != null));
        assertEquals(2, places.getAdapter().getCount());
        // The title counts the results, matching the two stations in the list.
        assertTrue(screenShows("附近5公里内的加油站(2)"));
    }

    @Test
    public void locationScreenShowsMyAddressOnTheMap() {
        login();
        XCJLMainPageActivity trips = host.launch(XCJLMainPageActivity.class, null);
        trips.findViewById(R.id.righttext).performClick();
        LocationActivity location = front(LocationActivity.class);
        assertTrue(host.until(() -> screenShows("北京市东城区")));
        assertTrue(screenShows("我的位置"));
        BaiduMap map = map(location);
        assertNotNull(map.getLocationData());
        // Unlike the car marker, this screen centres on my position with no conversion applied.
        assertTrue(same(new LatLng(39.915, 116.404), map.getMapStatus().target));
    }
}
