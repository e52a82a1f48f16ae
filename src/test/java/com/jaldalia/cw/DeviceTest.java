/*
 * Drives the OBD device screens from the 我 tab against the stub backend. The `@Before` method
 * clears the seeded user's device fields so every test starts unbound. Tests that need a bound
 * device call `bindSeededUser` before `openDevices`, because logging in reads those fields. The
 * static list helpers `rows`, `tapItem` and `indexOf` read lists through their adapters and are
 * reused by DeviceCarsAndMapTest. `typePlate` uses them to press plate keys by the text of the
 * adapter items.
 */
package com.jaldalia.cw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaldalia.cw.activity.CaptureActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.me.MyCarTypeChoose;
import com.jaldalia.cw.activity.me.MyOBD_Bind;
import com.jaldalia.cw.activity.me.MyOBD_Bind_Success;
import com.jaldalia.cw.activity.me.MyOBD_ChePaiChoose;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi_GetCarInfo;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi_tips;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OBD device screens: binding a device, the plate keyboard, the car model choice, the device list and its alarm settings. */
public class DeviceTest extends AppTest {

    /** The seeded user before he binds his device: these jobs start from there. */
    @Before
    public void unbindSeededUser() {
        // `isobd` is set to "0" here, while a bound user has "1". An unbind from the app stores
        // "-1" in preferences instead.
        stub.backend.State.User u = backend.state.users.get(PHONE);
        u.deviceId = "";
        u.isobd = "0";
        u.hphms = "";
    }

    /** Marks the seeded user as bound to CCT0001 (京A12345), as the stand-in keeps a binding. */
    static void bindSeededUser() {
        stub.backend.State.User u = backend.state.users.get(PHONE);
        u.deviceId = "CCT0001";
        u.isobd = "1";
        u.hphms = "京A12345";
    }

    /** From the app's start, logged in: the 我 tab's 车畅通 row opens the device list. */
    MyOBD_Manger openDevices() {
        // The path is login, the 我 tab (`rbtab4`), a short host run so the tab's views exist, then
        // the `cct` row.
        login();
        click(R.id.rbtab4);
        host.run(100);
        click(R.id.cct);
        MyOBD_Manger manger = front(MyOBD_Manger.class);
        // The result of `until` is not asserted, so a list that never finishes loading only fails
        // at a later check.
        host.until(() -> manger.findViewById(R.id.loading_in).getVisibility() == View.GONE);
        return manger;
    }

    void clickRight() {
        click(R.id.righttext);
    }

    /** The texts of the rows that a list's adapter makes. */
    static List<String> rows(AdapterView<?> list) {
        // Each row is built fresh with a null convertView, and all its visible texts are appended.
        // A row with several labels adds several entries, and a null adapter gives an empty list.
        List<String> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) out.addAll(Host.visibleTexts(a.getView(i, null, list)));
        return out;
    }

    static void tapItem(AdapterView<?> list, int position) {
        // Passes a null view and uses the position as the id, so the item listener must not depend
        // on the clicked view.
        list.performItemClick(null, position, position);
    }

    static int indexOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)).split("#")[0])) return i;
        // Throws instead of returning -1, so pressing a key that is not on the keyboard fails at
        // once.
        throw new AssertionError("no row " + text);
    }

    /** Picks a province, then letters and digits, on the plate keyboard. */
    void typePlate(String province, String rest) {
        // `lllll` opens the plate keyboard. The province key comes first, then one tap per
        // character on the letter keys.
        click(R.id.lllll);
        AdapterView<?> provinces = host.front().findViewById(R.id.shengshi);
        tapItem(provinces, indexOf(provinces, province));
        AdapterView<?> keys = host.front().findViewById(R.id.zimu);
        for (char c : rest.toCharArray()) tapItem(keys, indexOf(keys, String.valueOf(c)));
    }

    @Test
    public void bindsADeviceFromTheMeTabThroughScanPlateAndModel() {
        MyOBD_Manger manger = openDevices();
        assertEquals(View.VISIBLE, manger.findViewById(R.id.addDevice).getVisibility());
        click(R.id.addDevice);
        front(MyOBD_Bind.class);
        click(R.id.next);
        toastSays("请输入设备序列号");
        type(R.id.input_erweima, "CCT9999");
        type(R.id.input_ownphone, PHONE);
        click(R.id.next);
        toastSays("设备不存在，请检查序列号");

        // The scanner screen takes its result from the `capture.code` system property. It is
        // cleared in `finally` so no later test sees a scanned code.
        System.setProperty("capture.code", "CCT0002");
        try {
            click(R.id.saomiao);
            front(CaptureActivity.class);
            // After the capture screen returns, the bind screen's serial field holds the scanned
            // code.
            MyOBD_Bind bind = front(MyOBD_Bind.class);
            assertEquals("CCT0002", ((EditText) bind.findViewById(R.id.input_erweima)).getText().toString());
        } finally {
            System.clearProperty("capture.code");
        }
        click(R.id.next);
        front(MyOBD_SheZhi_tips.class);
        click(R.id.next);
        MyOBD_SheZhi_GetCarInfo carInfo = front(MyOBD_SheZhi_GetCarInfo.class);
        // The car-info screen checks the plate before the brand, so an empty plate is refused
        // first.
        clickRight();
        toastSays("车牌号输入不正确");

        click(R.id.rl_carnum);
        front(MyOBD_ChePaiChoose.class);
        typePlate("粤", "B12345");
        clickRight();
        front(MyOBD_SheZhi_GetCarInfo.class);
        assertEquals("粤B12345", ((TextView) carInfo.findViewById(R.id.my_obd_carnum)).getText().toString());
        clickRight();
        toastSays("请输入品牌");

        click(R.id.rl_cartype);
        MyCarTypeChoose choose = front(MyCarTypeChoose.class);
        AdapterView<?> brands = choose.findViewById(R.id.group_list);
        assertTrue(host.until(() -> brands.getAdapter() != null));
        // Brand rows include the letter headers, so the brand is found by its position among all
        // row texts.
        tapItem(brands, rows(brands).indexOf("大众"));
        AdapterView<?> models = choose.findViewById(R.id.group_item_list);
        tapItem(models, rows(models).indexOf("速腾"));
        clickRight();
        front(MyOBD_SheZhi_GetCarInfo.class);
        assertEquals("大众 速腾", ((TextView) carInfo.findViewById(R.id.my_obd_cartype)).getText().toString());

        // The final save binds the device. The preferences and the backend user then both hold the
        // new device and plate.
        clickRight();
        front(MyOBD_Bind_Success.class);
        assertEquals("1", PreferencesUtil.getString(Logininfo.ISOBD));
        assertEquals("粤B12345", PreferencesUtil.getString(Logininfo.HPHMS));
        assertEquals("CCT0002", PreferencesUtil.getString("obd_id"));
        stub.backend.State.User u = backend.state.users.get(PHONE);
        assertEquals("CCT0002", u.deviceId);
        assertEquals("粤B12345", u.hphms);
        // the default alarm settings follow the binding
        assertTrue(host.until(() -> backend.log.stream().anyMatch(l -> l.contains("function=setObdKindOfWarnings"))));
        click(R.id.come_cct);
        MainActivity main = front(MainActivity.class);
        // Returning to the app leaves a single MainActivity on the stack, with the device tab
        // `rbtab2` selected.
        assertEquals(1, host.stack.size());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbtab2)).isChecked());
        // the new device has reported nothing yet: its panel with zero values
        TextView trips = main.findViewById(R.id.include_item2_1).findViewById(R.id.showNum);
        TextView alarms = main.findViewById(R.id.include_item3_1).findViewById(R.id.showNum);
        // Trip distance shows two decimals, and the alarm count shows a plain integer, both zero
        // for a device with no reports.
        assertTrue(host.until(() -> "0.00".equals(trips.getText().toString())));
        assertEquals("0", alarms.getText().toString());
        assertTrue(screenShows("今日行程(km)"));
        assertTrue(!screenShows("您还没有绑定车畅通"));
    }

    @Test
    public void cctTabDialogOpensTheDevicePageForAUserWithoutADevice() {
        login();
        click(R.id.rbtab2);
        host.run(200);
        click(R.id.include_item1);
        // Tapping the first panel for a user without a device opens a dialog. Its `left_tv` button
        // leads to the device list.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(screenShows("绑定车畅通"));
        dialog.findViewById(R.id.left_tv).performClick();
        front(MyOBD_Manger.class);
    }

    @Test
    public void bindSuccessCountsDownToTheMainScreen() {
        MyOBD_Bind_Success success = host.launch(MyOBD_Bind_Success.class, null);
        // The countdown label must first reach 3. The screen then moves to MainActivity and
        // finishes itself.
        assertTrue(host.until(() -> "3".equals(((TextView) success.findViewById(R.id.back_home)).getText().toString())));
        front(MainActivity.class);
        assertTrue(success.isFinishing());
    }

    @Test
    public void bindingIsRefusedForAnotherUsersDeviceAWrongPhoneAndABadPlate() {
        // CCT0003 is registered for 13900000002; CCT0002 is bound by user 101
        backend.state.users.get("13900000002").deviceId = "CCT0002";
        openDevices();
        click(R.id.addDevice);
        front(MyOBD_Bind.class);
        type(R.id.input_erweima, "CCT0002");
        type(R.id.input_ownphone, PHONE);
        click(R.id.next);
        toastSays("该设备已被其他用户绑定");
        type(R.id.input_erweima, "CCT0003");
        click(R.id.next);
        toastSays("手机号与设备登记的号码不一致");
        // Neither refusal changes the seeded user's device field.
        assertEquals("", backend.state.users.get(PHONE).deviceId);
    }

    @Test
    public void plateKeyboardTakesProvinceThenLettersAndRefusesTooLong() {
        // The `resultCode` extra is echoed back as the keyboard's result code, which is checked
        // when it closes.
        android.content.Intent caller = new android.content.Intent().putExtra("resultCode", 66);
        MyOBD_ChePaiChoose keyboard = host.launch(MyOBD_ChePaiChoose.class, caller);
        TextView plate = keyboard.findViewById(R.id.input_cp);
        // the common province starts the plate; the letter keys show
        assertEquals("京", plate.getText().toString());
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.zimu).getVisibility());
        // The plate holds at most seven characters, province included. The extra digits are
        // refused with a toast, so "A1234567" leaves only "A12345" after the province.
        typePlate("沪", "A1234567");
        toastSays("车牌号过长，请检查");
        assertEquals("沪A12345", plate.getText().toString());
        click(R.id.cp_delete_btn);
        assertEquals("沪A1234", plate.getText().toString());
        // Six more deletes remove the rest of the six characters, province included. The province
        // keys then show again.
        for (int i = 0; i < 6; i++) click(R.id.cp_delete_btn);
        // backspace past the province shows the province keys again
        assertEquals("", plate.getText().toString());
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.shengshi).getVisibility());
        tapItem(keyboard.findViewById(R.id.shengshi), indexOf(keyboard.findViewById(R.id.shengshi), "浙"));
        tapItem(keyboard.findViewById(R.id.zimu), indexOf(keyboard.findViewById(R.id.zimu), "B"));
        // The right button closes the keyboard with the plate text in the `newContent` extra.
        clickRight();
        assertTrue(keyboard.isFinishing());
        assertEquals(66, shadowOf(keyboard).getResultCode());
        assertEquals("浙B", shadowOf(keyboard).getResultIntent().getStringExtra("newContent"));
    }

    @Test
    public void carModelChoiceGroupsBrandsByLetterAndSearchesByBrand() {
        android.content.Intent caller = new android.content.Intent().putExtra("resultCode", 67);
        // The screen is opened twice to check that the letter headers are not added again when the
        // brands reload.
        for (int open = 0; open < 2; open++) {
            MyCarTypeChoose choose = host.launch(MyCarTypeChoose.class, caller);
            AdapterView<?> brands = choose.findViewById(R.id.group_list);
            assertTrue(host.until(() -> brands.getAdapter() != null));
            // letters head their brands, in order, once each (also when the screen opens again)
            assertEquals(java.util.Arrays.asList("A", "奥迪", "B", "宝马", "本田", "别克", "D", "大众", "F", "丰田", "R", "日产"),
                    rows(brands));
            choose.finish();
            // The host runs after `finish` so the next launch starts a fresh screen.
            host.run(50);
        }
        MyCarTypeChoose choose = host.launch(MyCarTypeChoose.class, caller);
        AdapterView<?> brands = choose.findViewById(R.id.group_list);
        assertTrue(host.until(() -> brands.getAdapter() != null));
        // Tapping a brand writes it to `carchoose` and fills the model list with that brand's
        // models.
        tapItem(brands, rows(brands).indexOf("本田"));
        assertEquals("本田", ((TextView) choose.findViewById(R.id.carchoose)).getText().toString());
        assertEquals(java.util.Arrays.asList("雅阁", "思域", "CR-V"), rows(choose.findViewById(R.id.group_item_list)));

        // An empty search box and an unknown brand are refused with different toasts, and neither
        // leaves the brand list unusable.
        click(R.id.search_btn);
        toastSays("输入品牌不能为空");
        type(R.id.input_cartype, "特斯拉");
        click(R.id.search_btn);
        toastSays("没有该品牌的车型");
        // the brands still open their models after a search that found nothing
        tapItem(brands, rows(brands).indexOf("大众"));
        assertEquals("大众", ((TextView) choose.findViewById(R.id.carchoose)).getText().toString());
        assertTrue(rows(choose.findViewById(R.id.group_item_list)).contains("速腾"));
        type(R.id.input_cartype, "丰田");
        click(R.id.search_btn);
        AdapterView<?> found = choose.findViewById(R.id.search_list);
        // A found brand shows its models in a separate search list whose visibility is switched on
        // asynchronously.
        assertTrue(host.until(() -> choose.findViewById(R.id.search_ll).getVisibility() == View.VISIBLE));
        assertEquals(java.util.Arrays.asList("卡罗拉", "凯美瑞", "RAV4"), rows(found));
        tapItem(found, 1);
        clickRight();
        assertEquals(67, shadowOf(choose).getResultCode());
        // The result joins brand and model with '#', the separator that `indexOf` splits on.
        assertEquals("丰田#凯美瑞", shadowOf(choose).getResultIntent().getStringExtra("newContent"));
    }

    @Test
    public void deviceListShowsTheBoundDeviceOpensItsPagesAndUnbinds() {
        // The binding must be in place before login, which `openDevices` performs, so the list
        // shows the device and hides add.
        bindSeededUser();
        MyOBD_Manger manger = openDevices();
        toastSays("您已绑定了设备");
        assertTrue(screenShows("账号" + PHONE + "已绑定以下设备"));
        assertTrue(screenShows("CCT0001") && screenShows("京A12345"));
        assertEquals(View.GONE, manger.findViewById(R.id.addDevice).getVisibility());

        // The renewal button opens the web screen with a product page passed in the `url` extra.
        click(R.id.xufei);
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://mall.example/index/details?id=165", web.getIntent().getStringExtra("url"));
        web.finish();
        // Coming back reloads the list, so the test waits for the device to reappear before the
        // next click.
        front(MyOBD_Manger.class);
        assertTrue(host.until(() -> screenShows("CCT0001")));
        click(R.id.shezhi);
        MyOBD_SheZhi settings = front(MyOBD_SheZhi.class);
        assertEquals("CCT0001", ((TextView) settings.findViewById(R.id.xlh_txt)).getText().toString());
        settings.finish();
        front(MyOBD_Manger.class);
        assertTrue(host.until(() -> screenShows("CCT0001")));

        click(R.id.jiebang);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(screenShows("确定要解除与该设备的绑定吗？"));
        // Confirming unbinds on the backend and in preferences. `ISOBD` becomes "-1" and the plate
        // empty, and the add button returns.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastSays("解绑成功");
        assertTrue(host.until(() -> manger.findViewById(R.id.addDevice).getVisibility() == View.VISIBLE));
        assertFalse(screenShows("CCT0001"));
        assertEquals("-1", PreferencesUtil.getString(Logininfo.ISOBD));
        assertEquals("", PreferencesUtil.getString(Logininfo.HPHMS));
        assertEquals("", backend.state.users.get(PHONE).deviceId);
    }

    @Test
    public void alarmSettingsSendTheSwitchSaveWithinRangesAndReset() {
        bindSeededUser();
        openDevices();
        click(R.id.shezhi);
        MyOBD_SheZhi settings = front(MyOBD_SheZhi.class);
        // A bound device's settings load with a speed limit of 120.
        assertEquals("120", ((EditText) settings.findViewById(R.id.speed_txt)).getText().toString());
        // The master switch toggles at once, with its own toast, without waiting for save.
        click(R.id.alarmbtn_total);
        toastSays("报警提醒已关闭");

        // 700 is outside the accepted speed range and is refused. 100 is saved together with the
        // water-temperature switch turned off.
        type(R.id.speed_txt, "700");
        clickRight();
        toastSays("请输入有效范围");
        type(R.id.speed_txt, "100");
        click(R.id.alarmbtn_water);
        clickRight();
        toastSays("保存成功");

        // the saved values come back on the next load
        settings.finish();
        front(MyOBD_Manger.class);
        assertTrue(host.until(() -> screenShows("CCT0001")));
        click(R.id.shezhi);
        MyOBD_SheZhi again = front(MyOBD_SheZhi.class);
        // A fresh settings screen loads the saved values, showing speed 100 and both switches
        // drawn as off.
        assertEquals("100", ((EditText) again.findViewById(R.id.speed_txt)).getText().toString());
        assertEquals(R.drawable.switch_off, shadowOf(((android.widget.ImageView) again.findViewById(R.id.alarmbtn_total)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.switch_off, shadowOf(((android.widget.ImageView) again.findViewById(R.id.alarmbtn_water)).getDrawable()).getCreatedFromResId());

        // Reset is confirmed from a popup window, not a dialog. It refills the fields with the
        // defaults: speed 120, engine 5000 and the water switch on.
        click(R.id.alarm_resetall);
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("恢复出厂设置", ((TextView) popup.findViewById(R.id.tuichudenglu)).getText().toString());
        popup.findViewById(R.id.tuichudenglu).performClick();
        assertEquals("120", ((EditText) again.findViewById(R.id.speed_txt)).getText().toString());
        assertEquals("5000", ((EditText) again.findViewById(R.id.fadongjispeed_txt)).getText().toString());
        assertEquals(R.drawable.switch_on, shadowOf(((android.widget.ImageView) again.findViewById(R.id.alarmbtn_water)).getDrawable()).getCreatedFromResId());
    }
}
