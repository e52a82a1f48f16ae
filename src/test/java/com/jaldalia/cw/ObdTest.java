/*
 * Robolectric tests drive the 车畅通 screens against the test backend, logged in as the seeded user
 * who has a device or, in some tests, as the one without. Each test logs in and reaches a screen
 * through a main tab, a launched activity or a web link. It then waits with host.until for the
 * asynchronous loads before checking texts, visibility, intents and map overlays. The app and the
 * tests share the backend's state and call log: tests change a user's fields in backend.state to
 * steer what the next request returns, and search backend.log to see what was asked. The reading,
 * clicking, back and reflection helpers come from ObdScreens.
 */
package com.jaldalia.cw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.cw.activity.FragmentCXTPage;
import com.jaldalia.cw.activity.FragmentCXTPage2;
import com.jaldalia.cw.activity.FragmentHomePage;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.CheckHistoryActivity;
import com.jaldalia.cw.activity.cct.IncomeCountActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.MySwipeRefreshLayout;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldalia.cw.activity.cct.XCGJActivity;
import com.jaldalia.cw.activity.cct.XCJLForAllActivity;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.WheelView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.adapter.BJJLListAdapter;
import com.jaldalia.cw.widget.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;
import stub.backend.State;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 车畅通: the tab, trips and their track, the home page's links and the old stats page. */
@SuppressWarnings("unchecked")
public class ObdTest extends ObdScreens {
    // ------------------------------------------------------------------ 车畅通 tab

    @Test
    public void cctTabShowsTheBoundDevicesFiguresRefreshesAndOpensEachScreen() {
        login();
        // The second tab holds the 车畅通 fragment, and host.run(200) lets it start its first request
        // before anything is read.
        click(R.id.rbtab2);
        host.run(200);
        View checkTile = view(R.id.include_item1_1), tripTile = view(R.id.include_item2_1),
                alarmTile = view(R.id.include_item3_1), incomeTile = view(R.id.include_item4_1);
        // The tiles fill in asynchronously. Waiting until the trip figure is non-empty and the
        // income tile is visible means the index reply has been applied, so the checks below read
        // loaded figures, not the initial layout.
        assertTrue(host.until(() -> !text(tripTile, R.id.showNum).isEmpty() && incomeTile.getVisibility() == View.VISIBLE));
        assertEquals("距您上次车检(h)", text(checkTile, R.id.item_text1));
        assertTrue(text(checkTile, R.id.showNum).matches("\\d+"));
        assertEquals("今日行程(km)", text(tripTile, R.id.item_text1));
        assertEquals("19.40", text(tripTile, R.id.showNum));
        assertEquals("42.30", text(incomeTile, R.id.showNum));
        assertEquals("6", text(alarmTile, R.id.showNum));
        // Each alarm kind has its own tip counter: with the seeded alarms one shows 2, one is
        // visible and the parking one stays hidden.
        assertEquals("2", ((TextView) view(R.id.fdbj_tx_number_tv)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.cgbj_tx_number_tv).getVisibility());
        assertEquals(View.GONE, view(R.id.tcbj_tx_number_tv).getVisibility());

        // pull-to-refresh asks the stand-in again
        int before = backend.log.size();
        // The fragment's own view is searched because the main screen's tabs share some ids, so a
        // plain lookup on the activity could reach another tab's refresh layout.
        MySwipeRefreshLayout swipe = (MySwipeRefreshLayout) fragmentView(FragmentCXTPage2.class).findViewById(R.id.swipe_refresh_widget);
        refresh(swipe);
        // Only log lines written after the size taken before the pull are searched. Without that,
        // the cct_index call made when the tab first loaded would pass the check.
        assertTrue(host.until(() -> backend.log.stream().skip(before).anyMatch(l -> l.contains("function=cct_index"))));

        // Each tile must open its screen. back() finishes the front activity and runs the looper,
        // so the next click lands on the main screen again.
        opens(R.id.include_item1_1, CarDoctorActivity.class);
        back();
        opens(R.id.include_item2_1, XCJLMainPageActivity.class);
        back();
        opens(R.id.include_item3_1, BJJLMainPageActivity.class);
        back();
        opens(R.id.include_item4_1, IncomeListActivity.class);
        back();
        BJJLForDetailActivity detail = opens(R.id.fdbj_rl, BJJLForDetailActivity.class);
        // The fdbj row opens the alarm detail with type 10, and once back, its counter is expected
        // hidden.
        assertEquals(10, detail.getIntent().getIntExtra("type", 0));
        back();
        assertEquals(View.GONE, view(R.id.fdbj_tx_number_tv).getVisibility());
    }

    @Test
    public void cctTabOffersToBindAUserWithoutADevice() {
        // This user has no device, so the tab shows the bind prompt instead of figures.
        login(PHONE_NO_DEVICE);
        click(R.id.rbtab2);
        host.run(200);
        assertTrue(screenShows("未绑定车畅通,请获取"));
        click(R.id.include_item2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // The dialog's left button carries the bind action, and clicking it must bring the device
        // manager to the front.
        TextView bind = dialog.findViewById(R.id.left_tv);
        assertEquals("绑定车畅通", bind.getText().toString());
        bind.performClick();
        front(MyOBD_Manger.class);
    }

    // ------------------------------------------------------------------ trips

    @Test
    public void tripsOfTheDaysWithTripsWithAddressesArrowsAndWheel() {
        login();
        host.launch(XCJLMainPageActivity.class, null);
        // The end addresses are filled in after the list appears. Waiting until the second row's
        // end address reads "位置(" means both rows are complete before they are read.
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2
                && text(tripRow(1), R.id.add_e).startsWith("位置(")));
        // Id 0 makes text() read the date view itself, and it starts on today.
        assertEquals(day(0), text(view(R.id.xcjl_date), 0));
        View first = tripRow(0);
        assertEquals("04:00:00~04:12:00", text(first, R.id.date_s2e));
        // The seeded first trip runs 04:00:00 to 04:12:00, so its duration reads 0小时12分0秒.
        assertEquals("0小时12分0秒", text(first, R.id.date_size));
        assertEquals("1", text(first, R.id.jjs_size));
        assertEquals("2", text(first, R.id.cs_size));
        assertTrue(text(first, R.id.add_s).startsWith("位置(30.6"));

        // the arrows step through the days with trips (newest first, wrapping)
        click(R.id.leftImg_);
        // From today, the left arrow goes to yesterday (one trip). The right arrow comes back to
        // today (two trips), and pressing right again wraps to three days ago.
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(-1)) && tripList().getAdapter().getCount() == 1));
        click(R.id.rightImg_);
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(0)) && tripList().getAdapter().getCount() == 2));
        click(R.id.rightImg_);
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(-3))));

        // the wheel: the third day picked, then 完成
        click(R.id.xcjl_date);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = popup.getContentView().findViewById(R.id.wv);
        // Row 1 of the wheel is chosen. After 完成 the screen shows yesterday with its single trip.
        pick(wheel, 1);
        popup.getContentView().findViewById(R.id.finish).performClick();
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(-1)) && tripList().getAdapter().getCount() == 1));

        // a trip opens its track
        tripList().performItemClick(tripList().getChildAt(0), 0, 0);
        XCGJActivity track = front(XCGJActivity.class);
        // A single trip opens its track with type "1". The whole-day link checked later opens the
        // same screen with "2".
        assertEquals("1", track.getIntent().getStringExtra("type"));
    }

    @Test
    public void aDayWhoseTripsFailToLoadLeavesTheDayBeforeItsTrips() {
        login();
        host.launch(XCJLMainPageActivity.class, null);
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2));
        // the next day's request fails (the device is unbound meanwhile), then the first day again
        State.User u = backend.state.users.get(PHONE);
        // Marking the user unbound makes the next day's trip request fail. The list is then
        // emptied, and the date must not move to the failed day.
        u.isobd = "0";
        click(R.id.leftImg_);
        toastSays("您还没有绑定车畅通");
        assertEquals(0, tripList().getAdapter().getCount());
        u.isobd = "1";
        // Once the user is rebound, the right arrow from the failed request lands on today again
        // with its two trips. The wait's result is not asserted; the two checks below do that.
        click(R.id.rightImg_);
        host.until(() -> tripList().getAdapter().getCount() == 2);
        assertEquals(day(0), text(view(R.id.xcjl_date), 0));
        assertEquals(2, tripList().getAdapter().getCount());
    }

    @Test
    public void tripPrivacyGateRefusesAWrongCodeAndOpensOnTheRightOne() {
        State.User u = backend.state.users.get(PHONE);
        // A gate is needed (personalNeed "1") and already set up (personalIsFirst "0"), so the
        // code-entry panel is shown. The stored code is Utils.encode of the four digits with
        // "2015" appended.
        u.personalNeed = "1";
        u.personalIsFirst = "0";
        u.personalPwd = Utils.encode("2468" + "2015");
        login();
        host.launch(XCJLMainPageActivity.class, null);
        host.run(200);
        assertEquals(View.VISIBLE, view(R.id.input_pwd_ll).getVisibility());
        // While the gate is shut the date can't be changed.
        assertTrue(!view(R.id.xcjl_date).isEnabled());
        enterCode("1357");
        toastSays("密码错误");
        // After a wrong code the boxes are emptied for another try.
        assertEquals("", text(view(R.id.pw1), 0));
        enterCode("2468");
        assertEquals(View.GONE, view(R.id.input_pwd_ll).getVisibility());
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2));
    }

    @Test
    public void tripPrivacyGateFirstUseSetsTheCodeAndNotNeededTurnsItOff() {
        State.User u = backend.state.users.get(PHONE);
        // Only personalNeed is set here, so the first-use panel appears instead of code entry.
        u.personalNeed = "1";
        login();
        host.launch(XCJLMainPageActivity.class, null);
        host.run(200);
        assertEquals(View.VISIBLE, view(R.id.needpwd_ll).getVisibility());
        assertTrue(screenShows("首次使用行车记录"));
        enterCode("1234");
        // The typed 1234 must be saved, encoded the same way as the code above, and
        // personalIsFirst turned to "0".
        assertTrue(host.until(() -> Utils.encode("1234" + "2015").equals(u.personalPwd) && "0".equals(u.personalIsFirst)));
        click(R.id.not_need_pwd);
        // 不需要 turns the gate off in the backend by setting personalNeed to "0".
        assertTrue(host.until(() -> "0".equals(u.personalNeed)));
    }

    @Test
    public void dataScreensOfAUserWithoutADeviceShowTheirEmptyStates() {
        login(PHONE_NO_DEVICE);
        host.launch(XCJLMainPageActivity.class, null);
        // Without a device, the trip request fails with this toast and the empty layout replaces
        // the list.
        toastSays("您还没有绑定车畅通");
        assertEquals(View.VISIBLE, view(R.id.noxsjl_ll).getVisibility());
        assertEquals(View.GONE, view(R.id.havexcjl_ll).getVisibility());
        back();
        host.launch(CheckHistoryActivity.class, null);
        assertTrue(host.until(() -> view(R.id.nohistory_ll).getVisibility() == View.VISIBLE));
        back();
        host.launch(IncomeListActivity.class, null);
        assertTrue(host.until(() -> view(R.id.noincome_ll).getVisibility() == View.VISIBLE));
    }

    // ------------------------------------------------------------------ track map

    @Test
    public void trackOfATripAndOfADayWithEventCountsSegmentsAndMarkerAddresses() {
        login();
        host.launch(XCJLMainPageActivity.class, null);
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2));
        // A null view is passed; only position 0, the 04:00 trip, matters to the click.
        tripList().performItemClick(null, 0, 0);
        front(XCGJActivity.class);
        // The total is the three kinds summed: 2 speeding, 1 acceleration, 1 braking, giving 4.
        assertEquals("4", text(view(R.id.total_tv), 0));
        assertEquals("2", text(view(R.id.over_tv), 0));
        assertEquals("1", text(view(R.id.add_tv), 0));
        assertEquals("1", text(view(R.id.jian_tv), 0));
        assertTrue(text(view(R.id.head_tv), 0).endsWith("04:00:00~04:12:00"));
        BaiduMap map = ((MapView) view(R.id.bmapView)).getMap();
        // the track as a line, start and end, a marker at each speeding point (2 km apart: two segments)
        assertEquals(Arrays.asList("1", "2", "4", "4"), markerTypes(map));
        // The whole track is drawn as exactly one polyline.
        assertEquals(1, overlays(map).stream().filter(o -> o instanceof Polyline).count());

        click(R.id.line_1);
        assertEquals(View.VISIBLE, view(R.id.line_2).getVisibility());
        // The acceleration tab replaces the speeding markers with one type 5 marker, while start
        // and end stay. The braking tab then shows type 6.
        click(R.id.show_add_ll);
        assertEquals(Arrays.asList("1", "2", "5"), markerTypes(map));
        click(R.id.show_jian_ll);
        assertEquals(Arrays.asList("1", "2", "6"), markerTypes(map));

        // the start marker: its address from the geocoder and the start time
        BaiduMap.OnMarkerClickListener markers = MapSpy.get(map, "markerClickListener");
        // The marker listener is taken from the map's private field, as there is no touch to
        // deliver. The start marker's popup must show the geocoded address and the start time.
        markers.onMarkerClick(marker(map, "1"));
        assertTrue(host.until(() -> screenShows("地点：位置(") && screenShows("出发时间：" + day(0) + " 04:00:00")));
        markers.onMarkerClick(marker(map, "2"));
        assertTrue(host.until(() -> screenShows(day(0) + " 04:12:00")));
        back();

        // the day: both trips, their counts summed
        click(R.id.xcgj_ll);
        front(XCGJActivity.class);
        assertEquals("2", host.front().getIntent().getStringExtra("type"));
        assertEquals("4", text(view(R.id.total_tv), 0));
        map = ((MapView) view(R.id.bmapView)).getMap();
        // The day view has two trips, so it has two start and two end markers.
        assertEquals(Arrays.asList("1", "1", "2", "2", "4", "4"), markerTypes(map));
    }

    // ------------------------------------------------------------------ home page links, old stats page

    @Test
    public void homePageLinksOpenTheObdScreens() {
        login();
        click(R.id.rbtab1);
        host.run(200);
        WebView web = (WebView) fragmentView(FragmentHomePage.class).findViewById(R.id.home_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page-finished call is made by hand because the WebView loads nothing under
        // Robolectric.
        client.onPageFinished(web, UrlConst.HomePageUrl);
        Object[][] links = {{"index_Vehicle_alarm", BJJLMainPageActivity.class}, {"index_Vehicle_detection", CarDoctorActivity.class},
                {"xingchejilu", XCJLMainPageActivity.class}, {"zuorishouru", IncomeListActivity.class},
                {"warningtwo", BJJLForDetailActivity.class}};
        for (Object[] link : links) {
            // Each toapp value must be intercepted (true) and open its screen. warningtwo opens
            // the alarm detail with type 11, where the tab's fdbj row uses 10.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://cwapp.carapp.example/v9.0/wap/x?toapp=" + link[0]));
            front((Class<? extends Activity>) link[1]);
            if (link[0].equals("warningtwo")) assertEquals(11, host.front().getIntent().getIntExtra("type", 0));
            back();
        }
    }

    @Test
    public void oldStatsPageShowsThePanelAndOpensItsScreens() {
        login();
        FragmentActivity activity = host.launch(FragmentActivity.class, null);
        // The older stats fragment is put into a bare FragmentActivity. commitNow attaches it at
        // once, so view() can find its views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCXTPage()).commitNow();
        assertTrue(host.until(() -> text(view(R.id.jrxc_tv), 0).equals("19.40")));
        assertEquals(View.VISIBLE, view(R.id.haveobd_sv).getVisibility());
        assertEquals("6", text(view(R.id.bj_numbers), 0));
        assertEquals("2", text(view(R.id.fdbj_tx_number_tv), 0));
        assertEquals(View.GONE, view(R.id.tcbj_tx_number_tv).getVisibility());
        // The panel's web view loads UrlConst.chebao2.
        assertEquals(UrlConst.chebao2, shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
        opens(R.id.tj_ll, CarDoctorActivity.class);
        back();
        opens(R.id.xc_ll, XCJLMainPageActivity.class);
        back();
        opens(R.id.bj_ll, BJJLMainPageActivity.class);
        back();
        opens(R.id.myshouru_ll, IncomeListActivity.class);
        back();
        opens(R.id.cgbj_rl, BJJLForDetailActivity.class);
        // The cgbj row opens the alarm detail with type 11.
        assertEquals(11, host.front().getIntent().getIntExtra("type", 0));
    }

}
