package com.jaldalia.cw;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jaldalia.chexing.activity.CWUserAgreement;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.SearchFriendActivity;
import com.jaldalia.cw.activity.CaptureActivity;
import com.jaldalia.cw.activity.FragmentChat;
import com.jaldalia.cw.activity.LoadingActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.BNDemoGuideActivity;
import com.jaldalia.cw.activity.cct.FindNearActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.LocationActivity;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.activity.me.BaseMap;
import com.jaldalia.cw.receiver.MyDialogActivity;
import com.jaldalia.cw.receiver.SerializableMap;
import com.jaldalia.cw.util.PreferencesUtil;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens that nothing in the start path opens: they open with the extras their callers pass. */
public class OpenScreensTest extends AppTest {

    @Test
    public void loadingShowsTheUpdateAndCloseGoesOnToMain() {
        LoadingActivity loading = host.launch(LoadingActivity.class, null);
        assertTrue(host.until(() -> screenShows("发现新版本\n优化行车记录")));
        assertTrue(backend.log.contains("GET updates.example/mobile/android/1.0/cwapp.xml"));
        click(R.id.close_btn);
        front(MainActivity.class);
        assertTrue(loading.isFinishing());
        assertFalse(PreferencesUtil.getBoolean("isFirst", true));
    }

    @Test
    public void chatPageShowsItsPanelsForAUserWhoIsNotLoggedIn() {
        FragmentActivity activity = host.launch(FragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentChat()).commitNow();
        host.run(200);
        assertTrue(screenShows("车信"));
        assertTrue(screenShows("车友圈") && screenShows("车队") && screenShows("小助手"));
        assertTrue(screenShows("暂无聊天消息"));
    }

    @Test
    public void alarmShowsPlateTimeAndAddressAndOpensTheCarLocation() {
        HashMap<String, String> alarm = new HashMap<>();
        String[][] fields = {{"id", "7"}, {"device_id", "D1"}, {"create_time", "2026-12-01 08:30:00"}, {"content", "震动"},
                {"is_delete", "0"}, {"is_read", "0"}, {"type", "震动报警"}, {"type_id", "09"}, {"tishi", ""},
                {"hphm", "京A12345"}, {"lat", "39.915"}, {"lng", "116.404"}};
        for (String[] f : fields) alarm.put(f[0], f[1]);
        SerializableMap wrapped = new SerializableMap();
        wrapped.setMap(alarm);
        Intent intent = new Intent().putExtra("alarminfo", wrapped);
        MyDialogActivity dialog = host.launch(MyDialogActivity.class, intent);
        host.run(100);
        assertTrue(screenShows("报警:震动报警"));
        assertTrue(screenShows("亲爱的车主!您的爱车京A12345发出震动报警,请尽快查看车辆位置。"));
        assertTrue(screenShows("2026-12-01 08:30:00"));
        assertTrue(screenShows("位置(39.922700,116.416627)"));
        click(R.id.lookCarLocation);
        front(QuickLocationActivity.class);
        assertTrue(dialog.isFinishing());
        assertTrue(screenShows("车牌: 京A12345") && screenShows("位置: 位置(39.922700,116.416627)"));

        MyDialogActivity again = host.launch(MyDialogActivity.class, intent);
        click(R.id.close);
        assertTrue(again.isFinishing());
    }

    @Test
    public void newScreensOpenWithTheirCallersExtras() {
        HashMap<String, String> car = new HashMap<>();
        car.put("lat", "39.915");
        car.put("lng", "116.404");
        car.put("hphm", "京A12345");
        Object[][] screens = {
                {ChatUIActivity.class, new Intent().putExtra("uid", "962666").putExtra("chattype", "1")
                        .putExtra("tonichen", "示例小助手").putExtra("headimg", "http://www.baidu.com")},
                {CarTeamChatUIActivity.class, new Intent().putExtra("uid", "88").putExtra("chattype", "3")
                        .putExtra("tonichen", "车队").putExtra("headimg", "")},
                {SearchFriendActivity.class, new Intent()},
                {CWUserAgreement.class, new Intent()},
                {QuickLocationActivity.class, new Intent().putExtra("data", car)},
                {FindNearActivity.class, new Intent().putExtra(FindNearActivity.Key, "加油站")},
                {LocationActivity.class, new Intent()},
                {BNDemoGuideActivity.class, new Intent().putExtra(GXLKActivity.ROUTE_PLAN_NODE,
                        new BNRoutePlanNode(116.404, 39.915, "我的位置", null, BNRoutePlanNode.CoordinateType.BD09_MC))},
                {CaptureActivity.class, new Intent().putExtra("type", "10")},
                {BaseMap.class, new Intent().putExtra("x", 116.404).putExtra("y", 39.915)},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = host.launch((Class<? extends Activity>) s[0], (Intent) s[1]);
            host.run(100);
            assertFalse(a.getClass().getSimpleName(), a.isFinishing());
        }
    }
}
