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

/** 车畅通: the tab, trips and their track, alarms, car check and income of the seeded bound user. */
@SuppressWarnings("unchecked")
public class ObdTest extends AppTest {
    /** the seeded user without a device */
    static final String PHONE_NO_DEVICE = "13900000002";

    /** Logs in another seeded user through the login screen (as AppTest.login does for the first). */
    MainActivity loginAs(String phone) {
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
        click(R.id.rbtab4);
        host.run(100);
        click(R.id.person_tv);
        front(LoginActivity.class);
        type(R.id.etsjh, phone);
        type(R.id.etpsw, "123456");
        click(R.id.btlogin);
        assertTrue(host.until(() -> host.front() instanceof MainActivity && host.stack.size() == 1));
        return (MainActivity) host.front();
    }

    /** The text of a view inside another (a tile's figure, a row's field). */
    static String text(View parent, int id) {
        if (id == 0) return ((TextView) parent).getText().toString();
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view of the main screen's fragment of that class (the tabs share some ids). */
    View fragmentView(Class<?> cls) {
        for (android.support.v4.app.Fragment f : ((MainActivity) host.front()).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls + " not shown");
    }

    View view(int id) {
        return host.front().findViewById(id);
    }

    /** Clicks a view of the front activity, then comes back to the screen before once the opened one is in front. */
    <T extends Activity> T opens(int id, Class<T> cls) {
        click(id);
        return front(cls);
    }

    void back() {
        host.front().finish();
        host.run(100);
    }

    /** A pull on a SwipeRefreshLayout: its listener is called as the gesture would. */
    static void refresh(android.support.v4.widget.SwipeRefreshLayout swipe) {
        try {
            java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            swipe.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    // ------------------------------------------------------------------ 车畅通 tab

    @Test
    public void cctTabShowsTheBoundDevicesFiguresRefreshesAndOpensEachScreen() {
        login();
        click(R.id.rbtab2);
        host.run(200);
        View checkTile = view(R.id.include_item1_1), tripTile = view(R.id.include_item2_1),
                alarmTile = view(R.id.include_item3_1), incomeTile = view(R.id.include_item4_1);
        assertTrue(host.until(() -> !text(tripTile, R.id.showNum).isEmpty() && incomeTile.getVisibility() == View.VISIBLE));
        assertEquals("距您上次车检(h)", text(checkTile, R.id.item_text1));
        assertTrue(text(checkTile, R.id.showNum).matches("\\d+"));
        assertEquals("今日行程(km)", text(tripTile, R.id.item_text1));
        assertEquals("19.40", text(tripTile, R.id.showNum));
        assertEquals("42.30", text(incomeTile, R.id.showNum));
        assertEquals("6", text(alarmTile, R.id.showNum));
        assertEquals("2", ((TextView) view(R.id.fdbj_tx_number_tv)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.cgbj_tx_number_tv).getVisibility());
        assertEquals(View.GONE, view(R.id.tcbj_tx_number_tv).getVisibility());

        // pull-to-refresh asks the stand-in again
        int before = backend.log.size();
        MySwipeRefreshLayout swipe = (MySwipeRefreshLayout) fragmentView(FragmentCXTPage2.class).findViewById(R.id.swipe_refresh_widget);
        refresh(swipe);
        assertTrue(host.until(() -> backend.log.subList(before, backend.log.size()).stream().anyMatch(l -> l.contains("function=cct_index"))));

        opens(R.id.include_item1_1, CarDoctorActivity.class);
        back();
        opens(R.id.include_item2_1, XCJLMainPageActivity.class);
        back();
        opens(R.id.include_item3_1, BJJLMainPageActivity.class);
        back();
        opens(R.id.include_item4_1, IncomeListActivity.class);
        back();
        BJJLForDetailActivity detail = opens(R.id.fdbj_rl, BJJLForDetailActivity.class);
        assertEquals(10, detail.getIntent().getIntExtra("type", 0));
        back();
        assertEquals(View.GONE, view(R.id.fdbj_tx_number_tv).getVisibility());
    }

    @Test
    public void cctTabOffersToBindAUserWithoutADevice() {
        loginAs(PHONE_NO_DEVICE);
        click(R.id.rbtab2);
        host.run(200);
        assertTrue(screenShows("未绑定车畅通,请获取"));
        click(R.id.include_item2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView bind = dialog.findViewById(R.id.left_tv);
        assertEquals("绑定车畅通", bind.getText().toString());
        bind.performClick();
        front(MyOBD_Manger.class);
    }
    // ------------------------------------------------------------------ trips

    ListView tripList() {
        return (ListView) view(R.id.xcjl_lv);
    }

    /** The rows the trip list shows now (laid out as a screen would). */
    View tripRow(int i) {
        ListView list = tripList();
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void tripsOfTheDaysWithTripsWithAddressesArrowsAndWheel() {
        login();
        host.launch(XCJLMainPageActivity.class, null);
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2
                && text(tripRow(1), R.id.add_e).startsWith("位置(")));
        assertEquals(day(0), text(view(R.id.xcjl_date), 0));
        View first = tripRow(0);
        assertEquals("04:00:00~04:12:00", text(first, R.id.date_s2e));
        assertEquals("0小时12分0秒", text(first, R.id.date_size));
        assertEquals("1", text(first, R.id.jjs_size));
        assertEquals("2", text(first, R.id.cs_size));
        assertTrue(text(first, R.id.add_s).startsWith("位置(30.6"));

        // the arrows step through the days with trips (newest first, wrapping)
        click(R.id.leftImg_);
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(-1)) && tripList().getAdapter().getCount() == 1));
        click(R.id.rightImg_);
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(0)) && tripList().getAdapter().getCount() == 2));
        click(R.id.rightImg_);
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(-3))));

        // the wheel: the third day picked, then 完成
        click(R.id.xcjl_date);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = popup.getContentView().findViewById(R.id.wv);
        pick(wheel, 1);
        popup.getContentView().findViewById(R.id.finish).performClick();
        assertTrue(host.until(() -> text(view(R.id.xcjl_date), 0).equals(day(-1)) && tripList().getAdapter().getCount() == 1));

        // a trip opens its track
        tripList().performItemClick(tripList().getChildAt(0), 0, 0);
        XCGJActivity track = front(XCGJActivity.class);
        assertEquals("1", track.getIntent().getStringExtra("type"));
    }

    /** Turns the wheel to a row as a finger would: scrolled there, then let go. */
    static void pick(WheelView wheel, int index) {
        int rowHeight = (int) (40 * wheel.getResources().getDisplayMetrics().density);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        wheel.layout(0, 0, 480, wheel.getMeasuredHeight());
        wheel.scrollTo(0, index * rowHeight);
        long t = android.os.SystemClock.uptimeMillis();
        wheel.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // the popup's view is not attached under Robolectric, so the check the release posts is run here
        try {
            java.lang.reflect.Field f = WheelView.class.getDeclaredField("scrollCheck");
            f.setAccessible(true);
            ((Runnable) f.get(wheel)).run();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tripPrivacyGateRefusesAWrongCodeAndOpensOnTheRightOne() {
        State.User u = backend.state.users.get(PHONE);
        u.personalNeed = "1";
        u.personalIsFirst = "0";
        u.personalPwd = Utils.encode("2468" + "2015");
        login();
        host.launch(XCJLMainPageActivity.class, null);
        host.run(200);
        assertEquals(View.VISIBLE, view(R.id.input_pwd_ll).getVisibility());
        assertTrue(!view(R.id.xcjl_date).isEnabled());
        enterCode("1357");
        toastSays("密码错误");
        assertEquals("", text(view(R.id.pw1), 0));
        enterCode("2468");
        assertEquals(View.GONE, view(R.id.input_pwd_ll).getVisibility());
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2));
    }

    @Test
    public void tripPrivacyGateFirstUseSetsTheCodeAndNotNeededTurnsItOff() {
        State.User u = backend.state.users.get(PHONE);
        u.personalNeed = "1";
        login();
        host.launch(XCJLMainPageActivity.class, null);
        host.run(200);
        assertEquals(View.VISIBLE, view(R.id.needpwd_ll).getVisibility());
        assertTrue(screenShows("首次使用行车记录"));
        enterCode("1234");
        // doPersonalPwd belongs to the profile stand-in (ProfileApi); the trip screen asks it to set the code
        assertTrue(host.until(() -> logHas("function=doPersonalPwd") && logHas("action=set") && logHas("pwd=1234")));
        click(R.id.not_need_pwd);
        assertTrue(host.until(() -> logHas("action=switch") && logHas("need=0")));
    }

    boolean logHas(String part) {
        synchronized (backend.log) {
            for (String l : backend.log) if (l.contains("function=doPersonalPwd") && l.contains(part)) return true;
        }
        return false;
    }

    void enterCode(String code) {
        int[] boxes = {R.id.pw1, R.id.pw2, R.id.pw3, R.id.pw4};
        for (int i = 0; i < 4; i++) type(boxes[i], code.substring(i, i + 1));
        host.run(200);
    }

    @Test
    public void dataScreensOfAUserWithoutADeviceShowTheirEmptyStates() {
        loginAs(PHONE_NO_DEVICE);
        host.launch(XCJLMainPageActivity.class, null);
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

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<?> cls, String name) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map stand-in's overlays (what the map would draw). */
    static List<Overlay> overlays(BaiduMap map) {
        return new ArrayList<>(MapSpy.<List<Overlay>>get(map, "overlays"));
    }

    static class MapSpy {
        static <T> T get(BaiduMap map, String name) {
            return field(map, BaiduMap.class, name);
        }
    }

    /** The types of the markers on the map (1 start, 2 end, 4 speeding, 5 acceleration, 6 braking). */
    static List<String> markerTypes(BaiduMap map) {
        List<String> types = new ArrayList<>();
        for (Overlay o : overlays(map))
            if (o instanceof Marker) types.add(((Marker) o).getExtraInfo().getString("type"));
        Collections.sort(types);
        return types;
    }

    static Marker marker(BaiduMap map, String type) {
        for (Overlay o : overlays(map))
            if (o instanceof Marker && type.equals(((Marker) o).getExtraInfo().getString("type"))) return (Marker) o;
        throw new AssertionError("no marker " + type);
    }

    @Test
    public void trackOfATripAndOfADayWithEventCountsSegmentsAndMarkerAddresses() {
        login();
        host.launch(XCJLMainPageActivity.class, null);
        assertTrue(host.until(() -> tripList().getAdapter() != null && tripList().getAdapter().getCount() == 2));
        tripList().performItemClick(null, 0, 0);
        front(XCGJActivity.class);
        assertEquals("4", text(view(R.id.total_tv), 0));
        assertEquals("2", text(view(R.id.over_tv), 0));
        assertEquals("1", text(view(R.id.add_tv), 0));
        assertEquals("1", text(view(R.id.jian_tv), 0));
        assertTrue(text(view(R.id.head_tv), 0).endsWith("04:00:00~04:12:00"));
        BaiduMap map = ((MapView) view(R.id.bmapView)).getMap();
        // the track as a line, start and end, a marker at each speeding point (2 km apart: two segments)
        assertEquals(Arrays.asList("1", "2", "4", "4"), markerTypes(map));
        assertEquals(1, overlays(map).stream().filter(o -> o instanceof Polyline).count());

        click(R.id.line_1);
        assertEquals(View.VISIBLE, view(R.id.line_2).getVisibility());
        click(R.id.show_add_ll);
        assertEquals(Arrays.asList("1", "2", "5"), markerTypes(map));
        click(R.id.show_jian_ll);
        assertEquals(Arrays.asList("1", "2", "6"), markerTypes(map));

        // the start marker: its address from the geocoder and the start time
        BaiduMap.OnMarkerClickListener markers = MapSpy.get(map, "markerClickListener");
        markers.onMarkerClick(marker(map, "1"));
        assertTrue(host.until(() -> screenShows("地点：位置(") && screenShows("出发时间：" + day(0) + " 04:00:00")));
        back();

        // the day: both trips, their counts summed
        click(R.id.xcgj_ll);
        front(XCGJActivity.class);
        assertEquals("2", host.front().getIntent().getStringExtra("type"));
        assertEquals("4", text(view(R.id.total_tv), 0));
        map = ((MapView) view(R.id.bmapView)).getMap();
        assertEquals(Arrays.asList("1", "1", "2", "2", "4", "4"), markerTypes(map));
    }
    // ------------------------------------------------------------------ alarms

    @Test
    public void alarmCountsOfTodayAndAPickedDayOpenAKindsList() {
        login();
        host.launch(BJJLMainPageActivity.class, null);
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
        c.add(Calendar.DATE, -1);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> text(view(R.id.csbj_tv), 0).equals("32")));
        assertEquals("0", text(view(R.id.fdbj_tv), 0));

        click(R.id.csbj_rl);
        BJJLForDetailActivity detail = front(BJJLForDetailActivity.class);
        assertEquals(15, detail.getIntent().getIntExtra("type", 0));
        assertEquals(day(-1), detail.getIntent().getStringExtra("date"));
        assertTrue(host.until(() -> alarms().getCount() == 30));
    }

    XListView alarmList() {
        return (XListView) view(R.id.xListView);
    }

    BJJLListAdapter alarms() {
        android.widget.ListAdapter a = alarmList().getAdapter();
        return (BJJLListAdapter) ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
    }

    View alarmRow(int i) {
        return alarms().getView(i, null, alarmList());
    }

    BJJLForDetailActivity openAlarms(int type, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BJJLForDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("date", date);
        return host.launch(BJJLForDetailActivity.class, intent);
    }

    @Test
    public void alarmListPagesDeletesBySwipeAndInEditModeAndLocates() {
        login();
        openAlarms(15, day(-1));
        assertTrue(host.until(() -> alarms().getCount() == 30));
        View first = alarmRow(0);
        assertEquals("(1)超速报警", text(first, R.id.title));
        assertEquals("川A12345", text(first, R.id.carno));
        assertTrue(text(first, R.id.address).startsWith("位置("));
        // the next page
        ObdTest.<View>field(alarmList(), XListView.class, "footer").performClick();
        assertTrue(host.until(() -> alarms().getCount() == 32));

        // a swipe's 删除
        String firstTime = text(alarmRow(0), R.id.date);
        alarmRow(0).findViewById(R.id.ll_menu).performClick();
        toastSays("删除成功");
        assertTrue(host.until(() -> alarms().getCount() == 31));
        assertTrue(!text(alarmRow(0), R.id.date).equals(firstTime));

        // edit mode: nothing selected is refused, then two rows
        host.front().findViewById(R.id.righttext).performClick();
        click(R.id.delete);
        confirm();
        toastSays("请选择删除项！");
        alarmRow(0).findViewById(R.id.checkBox).performClick();
        alarmRow(1).findViewById(R.id.checkBox).performClick();
        click(R.id.delete);
        confirm();
        assertTrue(host.until(() -> alarms().getCount() == 29));

        // locate: a row with a position opens the map on it
        host.front().findViewById(R.id.righttext).performClick();
        alarmRow(0).findViewById(R.id.btnQuick).performClick();
        front(QuickLocationActivity.class);
        assertTrue(host.front().getIntent().getSerializableExtra("data") instanceof java.util.HashMap);
    }

    void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    @Test
    public void anAlarmWithoutAPositionSaysItsPlaceIsUnknown() {
        login();
        openAlarms(14, day(0));
        assertTrue(host.until(() -> alarms().getCount() == 1));
        View row = alarmRow(0);
        assertEquals("(1)拔出报警", text(row, R.id.title));
        assertEquals("报警位置未知", text(row, R.id.address));
        row.findViewById(R.id.btnQuick).performClick();
        toastSays("报警位置未知");
    }
    // ------------------------------------------------------------------ car check

    /** The texts of a result column (its title, then one line per fault or 完美). */
    List<String> lines(int id) {
        android.view.ViewGroup g = (android.view.ViewGroup) view(id);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < g.getChildCount(); i++) texts.add(text(g.getChildAt(i), R.id.textView));
        return texts;
    }

    /** The device has no fault codes now (as after a repair): the stand-in's state, reached by reflection. */
    void repairTheCar() {
        Object cw = field(backend, Backend.class, "cwApi");
        for (Object part : ObdTest.<Object[]>field(cw, stub.backend.CwApi.class, "parts"))
            if (part.getClass().getSimpleName().equals("ObdApi"))
                for (Object d : ObdTest.<java.util.Map<String, ?>>field(part, part.getClass(), "devices").values())
                    ObdTest.<java.util.Map<?, ?>>field(d, d.getClass(), "faults").clear();
    }

    @Test
    public void carCheckWalksTheFourSystemsShowsTheFaultsThenTheStoredReport() {
        login();
        host.launch(CarDoctorActivity.class, null);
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
        repairTheCar();
        login();
        host.launch(CarDoctorActivity.class, null);
        host.run(16000);
        assertEquals("恭喜您!您的车辆没有任何故障。\n请放心驾驶", text(view(R.id.checkResult), 0));
        assertEquals(View.VISIBLE, view(R.id.recommendLl).getVisibility());
        assertEquals("机油保养套餐", text(view(R.id.checkOk_company_serviceinfo), 0));
        assertEquals("¥299", text(view(R.id.checkOk_company_current_price), 0));
        assertEquals(2, ((android.view.ViewGroup) view(R.id.recommendItemLl)).getChildCount());
        String km = text(view(R.id.checkOk_baoyang_km), 0);
        assertTrue(km, km.matches("距离下次保养还有:1\\d\\dkm"));
        click(R.id.haveBaoYang_tv);
        assertTrue(host.until(() -> view(R.id.haveBaoYang_tv).getVisibility() == View.GONE));
        assertEquals(km, text(view(R.id.checkOk_baoyang_km), 0));
    }

    @Test
    public void checkHistoryShowsEachDatesReportOrTheEmptyState() {
        login();
        host.launch(CheckHistoryActivity.class, null);
        assertTrue(host.until(() -> view(R.id.haveError_show_ll).getVisibility() == View.VISIBLE));
        assertTrue(text(view(R.id.date_tv), 0).startsWith(Utils.tihuan(1, day(-2))));
        assertEquals("检测14项目,共发现1项目故障", text(view(R.id.show_errorSize_tv), 0));
        assertTrue(text(view(R.id.show_error_tv), 0).contains("P0301 1缸检测到失火"));
        click(R.id.right_ll);
        assertTrue(host.until(() -> view(R.id.badInfoLl).getVisibility() == View.VISIBLE
                && lines(R.id.powerResultLl).equals(Arrays.asList("完美"))));
        assertTrue(text(view(R.id.date_tv), 0).startsWith(Utils.tihuan(1, day(-6))));
    }
    // ------------------------------------------------------------------ income

    /** A pull on the income list: down (refresh) or up (more), as the list's gesture would call its listener. */
    void pull(boolean down) {
        PullToRefreshListView list = (PullToRefreshListView) view(R.id.xListView);
        PullToRefreshBase.OnRefreshListener2<ListView> l = field(list, PullToRefreshBase.class, "mOnRefreshListener2");
        if (down) l.onPullDownToRefresh(list);
        else l.onPullUpToRefresh(list);
    }

    int incomeRows() {
        return ((PullToRefreshListView) view(R.id.xListView)).getRefreshableView().getAdapter().getCount() - 2;
    }

    @Test
    public void incomeRowsArePagedAndTheTotalsShowTheYears() {
        login();
        host.launch(IncomeListActivity.class, null);
        assertTrue(host.until(() -> incomeRows() == 5));
        ListView list = ((PullToRefreshListView) view(R.id.xListView)).getRefreshableView();
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(day(-1), text(first, R.id.date_m));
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
        assertTrue(host.until(() -> text(view(R.id.incomecount_tv), 0).equals("42.30")));
        String year = day(0).substring(0, 4);
        assertEquals(year + "年", text(view(R.id.year_tv), 0));
        assertEquals("3.00元", text(view(R.id.befoer_year_money), 0));
        click(R.id.left_ll);
        assertEquals((Integer.parseInt(year) - 1) + "年", text(view(R.id.year_tv), 0));
    }

    @Test
    public void incomeTileOpensThePlansPageWhenTheUserHasNotJoined() {
        Object cw = field(backend, Backend.class, "cwApi");
        for (Object part : ObdTest.<Object[]>field(cw, stub.backend.CwApi.class, "parts"))
            if (part.getClass().getSimpleName().equals("ObdApi"))
                for (Object d : ObdTest.<java.util.Map<String, ?>>field(part, part.getClass(), "devices").values()) {
                    try {
                        java.lang.reflect.Field f = d.getClass().getDeclaredField("joined");
                        f.setAccessible(true);
                        f.setBoolean(d, false);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
        login();
        click(R.id.rbtab2);
        host.run(200);
        View incomeTile = view(R.id.include_item4_1);
        assertTrue(host.until(() -> incomeTile.getVisibility() == View.VISIBLE && text(incomeTile, R.id.showNum).equals("安全开车赚钱")));
        click(R.id.include_item4_1);
        WebActivity2 web = front(WebActivity2.class);
        assertEquals(UrlConst.BuyCheBao, web.getIntent().getStringExtra("url"));
    }
    // ------------------------------------------------------------------ all trips

    String figure(int tile) {
        return text(view(tile), R.id.content);
    }

    void pickDate(int id, int offset) {
        click(id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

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
        assertTrue(host.until(() -> logHasCall("getObdHistory", "start_time=" + week.get("mon") + "&end_time=" + week.get("sun"))));
        click(R.id.month);
        java.util.Map<String, String> month = Utils.getMonthDate();
        assertTrue(host.until(() -> logHasCall("getObdHistory", "start_time=" + month.get("monthF") + "&end_time=" + month.get("monthL"))));

        // a chosen range: from three days ago to today, all four trips
        pickDate(R.id.sdate_tv, -3);
        host.run(200);
        pickDate(R.id.edate_tv, 0);
        assertTrue(host.until(() -> logHasCall("getObdHistory", "start_time=" + day(-3) + "&end_time=" + day(0))));
        host.run(300);
        assertEquals("39.83", figure(R.id.speed1));
        assertEquals("39", figure(R.id.warnning));

        click(R.id.btnLook);
        BJJLForDetailActivity alarms = front(BJJLForDetailActivity.class);
        assertEquals(day(-3), alarms.getIntent().getStringExtra("start_time"));
        assertTrue(host.until(() -> alarms().getCount() == 2));
        back();
        click(R.id.btnXcgj);
        front(XCGJActivity.class);
        BaiduMap map = ((MapView) view(R.id.bmapView)).getMap();
        assertTrue(host.until(() -> overlays(map).stream().filter(o -> o instanceof Polyline).count() == 4));
    }

    boolean logHasCall(String fn, String part) {
        synchronized (backend.log) {
            for (String l : backend.log) if (l.contains("function=" + fn) && l.replaceAll("(uid|hphm)=[^&]*&?", "").contains(part)) return true;
        }
        return false;
    }
    // ------------------------------------------------------------------ home page links, old stats page

    @Test
    public void homePageLinksOpenTheObdScreens() {
        login();
        click(R.id.rbtab1);
        host.run(200);
        WebView web = (WebView) fragmentView(FragmentHomePage.class).findViewById(R.id.home_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, UrlConst.HomePageUrl);
        Object[][] links = {{"index_Vehicle_alarm", BJJLMainPageActivity.class}, {"index_Vehicle_detection", CarDoctorActivity.class},
                {"xingchejilu", XCJLMainPageActivity.class}, {"zuorishouru", IncomeListActivity.class},
                {"warningtwo", BJJLForDetailActivity.class}};
        for (Object[] link : links) {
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
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCXTPage()).commitNow();
        assertTrue(host.until(() -> text(view(R.id.jrxc_tv), 0).equals("19.40")));
        assertEquals(View.VISIBLE, view(R.id.haveobd_sv).getVisibility());
        assertEquals("6", text(view(R.id.bj_numbers), 0));
        assertEquals("2", text(view(R.id.fdbj_tx_number_tv), 0));
        assertEquals(View.GONE, view(R.id.tcbj_tx_number_tv).getVisibility());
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
        assertEquals(11, host.front().getIntent().getIntExtra("type", 0));
    }
}
