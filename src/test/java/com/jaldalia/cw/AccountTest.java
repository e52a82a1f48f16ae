/*
 * Drives the app's account flows end to end under Robolectric: registration with an SMS code,
 * login, password reset and logout. Each test works against a user added to the backend state and
 * checks toasts, saved preferences, the backend's user records and its request log. The helpers
 * reach the login screen from the Me tab of a fresh MainActivity and fill its two fields. Input
 * errors are provoked one at a time, each corrected before the next submit, so every toast checks
 * a single rule.
 */
package com.jaldalia.cw;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jaldalia.chexing.activity.CWUserAgreement;
import com.jaldalia.cw.activity.ForgetPassWord;
import com.jaldalia.cw.activity.FragmentFindPage;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.RegisterActivity;
import com.jaldalia.cw.activity.me.MyShiZhi;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits the host, the backend, the click, type and toast helpers, and the per-test reset from
 * AppTest.
 */
public class AccountTest extends AppTest {

    /** The "我" tab of a fresh start; tapping the name opens LoginActivity. */
    private LoginActivity openLogin() {
        // The first-run flag is cleared before the launch, as AppTest.login also does.
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
        click(R.id.rbtab4);
        // Gives the tab switch time to run before person_tv is looked up in the front activity.
        host.run(100);
        click(R.id.person_tv);
        return front(LoginActivity.class);
    }

    /** An account as the operator has it: a user who has chosen the car model he follows. */
    private void account(String phone, String password) {
        // The password is stored in the encoded form that registration writes, which the register
        // test asserts, so a plain-text login with the same password is accepted.
        backend.state.addUser(phone, Utils.encode(password)).focusedCar = "大众 速腾";
    }

    /**
     * Does not wait for the result; callers check the toast or the front activity afterwards.
     */
    private void login(String phone, String password) {
        type(R.id.etsjh, phone);
        type(R.id.etpsw, password);
        click(R.id.btlogin);
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() {
        openLogin();
        click(R.id.txzc);
        RegisterActivity reg = front(RegisterActivity.class);
        // A seven-digit number is refused before any code is requested.
        type(R.id.reg_mobile_number, "1380013");
        click(R.id.getverifynum);
        toastSays("手机号码格式错误");
        type(R.id.reg_mobile_number, "13800138001");
        click(R.id.getverifynum);
        toastSays("验证码已发送");
        // The countdown text only appears once the code request was accepted and the timer runs.
        assertTrue(host.until(() -> screenShows("重新获取5")));
        String code = smsCode("13800138001");

        // The code field is still empty here, yet the length rule is the one reported.
        type(R.id.reg_pwd1, "abc12");
        type(R.id.reg_pwd2, "abc12");
        click(R.id.register_next_btn);
        // These checks answer at once, so toast() is read directly; answers from the server are
        // awaited with toastSays instead.
        assertEquals("密码不能低于6位", toast());
        type(R.id.reg_pwd1, "abc123");
        type(R.id.reg_pwd2, "abc124");
        click(R.id.register_next_btn);
        assertEquals("两次密码不一致", toast());
        type(R.id.reg_pwd2, "abc123");
        ((CheckBox) reg.findViewById(R.id.agreement_check)).setChecked(false);
        click(R.id.register_next_btn);
        assertEquals("请同意用户协议", toast());
        ((CheckBox) reg.findViewById(R.id.agreement_check)).setChecked(true);
        type(R.id.reg_mobile_number, "138001380");
        click(R.id.register_next_btn);
        assertEquals("注册手机号码格式不正确", toast());
        type(R.id.reg_mobile_number, "13800138001");
        // Guarantees a wrong code: if the real code is 000000 it types 111111, otherwise 000000.
        type(R.id.yanzhengma, code.equals("000000") ? "111111" : "000000");
        click(R.id.register_next_btn);
        toastSays("验证码错误");

        type(R.id.yanzhengma, code);
        click(R.id.register_next_btn);
        front(MainActivity.class);
        // Only MainActivity is left on the stack, so the register and login screens have both
        // finished.
        assertEquals(1, host.stack.size());
        assertTrue(PreferencesUtil.getBoolean(Logininfo.LoginFlag));
        assertEquals(backend.state.users.get("13800138001").uid, PreferencesUtil.getString(Logininfo.UID));
        assertEquals(Utils.encode("abc123"), backend.state.users.get("13800138001").password);
        // The push binding is made after the login finishes, so it is awaited rather than read at
        // once.
        assertTrue(host.until(() -> backend.state.pushBindings.containsKey(PreferencesUtil.getString(Logininfo.UID))));
    }

    @Test
    public void agreementOpensFromRegisterAndBackKeepsFields() {
        openLogin();
        click(R.id.txzc);
        RegisterActivity reg = front(RegisterActivity.class);
        type(R.id.reg_mobile_number, "13800138002");
        click(R.id.user_degree);
        front(CWUserAgreement.class);
        assertTrue(screenShows("用户协议"));
        assertTrue(screenShows("账号与密码"));
        // Back from the agreement must return to the same RegisterActivity instance, so its text
        // fields keep what was typed.
        host.front().onBackPressed();
        host.run(100);
        assertEquals(reg, host.front());
        assertEquals("13800138002", ((EditText) reg.findViewById(R.id.reg_mobile_number)).getText().toString());
    }

    @Test
    public void loginSavesUserAndShowsNameWhileWrongInputIsRefused() {
        account("13800138003", "secret1");
        openLogin();
        // A ten-digit number fails the format check before the backend is asked.
        login("1380013800", "secret1");
        assertEquals("手机号码格式错误", toast());
        login("13800138003", "");
        assertEquals("请输入用户名和密码！", toast());
        login("13800138003", "secret2");
        toastSays("密码错误");

        login("13800138003", "secret1");
        MainActivity main = front(MainActivity.class);
        assertEquals("13800138003", PreferencesUtil.getString(Logininfo.PHONE));
        // The account string joins the phone, a fixed word and the plain password with colons.
        assertEquals("13800138003:jaldalia:secret1", MyApp.getAcconut());
        click(R.id.rbtab4);
        host.run(200);
        // The Me tab masks the middle four digits, so 13800138003 shows as 138****8003.
        assertTrue(screenShows("138****8003"));

        host.launch(LoginActivity.class, null);
        // A new login screen is prefilled with the phone saved at the last login.
        assertEquals("13800138003", ((EditText) host.front().findViewById(R.id.etsjh)).getText().toString());
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        account("13800138004", "oldpass");
        openLogin();
        click(R.id.forgetPassword);
        ForgetPassWord forget = front(ForgetPassWord.class);
        type(R.id.reg_mobile_number, "13800138004");
        click(R.id.getverifynum);
        type(R.id.yanzhengma, smsCode("13800138004"));
        type(R.id.reg_pwd1, "newpass");
        type(R.id.reg_pwd2, "newpass");
        click(R.id.register_next_btn);
        toastSays("密码修改成功");
        // The reset screen is already finishing when its success toast shows; the run that follows
        // lets it go, leaving the login screen in front.
        assertTrue(forget.isFinishing());
        host.run(100);

        // The old password no longer works after the reset.
        login("13800138004", "oldpass");
        toastSays("密码错误");
        login("13800138004", "newpass");
        front(MainActivity.class);
    }

    @Test
    public void logoutClearsUserTellsServerAndShowsLoggedOutMe() {
        account("13800138005", "secret1");
        openLogin();
        login("13800138005", "secret1");
        MainActivity main = front(MainActivity.class);
        click(R.id.rbtab4);
        host.run(100);
        // The settings button lives in FragmentFindPage's view, so it is found among the main
        // screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentFindPage) f.getView().findViewById(R.id.rightImg).performClick();
        front(MyShiZhi.class);
        click(R.id.excit_btn);
        host.run(100);
        // The logout confirmation is a popup window, reached as the application's latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tuichudenglu).performClick();
        // MyShiZhi's destroy cancels its tagged requests; on a device it comes well after the notice has left,
        // while the host here destroys it at once, so the notice is awaited first.
        for (int i = 0; i < 1000 && !backend.log.contains("GET api.carapp.example/?function=appOut"); i++) Host.sleep(10);
        assertTrue(backend.log.contains("GET api.carapp.example/?function=appOut"));
        front(LoginActivity.class);
        assertFalse(PreferencesUtil.getBoolean(Logininfo.LoginFlag));
        assertEquals("", PreferencesUtil.getString(Logininfo.UID));

        // Finishes the login screen and starts MainActivity again to check the logged-out state of
        // the Me tab.
        host.front().finish();
        host.run(100);
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
        click(R.id.rbtab4);
        host.run(100);
        assertTrue(screenShows("点击登录"));
        // Logging out leaves the account in place on the backend.
        assertNotNull(backend.state.users.get("13800138005"));
    }
}
