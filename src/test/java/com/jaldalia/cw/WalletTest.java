/*
 * Exercises the wallet screens of a logged-in user against the backend's seeded data: the overview
 * tiles and the screens they open, the balance and coin screens, the paged statement tabs and
 * their detail screen, top-up, and withdrawal with its pay password. The private helpers wait on
 * the host for asynchronous loads, read texts from whichever activity is in front, and check
 * started intents without opening them. Pay passwords pass between test and backend in the
 * suffixed, encoded form that payPwd builds, so a test can seed one directly or check what the app
 * saved.
 */
package com.jaldalia.cw;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.cw.activity.me.MyCBaoActivity;
import com.jaldalia.cw.activity.me.MyCBao_MainActivity;
import com.jaldalia.cw.activity.me.MyCBi_DetailActivity;
import com.jaldalia.cw.activity.me.MyCBi_MainActivity;
import com.jaldalia.cw.activity.me.MyCBi_MingXiActivity;
import com.jaldalia.cw.activity.me.MyCbaoAddMoneyActivity;
import com.jaldalia.cw.activity.me.MyCbao_TiXianActivity;
import com.jaldalia.cw.activity.me.MySheZhiPayPwd;
import com.jaldalia.cw.activity.me.UpdatePayPwdActivity;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {
    /** the pay password as MySheZhiPayPwd stores it and MyInputPwdUtil checks it */
    private static String payPwd(String pin) {
        // The fixed suffix is appended before encoding; for example the PIN 135790 becomes the
        // encoding of "135790CHANGWNGAPPQIANBAO", the same value the withdrawal test writes into
        // the backend user.
        return Utils.encode(pin + "CHANGWNGAPPQIANBAO");
    }

    /** Logged in, the "我" tab loaded. */
    private void meTab() {
        login();
        click(R.id.rbtab4);
        // 693.40 is the balance the tab shows for the default user; waiting for it means the tab's
        // data has arrived before any later tap.
        assertTrue(host.until(() -> screenShows("693.40")));
    }

    /** From the "我" tab: the balance screen. */
    private MyCBao_MainActivity balance() {
        meTab();
        click(R.id.ye_ll);
        return front(MyCBao_MainActivity.class);
    }

    private String text(int id) {
        // Reads from the front activity only, so callers first bring the wanted screen to the
        // front, usually with front(...).
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    private String tile(int id) {
        // Gives the visible texts of a tile in order as a list string, such as "[693.40, 元]" for
        // the balance tile.
        return Host.visibleTexts(host.front().findViewById(id)).toString();
    }

    /** The screen that the last tap asked for, not opened. */
    private Intent started(Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls check
        // consecutive taps; only the target class name is compared.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private void opensPage(int id, String url) {
        click(id);
        assertEquals(url, started(WebActivity2.class).getStringExtra("url"));
    }

    private static boolean spinning(View v) {
        // Searches depth first and stops at the first visible ProgressBar; a ViewGroup's own
        // visibility is not checked, only each bar's.
        if (v instanceof android.widget.ProgressBar) return v.getVisibility() == View.VISIBLE;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (spinning(((android.view.ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** Taps the digits on the pay-password pad once it knows that a password is set. */
    private void enterPin(String pin) {
        // The log check also matches requests from earlier PIN entries in the same test, so on a
        // second or third entry it is the spinner wait that keeps the taps back until the keys
        // answer.
        assertTrue(host.until(() -> backend.log.stream().anyMatch(l -> l.contains("function=isSetPayPwd"))));
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(host.until(() -> !spinning(pad)));
        // Each key is found by a tag equal to its digit character, so the pin must contain digits
        // only.
        for (char c : pin.toCharArray()) pad.findViewWithTag(String.valueOf(c)).performClick();
    }

    /** The list of a tab of the statement screen (its fragments are built in the tabs' order). */
    @SuppressWarnings("unchecked")
    private RecyclerView list(MyCBi_MingXiActivity screen, int tab) throws Exception {
        // The fragment list is private, so it is read by reflection; the wait covers fragments
        // whose views the ViewPager has not yet created.
        java.lang.reflect.Field f = MyCBi_MingXiActivity.class.getDeclaredField("fragments");
        f.setAccessible(true);
        assertTrue(host.until(() -> {
            try {
                return ((List<Fragment>) f.get(screen)).get(tab).getView() != null;
            } catch (IllegalAccessException e) {
                // The lambda passed to until cannot throw a checked exception, so the reflective
                // failure is rewrapped as an unchecked one.
                throw new IllegalStateException(e);
            }
        }));
        return (RecyclerView) ((List<Fragment>) f.get(screen)).get(tab).getView().findViewById(R.id.rlistview);
    }

    /** Rows of a statement list (without the footer). */
    private int rows(RecyclerView rv) {
        int n = rv.getAdapter().getItemCount();
        // A non-empty list carries one footer item after its rows, so 21 adapter items count as 20
        // rows; an empty adapter has no footer and counts as 0.
        return n == 0 ? 0 : n - 1;
    }

    @Test
    public void walletOverviewFillsItsTilesAndOpensTheirScreens() {
        meTab();
        click(R.id.mycb);
        front(MyCBaoActivity.class);
        // The tiles fill in after the screen opens, so the first tile is polled and the rest are
        // read once it matches.
        assertTrue(host.until(() -> tile(R.id.ye).equals("[693.40, 元]")));
        assertTrue(screenShows("车友小王") && screenShows("我的畅包"));
        assertEquals("[50, 个]", tile(R.id.cb));
        assertEquals("[3, 张]", tile(R.id.yhj));
        assertEquals("[12.50, 元]", tile(R.id.share));
        assertEquals("[2, 张]", tile(R.id.bank));
        assertEquals("[0.00, 元]", tile(R.id.kczq));

        // Each tap only queues its target screen; started and opensPage check the queued intent
        // and the amount passed on as the "number" extra.
        click(R.id.ye_rl);
        assertEquals("693.40", started(MyCBao_MainActivity.class).getStringExtra("number"));
        click(R.id.cb_rl);
        assertEquals("50", started(MyCBi_MainActivity.class).getStringExtra("number"));
        opensPage(R.id.yhj_rl, UrlConst.MyYOUHUIJuan);
        opensPage(R.id.share_rl, UrlConst.MyCbao_fxxj);
        opensPage(R.id.bank_rl, UrlConst.MyYHK);
        opensPage(R.id.kczq_rl, UrlConst.MyCbao_kczq);
        click(R.id.mingxi);
        // The statement opened from the overview is told to list the balance entries through the
        // "data" extra.
        assertEquals("balanceList", started(MyCBi_MingXiActivity.class).getStringExtra("data"));
    }

    @Test
    public void balanceAndCoinScreensShowTheAmountsOfTheStandIn() throws Exception {
        balance();
        assertTrue(host.until(() -> text(R.id.ye_tv).equals("¥693.40")));
        // Closing the balance screen and letting 100 ms run brings the 我 tab back to the front
        // before its coin tile is tapped.
        host.front().finish();
        host.run(100);
        click(R.id.cb_ll);
        front(MyCBi_MainActivity.class);
        assertTrue(host.until(() -> text(R.id.ye_tv).equals("50个")));
        click(R.id.mingxi);
        MyCBi_MingXiActivity coins = front(MyCBi_MingXiActivity.class);
        assertTrue(host.until(() -> screenShows("合计:50个")));
        // a coin spending entry keeps its minus sign in its detail
        ((android.support.v4.view.ViewPager) coins.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Index 2 is the third tab, 支出, the spending list, in the tab order the statement test
        // checks.
        RecyclerView out = list(coins, 2);
        assertTrue(host.until(() -> rows(out) == 2));
        // Running 200 ms lets the list lay out its rows so that findViewHolderForAdapterPosition
        // returns a holder for position 0.
        host.run(200);
        out.findViewHolderForAdapterPosition(0).itemView.performClick();
        front(MyCBi_DetailActivity.class);
        assertEquals("去向", text(R.id.payname));
        // The detail keeps the sign from the list entry, so 5 coins spent reads "-5个".
        assertEquals("-5个", text(R.id.number));
    }

    @Test
    public void statementTabsPageByPullAndLoadMoreAndAnEntryOpensItsDetail() throws Exception {
        balance();
        click(R.id.mingxi);
        MyCBi_MingXiActivity screen = front(MyCBi_MingXiActivity.class);
        assertTrue(screenShows("全部") && screenShows("收入") && screenShows("支出"));
        RecyclerView all = list(screen, 0);
        // The first page holds 20 rows; showing the footer at position 20 loads the next page,
        // which adds 2, and the pull refresh reloads page one alone, back to 20.
        assertTrue(host.until(() -> rows(all) == 20));
        assertTrue(screenShows("洗车服务") && screenShows("-70.30") && screenShows("余额:693.40元"));
        // the footer comes into view: the next page
        all.scrollToPosition(20);
        assertTrue(host.until(() -> rows(all) == 22));
        // The list's parent view is its SwipeRefreshLayout, which MeTabTest.pull triggers.
        MeTabTest.pull((android.support.v4.widget.SwipeRefreshLayout) ((View) all.getParent()));
        assertTrue(host.until(() -> rows(all) == 20));

        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView in = list(screen, 1);
        // The income and spending tabs hold 11 rows each, together the 22 entries of the full
        // list.
        assertTrue(host.until(() -> rows(in) == 11));
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView out = list(screen, 2);
        assertTrue(host.until(() -> rows(out) == 11));

        host.run(200);
        out.findViewHolderForAdapterPosition(0).itemView.performClick();
        front(MyCBi_DetailActivity.class);
        assertEquals("支出", text(R.id.typeName));
        assertEquals("-70.30", text(R.id.number));
        assertEquals("洗车服务", text(R.id.payType));
        assertEquals("车务超市", text(R.id.payname_));
        assertEquals("2026-11-19 14:27:00", text(R.id.date));
        // The serial number begins with the entry's date and time as digits, matching 2026-11-19
        // 14:27:00.
        assertTrue(text(R.id.lsNumber).startsWith("20261119142700"));
        assertEquals("693.40", text(R.id.elseNumber));
        assertEquals("支付成功", text(R.id.state));
    }

    @Test
    public void statementRebuiltByTheSystemStillLoadsItsEntries() {
        balance();
        click(R.id.mingxi);
        front(MyCBi_MingXiActivity.class);
        assertTrue(host.until(() -> screenShows("洗车服务")));
        // recreate rebuilds the top activity as the system would, so its fragments must load their
        // entries again from scratch.
        host.stack.get(host.stack.size() - 1).recreate();
        front(MyCBi_MingXiActivity.class);
        assertTrue(host.until(() -> screenShows("洗车服务") && screenShows("余额:693.40元")));
    }

    @Test
    public void statementOfAUserWithoutEntriesShowsTheEmptyState() {
        // the other seeded user has no wallet entries
        login("13900000002");
        // 13900000002 is the second seeded user, whose coin balance and statement are empty.
        click(R.id.rbtab4);
        host.run(300);
        click(R.id.cb_ll);
        front(MyCBi_MainActivity.class);
        assertTrue(host.until(() -> text(R.id.ye_tv).equals("0个")));
        click(R.id.mingxi);
        front(MyCBi_MingXiActivity.class);
        // Waiting for the cbList request first means the empty-state text is checked after the
        // list was asked for rather than before.
        assertTrue(host.until(() -> backend.log.stream().anyMatch(l -> l.contains("function=cbList"))));
        assertTrue(host.until(() -> screenShows("暂无记录")));
    }

    @Test
    public void topUpOpensThePayPageOfTheOrderAndLeavesTheBalance() {
        balance();
        click(R.id.czhi);
        front(MyCbaoAddMoneyActivity.class);
        click(R.id.czhi_btn);
        // Input is checked in order: an empty field gives one toast, a zero amount another, and
        // only 100 goes on to the pay page.
        assertEquals("请输入金额", toast());
        type(R.id.input_number, "0");
        click(R.id.czhi_btn);
        toastSays("请输入正确的充值金额");
        type(R.id.input_number, "100");
        click(R.id.czhi_btn);
        WebActivity2 pay = front(WebActivity2.class);
        // The pay page URL carries the order number in sn and the amount formatted with two
        // decimals, 100 becoming 100.00.
        assertTrue(pay.getIntent().getStringExtra("url").startsWith("http://pay.carapp.example/recharge?sn="));
        assertTrue(pay.getIntent().getStringExtra("url").endsWith("&price=100.00"));
        assertTrue(screenShows("充值"));
        pay.finish();
        front(MyCBao_MainActivity.class);
        host.run(300);
        // Closing the pay page without paying leaves the balance at 693.40.
        assertEquals("¥693.40", text(R.id.ye_tv));
    }

    @Test
    public void withdrawingWithoutPayPasswordOpensItsSettingWhichChecksInputAndSmsCode() {
        balance();
        click(R.id.tixian);
        front(MyCbao_TiXianActivity.class);
        assertTrue(host.until(() -> screenShows("建设银行(6217000010005678901)")));
        type(R.id.input_number, "100");
        // With no pay password on the account, the withdraw button opens the password setting
        // screen rather than the PIN pad.
        click(R.id.btlogin);
        front(MySheZhiPayPwd.class);
        // The phone field is filled with the logged-in user's number.
        assertEquals(PHONE, text(R.id.tel));

        // The checks come in a fixed order: SMS code present, new password present, six-digit
        // length (13579 is rejected), both entries equal, then the code checked by the server.
        click(R.id.pwd_queding);
        assertEquals("请输入验证码", toast());
        click(R.id.sendSMS);
        toastSays("验证码已发送");
        // The resend button counts down from 5 after a code is sent.
        assertTrue(host.until(() -> screenShows("重新获取5")));
        String code = smsCode(PHONE);
        type(R.id.start_input, code);
        click(R.id.pwd_queding);
        assertEquals("请输入新密码", toast());
        type(R.id.new_input, "13579");
        type(R.id.re_new_input, "13579");
        click(R.id.pwd_queding);
        assertEquals("请确认密码长度", toast());
        type(R.id.new_input, "135790");
        type(R.id.re_new_input, "135791");
        click(R.id.pwd_queding);
        assertEquals("请确认两次输入密码是否一致", toast());
        type(R.id.re_new_input, "135790");
        // Whichever code was sent, a different six-digit value is typed so the server rejects it.
        type(R.id.start_input, code.equals("000000") ? "111111" : "000000");
        click(R.id.pwd_queding);
        toastSays("验证码错误");
        type(R.id.start_input, code);
        click(R.id.pwd_queding);
        toastSays("支付密码设置成功");
        front(MyCbao_TiXianActivity.class);
        // The backend holds the encoded, suffixed form, not the typed digits.
        assertEquals(payPwd("135790"), backend.state.users.get(PHONE).payPwd);
    }

    @Test
    public void withdrawalChecksThePayPasswordAndTheBalanceThenLowersItWithAStatementEntry() throws Exception {
        // Seeding the password skips the setting screen, so the withdraw button opens the PIN pad.
        backend.state.users.get(PHONE).payPwd = payPwd("135790");
        balance();
        click(R.id.tixian);
        front(MyCbao_TiXianActivity.class);
        assertTrue(host.until(() -> screenShows("建设银行(6217000010005678901)") && screenShows("可用余额693.40元")));
        assertTrue(screenShows("已绑定"));
        click(R.id.btlogin);
        assertEquals("请输入提现金额", toast());

        type(R.id.input_number, "100");
        click(R.id.btlogin);
        // A wrong PIN is rejected first; with the right PIN, 5000 exceeds the 693.40 balance and
        // is rejected, and 100 goes through.
        enterPin("111111");
        toastSays("支付密码错误");
        type(R.id.input_number, "5000");
        click(R.id.btlogin);
        enterPin("135790");
        toastSays("可用余额不足");
        type(R.id.input_number, "100");
        click(R.id.btlogin);
        enterPin("135790");
        assertTrue(host.until(() -> host.front().findViewById(R.id.success_ll).getVisibility() == View.VISIBLE));
        // A successful withdrawal swaps the form for the success panel on the same screen.
        assertEquals(View.GONE, host.front().findViewById(R.id.txian_ll).getVisibility());

        click(R.id.successlogin);
        front(MyCBao_MainActivity.class);
        // The balance drops by the withdrawn amount: 693.40 - 100 = 593.40.
        assertTrue(host.until(() -> text(R.id.ye_tv).equals("¥593.40")));
        click(R.id.mingxi);
        MyCBi_MingXiActivity screen = front(MyCBi_MingXiActivity.class);
        RecyclerView all = list(screen, 0);
        assertTrue(host.until(() -> rows(all) == 20));
        // The new withdrawal is the top entry, pending as 申请中; its date is read from the row
        // itself because it is the time of the request.
        View top = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("[提现, -100.00, " + ((TextView) top.findViewById(R.id.date)).getText() + ", 余额:593.40元, 申请中]",
                Host.visibleTexts(top).toString());
    }

    @Test
    public void updatePayPwdReturnsThePinOrAsksForTheCurrentThenTheNewOne() {
        // In Type_GetPayPWD mode the screen just returns the six digits typed, finishing with
        // SuccessResultCode and the PIN under backPwdKEY.
        Intent get = new Intent(RuntimeEnvironment.getApplication(), UpdatePayPwdActivity.class)
                .putExtra(UpdatePayPwdActivity.TypeKey, UpdatePayPwdActivity.Type_GetPayPWD);
        UpdatePayPwdActivity a = host.launch(UpdatePayPwdActivity.class, get);
        type(R.id.password_view, "246810");
        assertTrue(a.isFinishing());
        assertEquals(UpdatePayPwdActivity.SuccessResultCode, shadowOf(a).getResultCode());
        assertEquals("246810", shadowOf(a).getResultIntent().getStringExtra(UpdatePayPwdActivity.backPwdKEY));
        host.run(100);

        // Without extras the screen asks for the current PIN, then clears the field, hides the
        // forgot link and asks for the new one; after that second entry the field is disabled.
        UpdatePayPwdActivity b = host.launch(UpdatePayPwdActivity.class, null);
        assertEquals("请输入支付密码", text(R.id.tv));
        type(R.id.password_view, "246810");
        assertEquals("请输入新支付密码", toast());
        assertEquals("请输入新支付密码", text(R.id.tv));
        assertEquals("", text(R.id.password_view));
        assertEquals(View.GONE, b.findViewById(R.id.forgetpwd).getVisibility());
        type(R.id.password_view, "135790");
        assertEquals("支付密码已输入", toast());
        assertFalse(b.findViewById(R.id.password_view).isEnabled());
        b.finish();
        host.run(100);

        host.launch(UpdatePayPwdActivity.class, null);
        // A fresh screen shows the forgot link again, which opens the password setting screen.
        click(R.id.forgetpwd);
        front(MySheZhiPayPwd.class);
    }
}
