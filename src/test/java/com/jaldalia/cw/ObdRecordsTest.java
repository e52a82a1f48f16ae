/*
 * Checks the 车畅通 screens: alarm counts and lists, totals of all trips with their track, the car
 * check and its history, and income. Most tests log in, launch a screen, and use host.until to
 * wait for the backend's answer before comparing texts. Some first change the backend's devices by
 * reflection, before login, so the screen sees the changed data. The ObdScreens helpers are used
 * throughout to reach views, list rows, dates such as day(-1), map overlays and the backend's call
 * log.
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

/** 车畅通: alarms, all trips, car check and history, income. */
@SuppressWarnings("unchecked")
public class ObdRecordsTest extends ObdScreens {
    // ------------------------------------------------------------------ alarms

    @Test
    public void alarmCountsOfTodayAndAPickedDayOpenAKindsList() {
        login();
        host.launch(BJJLMainPageActivity.class, null);
        // Today's count for each alarm kind, read from each tile's first text. The wait is only
        // for the first tile; the rest arrive in the same answer.
        assertTrue(host.until(() -> text(view(R.id.fdbj_tv), 0).equals("2")));
        assertEquals("1", text(view(R.id.cgbj_tv), 0));
        assertEquals("0", text(view(R.id.tcbj_tv), 0));
        assertEquals("1", text(view(R.id.gzbj_tv), 0));
        assertEquals("1", text(view(R.id.bcbj_tv), 0));
        assertEquals("1", text(view(R.id.csbj_tv), 0));

        // another day from the date picker
        click(R.id.selectdate_tv);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so yesterday is correct even on the
        // first day of a month.
        c.add(Calendar.DATE, -1);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yesterday has 32 speeding alarms and no alarms of the first kind.
        assertTrue(host.until(() -> text(view(R.id.csbj_tv), 0).equals("32")));
        assertEquals("0", text(view(R.id.fdbj_tv), 0));

        click(R.id.csbj_rl);
        BJJLForDetailActivity detail = front(BJJLForDetailActivity.class);
        // The csbj tile opens the kind list with type 15 and yesterday's date. The first page
        // holds 30 of those 32 alarms.
        assertEquals(15, detail.getIntent().getIntExtra("type", 0));
        assertEquals(day(-1), detail.getIntent().getStringExtra("date"));
        assertTrue(host.until(() -> alarms().getCount() == 30));
    }

    @Test
    public void alarmListPagesDeletesBySwipeAndInEditModeAndLocates() {
        login();
        openAlarms(15, day(-1));
        assertTrue(host.until(() -> alarms().getCount() == 30));
        View first = alarmRow(0);
        assertEquals("(1)超速报警", text(first, R.id.title));
        assertEquals("京A12345", text(first, R.id.carno));
        assertTrue(text(first, R.id.address).startsWith("位置("));
        // the next page
        ObdScreens.<View>field(alarmList(), XListView.class, "footer").performClick();
        assertTrue(host.until(() -> alarms().getCount() == 32));

        // a swipe's 删除
        String firstTime = text(alarmRow(0), R.id.date);
        // The swipe menu's delete removes the first row, 32 to 31. The new first row has a
        // different time.
        alarmRow(0).findViewById(R.id.ll_menu).performClick();
        toastSays("删除成功");
        assertTrue(host.until(() -> alarms().getCount() == 31));
        assertTrue(!text(alarmRow(0), R.id.date).equals(firstTime));

        // edit mode: nothing selected is refused, then two rows
        host.front().findViewById(R.id.righttext).performClick();
        click(R.id.delete);
        confirm();
        toastSays("请选择删除项！");
        // Checking two rows and confirming removes both, 31 to 29.
        alarmRow(0).findViewById(R.id.checkBox).performClick();
        alarmRow(1).findViewById(R.id.checkBox).performClick();
        click(R.id.delete);
        confirm();
        assertTrue(host.until(() -> alarms().getCount() == 29));

        // locate: a row with a position opens the map on it
        host.front().findViewById(R.id.righttext).performClick();
        alarmRow(0).findViewById(R.id.btnQuick).performClick();
        front(QuickLocationActivity.class);
        // The row's data reaches the map screen as a HashMap under "data".
        assertTrue(host.front().getIntent().getSerializableExtra("data") instanceof java.util.HashMap);
    }

    @Test
    public void anAlarmWithoutAPositionSaysItsPlaceIsUnknown() {
        login();
        // Type 14 today has a single alarm, and it has no position. The address shows a fixed
        // text, and locating it shows a toast instead of opening the map.
        openAlarms(14, day(0));
        assertTrue(host.until(() -> alarms().getCount() == 1));
        View row = alarmRow(0);
        assertEquals("(1)拔出报警", text(row, R.id.title));
        assertEquals("报警位置未知", text(row, R.id.address));
        row.findViewById(R.id.btnQuick).performClick();
        toastSays("报警位置未知");
    }

    // ------------------------------------------------------------------ all trips

    @Test
    public void allTripsSumsTodayTheWeekTheMonthAndARangeAndOpensItsAlarmsAndTrack() {
        login();
        host.launch(XCJLForAllActivity.class, null);
        assertTrue(host.until(() -> "19.40".equals(figure(R.id.speed1))));
        assertEquals("总行驶里程", text(view(R.id.speed1), R.id.title));
        assertEquals("0小时22分", figure(R.id.timeLong1));
        assertEquals("0小时2分", figure(R.id.timeLong2));
        assertEquals("6", figure(R.id.warnning));
        click(R.id.week);
        java.util.Map<String, String> week = Utils.getWeekDay();
        // The week's bounds come from Utils.getWeekDay's "mon" and "sun", sent as start_time and
        // end_time.
        assertTrue(host.until(() -> logHasCall("getObdHistory", "start_time=" + week.get("mon") + "&end_time=" + week.get("sun"))));
        click(R.id.month);
        java.util.Map<String, String> month = Utils.getMonthDate();
        // The month's bounds come from Utils.getMonthDate's "monthF" and "monthL".
        assertTrue(host.until(() -> logHasCall("getObdHistory", "start_time=" + month.get("monthF") + "&end_time=" + month.get("monthL"))));

        // a chosen range: from three days ago to today, all four trips
        pickDate(R.id.sdate_tv, -3);
        host.run(200);
        pickDate(R.id.edate_tv, 0);
        assertTrue(host.until(() -> logHasCall("getObdHistory", "start_time=" + day(-3) + "&end_time=" + day(0))));
        host.run(300);
        // For the range of three days ago to today, the totals cover all four trips.
        assertEquals("39.83", figure(R.id.speed1));
        assertEquals("39", figure(R.id.warnning));

        // btnLook opens that range's alarms, starting at day(-3); there are two rows.
        click(R.id.btnLook);
        BJJLForDetailActivity alarms = front(BJJLForDetailActivity.class);
        assertEquals(day(-3), alarms.getIntent().getStringExtra("start_time"));
        assertTrue(host.until(() -> alarms().getCount() == 2));
        back();
        click(R.id.btnXcgj);
        front(XCGJActivity.class);
        BaiduMap map = ((MapView) view(R.id.bmapView)).getMap();
        // One polyline per trip; four trips give four polylines.
        assertTrue(host.until(() -> overlays(map).stream().filter(o -> o instanceof Polyline).count() == 4));
        // Tapping the marker of type "1" shows a popup with the place and the departure time.
        assertTrue(map.tapMarker(marker(map, "1")));
        assertTrue(host.until(() -> screenShows("地点：位置(") && screenShows("出发时间：")));
    }

    @Test
    public void aTripOfASinglePointStillShowsOnTheRangesTrack() {
        // today's second trip reported one GPS point only
        Object device = devices().get(0), trip = ObdScreens.<List<Object>>field(device, device.getClass(), "trips").get(1);
        List<Object> points = field(trip, trip.getClass(), "points");
        points.subList(1, points.size()).clear();
        login();
        host.launch(XCJLForAllActivity.class, null);
        click(R.id.btnXcgj);
        front(XCGJActivity.class);
        BaiduMap map = ((MapView) view(R.id.bmapView)).getMap();
        // The wait's result is not asserted; the next line checks the marker list itself.
        host.until(() -> markerTypes(map).size() == 4);
        // both trips: a start and an end each
        assertEquals(Arrays.asList("1", "1", "2", "2"), markerTypes(map));
    }

    // ------------------------------------------------------------------ car check

    @Test
    public void carCheckWalksTheFourSystemsShowsTheFaultsThenTheStoredReport() {
        login();
        host.launch(CarDoctorActivity.class, null);
        // After 2 s the first page is showing. After 14 s more, 16 s in all, the result page is
        // showing.
        host.run(2000);
        assertEquals(View.VISIBLE, view(R.id.firstPage).getVisibility());
        assertTrue(text(view(R.id.finishItem), 0).startsWith("已完成"));
        host.run(14000);
        assertEquals(View.VISIBLE, view(R.id.secondPage).getVisibility());
        assertEquals("发现2个故障，请及时查看处理", text(view(R.id.checkResult), 0));
        assertEquals(Arrays.asList("P0301 1缸检测到失火"), lines(R.id.powerResultLl));
        assertEquals(Arrays.asList("完美"), lines(R.id.bottomResultLl));
        assertEquals(Arrays.asList("B1318 蓄电池电压低"), lines(R.id.communicateResultLl));
        assertTrue(text(view(R.id.checkHaveError_suggest_tv), 0).contains("检查1缸火花塞和点火线圈"));
        back();

        // not driven since: the stored report at once, and the countdown stops
        host.launch(CarDoctorActivity.class, null);
        assertTrue(host.until(() -> view(R.id.secondPage).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(R.id.check_waiting_ll).getVisibility());
        assertEquals(Arrays.asList("P0301 1缸检测到失火"), lines(R.id.powerResultLl));
        host.run(31000);
        assertEquals(View.GONE, view(R.id.check_waitfail_ll).getVisibility());
        click(R.id.checkHistoryLl);
        front(CheckHistoryActivity.class);
    }

    @Test
    public void carCheckWithoutFaultsRecommendsTheServiceAndSetsTheReminder() {
        // Changes the backend's car so that it reports no faults; this happens before login.
        repairTheCar();
        login();
        host.launch(CarDoctorActivity.class, null);
        host.run(16000);
        assertEquals("恭喜您!您的车辆没有任何故障。\n请放心驾驶", text(view(R.id.checkResult), 0));
        for (int id : new int[]{R.id.powerTv, R.id.bottomTv, R.id.car_bodyTv, R.id.communicationTv})
            assertEquals("已完成", text(view(id), 0));
        assertEquals(View.VISIBLE, view(R.id.recommendLl).getVisibility());
        assertEquals("机油保养套餐", text(view(R.id.checkOk_company_serviceinfo), 0));
        assertEquals("¥299", text(view(R.id.checkOk_company_current_price), 0));
        assertEquals(2, ((android.view.ViewGroup) view(R.id.recommendItemLl)).getChildCount());
        String km = text(view(R.id.checkOk_baoyang_km), 0);
        // The distance must be a three-digit number starting with 1, for example "1" followed by
        // two more digits, then "km".
        assertTrue(km, km.matches("距离下次保养还有:1\\d\\dkm"));
        // Tapping haveBaoYang_tv hides it and leaves the distance text unchanged.
        click(R.id.haveBaoYang_tv);
        assertTrue(host.until(() -> view(R.id.haveBaoYang_tv).getVisibility() == View.GONE));
        assertEquals(km, text(view(R.id.checkOk_baoyang_km), 0));
    }

    @Test
    public void carCheckOfAnUnpluggedDeviceSaysItIsNotConnected() {
        // Every device reports that it is unplugged, so the check never starts and the result page
        // shows at once.
        setOnDevices("plugged", false);
        login();
        host.launch(CarDoctorActivity.class, null);
        assertTrue(host.until(() -> view(R.id.secondPage).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, view(R.id.un_connectLl).getVisibility());
        assertEquals("未开始体检...", text(view(R.id.checkResult), 0));
        assertEquals(View.GONE, view(R.id.check_waiting_ll).getVisibility());
    }

    @Test
    public void checkHistoryShowsEachDatesReportOrTheEmptyState() {
        login();
        host.launch(CheckHistoryActivity.class, null);
        assertTrue(host.until(() -> view(R.id.haveError_show_ll).getVisibility() == View.VISIBLE));
        // The first report shown is from two days ago, as formatted by Utils.tihuan(1, ...).
        // right_ll moves on to the report from six days ago.
        assertTrue(text(view(R.id.date_tv), 0).startsWith(Utils.tihuan(1, day(-2))));
        assertEquals("检测14项目,共发现1项目故障", text(view(R.id.show_errorSize_tv), 0));
        assertTrue(text(view(R.id.show_error_tv), 0).contains("P0301 1缸检测到失火"));
        click(R.id.right_ll);
        assertTrue(host.until(() -> view(R.id.badInfoLl).getVisibility() == View.VISIBLE
                && lines(R.id.powerResultLl).equals(Arrays.asList("完美"))));
        assertTrue(text(view(R.id.date_tv), 0).startsWith(Utils.tihuan(1, day(-6))));
    }

    // ------------------------------------------------------------------ income

    @Test
    public void incomeRowsArePagedAndTheTotalsShowTheYears() {
        login();
        host.launch(IncomeListActivity.class, null);
        // The test reads list position 1 as the first income row.
        assertTrue(host.until(() -> incomeRows() == 5));
        ListView list = ((PullToRefreshListView) view(R.id.xListView)).getRefreshableView();
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(day(-1), text(first, R.id.date_m));
        // Each pull(false) loads one more page, 5 to 10 to 13, and then a toast says there is no
        // more. pull(true) reloads the first 5.
        pull(false);
        assertTrue(host.until(() -> incomeRows() == 10));
        pull(false);
        assertTrue(host.until(() -> incomeRows() == 13));
        pull(false);
        toastSays("没有更多了");
        pull(true);
        assertTrue(host.until(() -> incomeRows() == 5));

        host.front().findViewById(R.id.righttext).performClick();
        front(IncomeCountActivity.class);
        // The total is "42.30". The year shown is the current year, taken from day(0).
        assertTrue(host.until(() -> text(view(R.id.incomecount_tv), 0).equals("42.30")));
        String year = day(0).substring(0, 4);
        assertEquals(year + "年", text(view(R.id.year_tv), 0));
        assertTrue(text(view(R.id.befoer_year_money), 0).matches("\\d+\\.\\d\\d元"));
        // left_ll steps back one year. The label is checked right away, and again after the answer
        // for that year has arrived.
        click(R.id.left_ll);
        assertEquals((Integer.parseInt(year) - 1) + "年", text(view(R.id.year_tv), 0));
        // the arrow asks for that year's figures, and the answer keeps it
        assertTrue(host.until(() -> logHasCall("getTotalIncome", "year=" + (Integer.parseInt(year) - 1))));
        host.run(200);
        assertEquals((Integer.parseInt(year) - 1) + "年", text(view(R.id.year_tv), 0));
    }

    @Test
    public void incomeTileOpensThePlansPageWhenTheUserHasNotJoined() {
        // Every device is marked as not joined. The income tile then shows a prompt and opens the
        // BuyCheBao page.
        setOnDevices("joined", false);
        login();
        click(R.id.rbtab2);
        host.run(200);
        View incomeTile = view(R.id.include_item4_1);
        assertTrue(host.until(() -> incomeTile.getVisibility() == View.VISIBLE && text(incomeTile, R.id.showNum).equals("安全开车赚钱")));
        click(R.id.include_item4_1);
        WebActivity2 web = front(WebActivity2.class);
        assertEquals(UrlConst.BuyCheBao, web.getIntent().getStringExtra("url"));
    }

    /** Sets a flag of each device in the stand-in's state (by reflection, as devices() reaches them). */
    static void setOnDevices(String name, boolean value) {
        // getDeclaredField sees only fields declared on the device's own class, not inherited
        // ones. A missing field becomes an AssertionError.
        for (Object d : devices()) {
            try {
                java.lang.reflect.Field f = d.getClass().getDeclaredField(name);
                f.setAccessible(true);
                f.setBoolean(d, value);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

}
