/*
 * Exercises the "我" tab's profile editing, avatar change, settings switches, login-password change
 * and privacy-password flows against the stub backend. openProfile and openSettings log in and
 * navigate from the main screen. The field editors return to the same profile screen, which keeps
 * the edited values until its save button sends them. Each test ends by reading the backend user
 * record and the saved preferences, to show that the change reached both.
 */
package com.jaldalia.cw;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.widget.EditText;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.chexing.activity.MyBlackListActivity;
import com.jaldalia.cw.activity.FragmentFindPage;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.me.MyPersonInfoActivity;
import com.jaldalia.cw.activity.me.MySheZhiPayPwd;
import com.jaldalia.cw.activity.me.MySheZhi_ChangePwd;
import com.jaldalia.cw.activity.me.MySheZhi_PersonalPWD;
import com.jaldalia.cw.activity.me.MyShiZhi;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.activity.me.MyUpdateInfoSex;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.ConstantUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: the "我" tab's avatar opens MyPersonInfoActivity; its rows edit the fields and 保存 sends them. */
public class ProfileTest extends AppTest {

    /**
     * The backend's record for the logged-in phone number, read after saving.
     */
    private State.User me() {
        return backend.state.users.get(PHONE);
    }

    private MyPersonInfoActivity openProfile() {
        login();
        click(R.id.rbtab4);
        host.run(100);
        // On the tab this image opens the profile screen. On the profile screen the same id opens
        // the avatar popup instead, which avatarMenu relies on.
        click(R.id.user_head_cricleimg);
        return front(MyPersonInfoActivity.class);
    }

    /**
     * Reads from whatever screen is in front, so it must be called after the expected screen
     * opens.
     */
    private String text(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    /** Types into MyUpdateInfo and taps 保存. */
    private void update(String value) {
        type(R.id.edittext, value);
        click(R.id.righttext);
    }

    @Test
    public void profileShowsSavedUserAndSavesEditedFields() {
        MyPersonInfoActivity info = openProfile();
        assertEquals("车友小王", text(R.id.me_info_xm));
        assertEquals("男", text(R.id.me_info_xb));
        assertEquals("1990-5-12", text(R.id.me_info_sz));
        assertEquals("金牛座", text(R.id.me_info_xz));
        assertEquals("工程师", text(R.id.me_info_zy));
        assertEquals("北京市海淀区", text(R.id.me_info_lxdz));

        // The name checks, traced: "" and a 31-character string both fail the count check. A
        // 21-character string passes that check but is too long. "王小车" returns to the same profile
        // instance and shows there.
        click(R.id.me_info_xm_ll);
        front(MyUpdateInfo.class);
        assertTrue(screenShows("姓名"));
        update("");
        assertEquals("输入信息的字数不合法", toast());
        update("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("输入信息的字数不合法", toast());
        update("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("名字长度过长", toast());
        update("王小车");
        assertEquals(info, front(MyPersonInfoActivity.class));
        assertEquals("王小车", text(R.id.me_info_xm));

        click(R.id.me_info_lxdz_ll);
        front(MyUpdateInfo.class);
        update("北京市西城区");
        front(MyPersonInfoActivity.class);

        // Saving with no choice is refused. rll_sex_g picks the value stored as "2" and shown as
        // 女.
        click(R.id.me_info_xb_ll);
        front(MyUpdateInfoSex.class);
        click(R.id.righttext);
        assertEquals("请选择性别", toast());
        click(R.id.rll_sex_g);
        click(R.id.righttext);
        front(MyPersonInfoActivity.class);
        assertEquals("女", text(R.id.me_info_xb));

        click(R.id.me_info_sz_ll);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (1992, 7, 1) is 1 August, shown zero-padded
        // as 1992-08-01. The sign field is recomputed from the new date.
        picker.updateDate(1992, 7, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertEquals("1992-08-01", text(R.id.me_info_sz));
        assertEquals("狮子座", text(R.id.me_info_xz));

        // One save sends every edit. The backend keeps the birth date in three fields, joined here
        // with "/" to compare, and the preferences get the name, sex and address too.
        click(R.id.righttext);
        toastSays("修改成功");
        assertTrue(info.isFinishing());
        assertEquals("王小车", me().name);
        assertEquals("2", me().sex);
        assertEquals("1992/08/01", me().birth_date + "/" + me().month + "/" + me().day);
        assertEquals("北京市西城区", me().addr);
        assertEquals("王小车", PreferencesUtil.getString(Logininfo.USERNAME));
        assertEquals("2", PreferencesUtil.getString(Logininfo.SEX));
        assertEquals("北京市西城区", PreferencesUtil.getString(Logininfo.ADDR));
    }

    private File picture(String path) throws Exception {
        // Creates parent directories and writes a real 400x300 PNG, so decoding the file at that
        // path yields a bitmap.
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void avatarMenu(MyPersonInfoActivity info, int item) {
        // Opens the avatar popup, then clicks the item with that id inside the popup's content
        // view.
        info.findViewById(R.id.user_head_cricleimg).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private Bitmap preview(Activity a) {
        // Returns the bitmap now shown in the head image. assertNotSame compares identity, so a
        // new object proves the preview was replaced.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_head_cricleimg)).getDrawable()).getBitmap();
    }

    @Test
    public void avatarFromGalleryAndCameraIsPreviewedAndUploadedOnSave() throws Exception {
        MyPersonInfoActivity info = openProfile();
        // run(300) lets the first avatar load settle, so that before is the image the screen
        // finally shows.
        host.run(300);
        Bitmap before = preview(info);

        Uri picked = Uri.parse("content://gallery.example/images/7");
        String path = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/picked.png").getPath();
        // The gallery result is resolved through the content resolver. The fake cursor answers
        // every column index with 0 and every string with the PNG path, whichever column the
        // screen asks for.
        shadowOf(info.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return path; }
            @Override public void close() { }
        });
        avatarMenu(info, R.id.images);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult delivers RESULT_OK with the picked uri to the screen, as if the gallery
        // had returned.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap fromGallery = preview(info);
        assertNotSame(before, fromGallery);

        avatarMenu(info, R.id.takePhoto);
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to a uri from the app's own provider authority. The result carries no
        // data, so the test writes headimage.jpg into PHOTO_PATH_DIR itself before delivering it.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jaldalia.cw.provider", output.getAuthority());
        picture(ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg");
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNotSame(fromGallery, preview(info));

        click(R.id.righttext);
        toastSays("修改成功");
        // Saving uploads the new avatar. The stored URL starts with the upload/head/100_ prefix
        // and is copied into the HEADURL preference.
        assertTrue(me().headurl.startsWith("http://img.carapp.example/upload/head/100_"));
        assertEquals(me().headurl, PreferencesUtil.getString(Logininfo.HEADURL));
    }

    /** From the "我" tab's header: the settings screen. */
    private MyShiZhi openSettings() {
        MainActivity main = login();
        click(R.id.rbtab4);
        host.run(100);
        // The settings button lives in the view of the FragmentFindPage fragment, so the test
        // finds that fragment among the main screen's fragments and clicks its rightImg.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentFindPage) f.getView().findViewById(R.id.rightImg).performClick();
        return front(MyShiZhi.class);
    }

    private boolean on(Activity a, int id) {
        // A switch counts as on only when its drawable was created from switch_on.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.switch_on;
    }

    /** Taps a row and takes the screen it starts before the host opens it. */
    private String opens(int id) {
        click(id);
        // The next started activity is taken from the application shadow, before the host brings
        // it to the front, and returned as its class name.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsSwitchesLoadAndSaveAndDoNotDisturbCarriesTheOthers() {
        MyShiZhi settings = openSettings();
        // The switches load with 1, 3 and 4 on and 2 off. Tapping 2 toasts and turns it on.
        assertTrue(host.until(() -> on(settings, R.id.simageview1) && on(settings, R.id.simageview4)));
        host.run(200);
        assertFalse(on(settings, R.id.simageview2));
        assertTrue(on(settings, R.id.simageview3));
        click(R.id.simageview2);
        toastSays("已开启");
        assertTrue(on(settings, R.id.simageview2));

        // Turning 4 off turns all four off. A freshly opened screen also loads all four off, so
        // the server stored the other three along with it.
        click(R.id.simageview4);
        toastSays("已关闭");
        for (int id : new int[]{R.id.simageview1, R.id.simageview2, R.id.simageview3, R.id.simageview4}) assertFalse(on(settings, id));
        MyShiZhi again = host.launch(MyShiZhi.class, null);
        host.run(500);
        for (int id : new int[]{R.id.simageview1, R.id.simageview2, R.id.simageview3, R.id.simageview4}) assertFalse(on(again, id));

        // Each row starts the matching screen.
        assertEquals(MyBlackListActivity.class.getName(), opens(R.id.rl_myblack));
        assertEquals(MySheZhiPayPwd.class.getName(), opens(R.id.rl_pay));
        assertEquals(MySheZhi_ChangePwd.class.getName(), opens(R.id.rl_psw1));
        assertEquals(MySheZhi_PersonalPWD.class.getName(), opens(R.id.rl_psw2));
    }

    /**
     * Fills the old, new and repeated passwords, then confirms.
     */
    private void changePwd(String old, String pwd, String again) {
        type(R.id.input_oldpwd, old);
        type(R.id.input_newpwd, pwd);
        type(R.id.reput_newpwd, again);
        click(R.id.queren_btn);
    }

    @Test
    public void changeLoginPasswordChecksOldOneAndNewOneLogsIn() {
        openSettings();
        click(R.id.rl_psw1);
        front(MySheZhi_ChangePwd.class);
        // A 5-character password is refused, a mismatch is refused, and a wrong old password is
        // refused by the server. Success returns to login, and the stored password is Utils.encode
        // of the new one.
        changePwd("123456", "abc12", "abc12");
        assertEquals("密码不能低于6位", toast());
        changePwd("123456", "abc123", "abc124");
        assertEquals("两次密码不一致", toast());
        changePwd("654321", "abc123", "abc123");
        toastSays("原密码错误");
        changePwd("123456", "abc123", "abc123");
        toastSays("密码修改成功，请重新登录");
        front(LoginActivity.class);
        assertEquals(Utils.encode("abc123"), me().password);

        // Logging in with the new password leaves MainActivity as the only screen on the stack.
        type(R.id.etsjh, PHONE);
        type(R.id.etpsw, "abc123");
        click(R.id.btlogin);
        assertTrue(host.until(() -> host.front() instanceof MainActivity && host.stack.size() == 1));
    }

    /** Taps the privacy switch and confirms the login password in its dialog. */
    private void confirmSwitch(String loginPwd) {
        click(R.id.pwd_door);
        // The dialog's view is an EditText; the login password is typed there before the positive
        // button is pressed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(loginPwd);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
    }

    @Test
    public void privacyPasswordIsSetWithTheLoginPasswordAndSwitchedOff() {
        openSettings();
        click(R.id.rl_psw2);
        MySheZhi_PersonalPWD screen = front(MySheZhi_PersonalPWD.class);
        assertFalse(on(screen, R.id.pwd_door));
        // A wrong login password is refused; the right one turns the switch on.
        confirmSwitch("000000");
        assertEquals("请输入正确的登录密码", toast());
        confirmSwitch("123456");
        assertTrue(on(screen, R.id.pwd_door));

        // Setting the password checks the login password again, and only start_input is corrected.
        // The server then records personalNeed "1" and personalIsFirst "0". The new password is
        // stored as Utils.encode of the password followed by "2015", and the same string is put in
        // the PWD preference.
        type(R.id.start_input, "000000");
        type(R.id.new_input, "4321");
        type(R.id.re_new_input, "4321");
        click(R.id.pwd_queding);
        assertEquals("请输入正确的登录密码", toast());
        type(R.id.start_input, "123456");
        click(R.id.pwd_queding);
        toastSays("个人隐私密码设置成功");
        assertTrue(screen.isFinishing());
        assertEquals("1", me().personalNeed);
        assertEquals("0", me().personalIsFirst);
        assertEquals(Utils.encode("4321" + "2015"), me().personalPwd);
        assertEquals(me().personalPwd, PreferencesUtil.getString(Logininfo.PWD));

        // A fresh screen loads with the switch on. Confirming with the login password turns it off
        // and sets personalNeed back to "0".
        MySheZhi_PersonalPWD again = host.launch(MySheZhi_PersonalPWD.class, null);
        assertTrue(on(again, R.id.pwd_door));
        confirmSwitch("123456");
        toastSays("隐私密码已关闭");
        assertFalse(on(again, R.id.pwd_door));
        assertEquals("0", me().personalNeed);
    }
}
