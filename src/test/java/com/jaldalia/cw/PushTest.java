/*
 * Calls the Baidu push receiver's callbacks directly while MainActivity runs, and checks where
 * each message type leads. The custom content is a JSON object with "type" and "content" fields,
 * which clicked builds before running the host so the resulting screen can open. The tests cover
 * routing of clicked notifications, alarm lookups by id, and the chat request that a
 * notification's arrival starts.
 */
package com.jaldalia.cw;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.receiver.BaiduPushMessageReceiver;
import com.jaldalia.cw.receiver.MyDialogActivity;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Baidu push: the receiver called as the push service calls it, while the app runs. */
public class PushTest extends AppTest {
    /**
     * A plain instance whose callbacks are invoked directly, not through a broadcast.
     */
    private final BaiduPushMessageReceiver receiver = new BaiduPushMessageReceiver();
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Written before the launch, so MainActivity already finds the stored value when it
        // starts.
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
    }

    private void clicked(String title, String description, String type, String content) {
        // Values are put into the JSON without escaping, so the strings used here contain no
        // quotes or backslashes.
        receiver.onNotificationClicked(app, title, description, "{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}");
        host.run(100);
    }

    @Test
    public void clicksRouteByMessageType() {
        // Both "cpushid" and "road" open GXLKActivity showing the description, and close hides
        // alarmll. "jaldalia" shows a dialog over the main screen, "ads" opens the message centre
        // and "url" loads content in WebActivity2.
        clicked("路况", "前方拥堵", "cpushid", "1");
        front(GXLKActivity.class);
        assertTrue(screenShows("前方拥堵"));
        click(R.id.close);
        assertEquals(View.GONE, host.front().findViewById(R.id.alarmll).getVisibility());
        host.front().finish();
        host.run(100);

        clicked("路况", "长安街施工", "road", "2");
        front(GXLKActivity.class);
        assertTrue(screenShows("长安街施工"));
        host.front().finish();
        host.run(100);

        clicked("系统消息", "系统将于今晚升级", "jaldalia", "3");
        front(MainActivity.class);
        assertTrue(screenShows("系统消息") && screenShows("系统将于今晚升级") && screenShows("我知道了"));

        clicked("活动", "新活动上线", "ads", "4");
        front(MeMessageCenterActivity.class);
        host.front().finish();
        host.run(100);

        clicked("网页", "打开看看", "url", "http://cwapp.carapp.example/news/1");
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://cwapp.carapp.example/news/1",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void anAlarmIdOpensTheAlarmWhoseLocationButtonShowsTheCar() {
        clicked("报警", "您的爱车发出震动报警", "alarm", "5002");
        // An alarm fetches its record by id from the API. The screen fills in the location
        // asynchronously, hence the wait for "位置(".
        assertTrue(backend.log.contains("GET api.carapp.example/?function=getObdWarningById&id=5002"));
        front(MyDialogActivity.class);
        assertTrue(host.until(() -> screenShows("位置(")));
        assertTrue(screenShows("报警:震动报警") && screenShows("2026-12-01 09:15:00"));
        assertTrue(screenShows("亲爱的车主!您的爱车京A12345发出震动报警,请尽快查看车辆位置。"));
        host.front().finish();
        host.run(100);

        // an unplug alarm asks who took the device out
        clicked("报警", "设备被拔出", "alarm", "5001");
        // For an unplug alarm the location button stays hidden. mebc_btn shows a check hint
        // without revealing it.
        MyDialogActivity unplug = front(MyDialogActivity.class);
        assertTrue(host.until(() -> !"".equals(((TextView) unplug.findViewById(R.id.address)).getText().toString())));
        assertEquals(View.GONE, unplug.findViewById(R.id.lookCarLocation).getVisibility());
        click(R.id.mebc_btn);
        assertTrue(screenShows("请检查设备是否插好"));
        assertEquals(View.GONE, unplug.findViewById(R.id.lookCarLocation).getVisibility());
        unplug.finish();
        host.run(100);

        clicked("报警", "设备被拔出", "alarm", "5001");
        MyDialogActivity other = front(MyDialogActivity.class);
        assertTrue(host.until(() -> !"".equals(((TextView) other.findViewById(R.id.address)).getText().toString())));
        String address = ((TextView) other.findViewById(R.id.address)).getText().toString();
        // otherbc_btn shows the earlier time. lookCarLocation then opens the car screen with the
        // plate, the same address and exactly one marker.
        click(R.id.otherbc_btn);
        assertTrue(screenShows("2026-12-01 08:30:00"));
        click(R.id.lookCarLocation);
        QuickLocationActivity car = front(QuickLocationActivity.class);
        assertTrue(screenShows("车牌: 京A12345") && screenShows("位置: " + address));
        assertEquals(1, PositionTest.shown(PositionTest.map(car), Marker.class).size());
        // The expected centre is the GPS position converted with gpsToBaidu, because the map works
        // in Baidu coordinates.
        assertTrue(PositionTest.same(com.jaldalia.cw.util.Utils.gpsToBaidu(PositionTest.CAR),
                PositionTest.map(car).getMapStatus().target));

        // an id the server does not know: its message
        clicked("报警", "?", "alarm", "9999");
        // An id the server does not know ends in a toast.
        toastSays("报警信息不存在");
    }

    @Test
    public void aChatMessageArrivalAsksForNewChatMessages() {
        receiver.onNotificationArrived(app, "车信", "你有新消息", "{\"type\":\"cx_message\",\"content\":\"1\"}");
        assertTrue(host.until(() -> backend.log.contains("POST api.carmsg.example/")));
        // Only log lines after this point are checked. The arrival of a different message type
        // must make no request to the chat server.
        int before = backend.log.size();
        receiver.onNotificationArrived(app, "路况", "拥堵", "{\"type\":\"cpushid\",\"content\":\"1\"}");
        host.run(300);
        backend.log.stream().skip(before).forEach(line -> assertTrue(line, !line.contains("carmsg")));
    }
}
