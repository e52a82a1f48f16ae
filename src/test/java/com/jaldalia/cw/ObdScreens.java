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

/** 车畅通 screens: shared set-up and helpers of ObdTest and ObdRecordsTest (the seeded bound user 13900000001). */
@SuppressWarnings("unchecked")
public abstract class ObdScreens extends AppTest {
    /** the seeded user without a device */
    static final String PHONE_NO_DEVICE = "13900000002";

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

    ListView tripList() {
        return (ListView) view(R.id.xcjl_lv);
    }

    /** The rows the trip list shows now (laid out as a screen would). */
    View tripRow(int i) {
        ListView list = tripList();
        return list.getAdapter().getView(i, null, list);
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

    void enterCode(String code) {
        int[] boxes = {R.id.pw1, R.id.pw2, R.id.pw3, R.id.pw4};
        for (int i = 0; i < 4; i++) type(boxes[i], code.substring(i, i + 1));
        host.run(200);
    }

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

    void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    /** The texts of a result column (its title, then one line per fault or 完美). */
    List<String> lines(int id) {
        android.view.ViewGroup g = (android.view.ViewGroup) view(id);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < g.getChildCount(); i++) texts.add(text(g.getChildAt(i), R.id.textView));
        return texts;
    }

    /** The stand-in's devices (its state, reached by reflection). */
    static List<Object> devices() {
        Object cw = field(backend, Backend.class, "cwApi");
        for (Object part : ObdScreens.<Object[]>field(cw, stub.backend.CwApi.class, "parts"))
            if (part.getClass().getSimpleName().equals("ObdApi"))
                return new ArrayList<>(ObdScreens.<java.util.Map<String, Object>>field(part, part.getClass(), "devices").values());
        throw new AssertionError("no ObdApi");
    }

    /** The device has no fault codes now (as after a repair). */
    void repairTheCar() {
        for (Object d : devices()) ObdScreens.<java.util.Map<?, ?>>field(d, d.getClass(), "faults").clear();
    }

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

    boolean logHasCall(String fn, String part) {
        synchronized (backend.log) {
            for (String l : backend.log) if (l.contains("function=" + fn) && l.replaceAll("(uid|hphm)=[^&]*&?", "").contains(part)) return true;
        }
        return false;
    }

}
