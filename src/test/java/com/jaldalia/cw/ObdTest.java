package com.jaldalia.cw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.cw.activity.FragmentCXTPage2;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.MySwipeRefreshLayout;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldalia.cw.activity.cct.XCGJActivity;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.State;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 车畅通: the tab, trips and their track, alarms, car check and income of the seeded bound user. */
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
        wheel.scrollTo(0, index * rowHeight);
        long t = android.os.SystemClock.uptimeMillis();
        wheel.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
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
    public void tripsOfAUserWithoutADeviceShowTheEmptyState() {
        loginAs(PHONE_NO_DEVICE);
        host.launch(XCJLMainPageActivity.class, null);
        toastSays("您还没有绑定车畅通");
        assertEquals(View.VISIBLE, view(R.id.noxsjl_ll).getVisibility());
        assertEquals(View.GONE, view(R.id.havexcjl_ll).getVisibility());
    }
}
