/*
 * Launches three screens straight from the host and checks what each shows and where its buttons
 * lead. The loading screen shows an update notice, and closing it goes to the main screen. The
 * alarm dialog is built from a wrapped map of alarm fields and jumps to the car-location screen.
 * The chat alert is built from title, message and cancel extras. Each test ends by asserting that
 * the screen it launched is finishing.
 */
package com.jaldalia.cw;

import android.content.Intent;

import com.jaldalia.cw.activity.LoadingActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.receiver.MyDialogActivity;
import com.jaldalia.cw.receiver.SerializableMap;
import com.jaldalia.cw.util.PreferencesUtil;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens that nothing in the start path opens: the update page, the alarm dialog and the chat part's alert. */
public class OpenScreensTest extends AppTest {

    @Test
    public void loadingShowsTheUpdateAndCloseGoesOnToMain() {
        LoadingActivity loading = host.launch(LoadingActivity.class, null);
        // The update text appears only after the update check has gone through the backend, so the
        // test polls with host.until instead of asserting at once.
        assertTrue(host.until(() -> screenShows("发现新版本\n优化行车记录")));
        // over TLS: the tunnel's CONNECT, then the request
        assertTrue(backend.log.contains("CONNECT updates.example:443 HTTP/1.1"));
        assertTrue(backend.log.contains("GET updates.example/mobile/android/1.0/cwapp.xml"));
        click(R.id.close_btn);
        front(MainActivity.class);
        assertTrue(loading.isFinishing());
        // The default true passed here means the assertion fails unless closing the notice
        // actually stored isFirst as false.
        assertFalse(PreferencesUtil.getBoolean("isFirst", true));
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
        // The dialog reads its fields from a SerializableMap under the "alarminfo" extra; the same
        // intent is reused for the second launch at the end.
        Intent intent = new Intent().putExtra("alarminfo", wrapped);
        MyDialogActivity dialog = host.launch(MyDialogActivity.class, intent);
        host.run(100);
        assertTrue(screenShows("报警:震动报警"));
        assertTrue(screenShows("亲爱的车主!您的爱车京A12345发出震动报警,请尽快查看车辆位置。"));
        assertTrue(screenShows("2026-12-01 08:30:00"));
        // The position line shows coordinates that differ from the raw lat and lng fields, so the
        // dialog does not print them as given.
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
    public void chatAlertShowsItsTitleAndCancelCloses() {
        Intent intent = new Intent().putExtra("title", "提示").putExtra("msg", "删除该好友?").putExtra("cancel", true);
        com.jaldalia.chexing.activity.AlertDialog alert = host.launch(com.jaldalia.chexing.activity.AlertDialog.class, intent);
        assertTrue(screenShows("提示"));
        click(R.id.btn_cancel);
        assertTrue(alert.isFinishing());
    }
}
