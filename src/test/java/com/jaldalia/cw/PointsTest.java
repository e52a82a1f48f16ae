/*
 * Drives the "我" tab's points features through the UI against the stub backend, and reads or edits
 * backend.state to set up or check each user. Most tests log in, open the tab with meTab, and
 * reach native screens either by clicking or through the points mall web page, where fromMall
 * fakes a link tap. Because responses arrive asynchronously, screen checks poll with host.until,
 * often through shows. Some tests change the user's backend state while a screen is covered, then
 * rely on that screen reloading when back() returns to it.
 */
package com.jaldalia.cw;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.me.EarnJiFenActivity;
import com.jaldalia.cw.activity.me.JiFenMingXiActivity;
import com.jaldalia.cw.activity.me.MyPersonInfoActivity;
import com.jaldalia.cw.activity.me.NewUserTaskActivity;
import com.jaldalia.cw.activity.me.QianDaoTipsActivity;
import com.jaldalia.cw.activity.me.RecommendGoodsFragment;
import com.jaldalia.cw.activity.me.SelectPiFuActivity;
import com.jaldalia.cw.activity.me.SendCommendEarnJiFenActivity;
import com.jaldalia.cw.activity.me.UserCener_NoActivity;
import com.jaldalia.cw.activity.me.UserCenterActivity;
import com.jaldalia.cw.activity.me.UserGongLvActivity;
import com.jaldalia.cw.activity.me.UserLevelUpActivity;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, sign-in, new-user tasks, member level and skins, reached from the "我" tab. */
public class PointsTest extends AppTest {

    /** The seeded user 101, who has no points, no growth value and so member level 0. */
    private static final String NEW_MEMBER = "13900000002";

    /** Logs in as another seeded user (password 123456) the way login() does, and opens the "我" tab. */
    /** The seeded user before any new-user task: no bank card, no collection, a profile without a signature. */
    private void newcomer() {
        // Edits the live backend record for PHONE, so it must run before login and the first
        // screen load for the cleared state to be what the app fetches.
        State.User u = backend.state.users.get(PHONE);
        u.bankCards.clear();
        u.collections.clear();
        u.sign = "";
    }

    /**
     * Waits 200 ms after the tab click so the tab's content has loaded before callers read it; the
     * cast assumes the tab switch keeps MainActivity at the front.
     */
    private MainActivity meTab(String phone) {
        login(phone);
        click(R.id.rbtab4);
        host.run(200);
        return (MainActivity) host.front();
    }

    /** From the "我" tab: the points mall page (积分商城), whose link with toapp=... opens a native screen. */
    private <T extends Activity> T fromMall(String toapp, Class<T> screen) {
        // The mall is a WebView page, so the test checks the URL it loaded and then hands the
        // WebViewClient a link built from that URL plus a toapp value; the client is expected to
        // open the matching native screen instead of loading the link.
        click(R.id.jfsc);
        WebActivity2 mall = front(WebActivity2.class);
        WebView web = (WebView) mall.findViewById(R.id.webview);
        assertEquals(UrlConst.UserJFSC, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UrlConst.UserJFSC + "&toapp=" + toapp);
        return front(screen);
    }

    /** Closes the front screen and waits for the one under it. */
    private <T extends Activity> T back(Class<T> under) {
        // Finishing the front screen makes the one under it resume, which is where screens such as
        // EarnJiFenActivity and NewUserTaskActivity refetch and show changed backend state.
        host.front().finish();
        return front(under);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shows(Activity a, int id, String text) {
        // Polls because the TextView is filled from a network response; it returns false if the
        // text never matches within host.until's limit.
        return host.until(() -> text.equals(text(a, id)));
    }

    private static int image(ImageView v) {
        // Robolectric records which resource a drawable was inflated from, so the icon can be
        // compared with an R.drawable id instead of by pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private String url() {
        // WebActivity2 is opened with its page in the "url" extra, so this reads what page the
        // front screen was asked to show.
        return host.front().getIntent().getStringExtra("url");
    }

    private static String today() {
        // Same yyyy-MM-dd form as the signDay stored in the backend, taken in the default time
        // zone, so setting signDay to this marks the user as signed in today.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A pull on the list as PullToRefresh reports it when the finger is lifted: down (refresh) or up (more). */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The library keeps the two-way refresh listener in a private field, so reflection fetches
        // it and calls it the way a finished drag would; it throws if the list has no such
        // listener.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) l.onPullUpToRefresh(list);
        else l.onPullDownToRefresh(list);
    }

    /** The rows of the growth record (the list adds its header and the pull views around them). */
    private static int records(PullToRefreshListView list) {
        // The refreshable ListView wraps its adapter in a HeaderViewListAdapter for the header and
        // pull views, so the wrapped adapter is unwrapped to count only record rows.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void signInFromTheMeTabAddsPointsOnceADay() {
        // The seeded user starts with 120 points; one sign-in adds 10, giving 130.
        MainActivity main = meTab(PHONE);
        ImageView sign = (ImageView) main.findViewById(R.id.sign_img);
        assertTrue(shows(main, R.id.jifen_tv, "120"));
        assertEquals(R.drawable.sign_in, image(sign));

        click(R.id.sign_img);
        toastSays("签到成功,获得10积分");
        assertTrue(shows(main, R.id.jifen_tv, "130"));
        assertEquals(R.drawable.already_sign_in, image(sign));

        // A second sign-in on the same day is refused. The 300 ms wait gives any wrong update time
        // to show, and the backend total must still be 130.
        click(R.id.sign_img);
        toastSays("今天已经签到过了,明天再来吧");
        host.run(300);
        assertEquals("130", text(main, R.id.jifen_tv));
        assertEquals(130, backend.state.users.get(PHONE).points);

        // no server to answer: the app says so
        System.setProperty("http.proxyPort", "1");
        // This runs last in the test, after the successful sign-in, so that the earlier requests
        // still reach the stub.
        click(R.id.sign_img);
        toastSays("网络异常");
    }

    @Test
    public void earnPointsShowsPointsTasksAndSignStateAndOpensItsRows() {
        newcomer();
        meTab(PHONE);
        EarnJiFenActivity earn = fromMall("goodsList_rhzqjf", EarnJiFenActivity.class);
        // After newcomer() none of the three new-user tasks is done, hence 0/3, and the signed-in
        // mark stays hidden.
        assertTrue(shows(earn, R.id.jifen_num, "120") && shows(earn, R.id.newusertask, "(0/3)"));
        assertEquals(View.GONE, earn.findViewById(R.id.signed).getVisibility());

        // signed in today and a bank card bound: the screen shows both when it comes back to the front
        State.User u = backend.state.users.get(PHONE);
        u.signDay = today();
        Map<String, Object> card = new HashMap<>();
        card.put("id", "1");
        card.put("kh", "6222020200001234");
        card.put("khh", "工商银行");
        card.put("is_default", "1");
        u.bankCards.add(card);
        // Each row pairs a row's view id with the screen it must open; the web row is also checked
        // for its page. Coming back after each row makes the screen resume and fetch again.
        Object[][] rows = {{R.id.line_newusertask, NewUserTaskActivity.class}, {R.id.line_levelup, UserLevelUpActivity.class},
                {R.id.line_suggest, SendCommendEarnJiFenActivity.class}, {R.id.line_sign, QianDaoTipsActivity.class},
                {R.id.line_recommedfriend, WebActivity2.class}};
        for (Object[] row : rows) {
            click((Integer) row[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
            front(screen);
            if (screen == WebActivity2.class) assertEquals(UrlConst.RecommendFriendEarnJiFen, url());
            back(EarnJiFenActivity.class);
        }
        // Only the bank card task is done, because newcomer() cleared the collection and the
        // signature, so the count moves from 0/3 to 1/3.
        assertTrue(shows(earn, R.id.newusertask, "(1/3)"));
        assertTrue(host.until(() -> earn.findViewById(R.id.signed).getVisibility() == View.VISIBLE));
        int grey = earn.getResources().getColor(R.color.gray_ccc);
        // Once signed in, the sign-in texts turn grey, and the test compares them with the
        // resolved colour resource.
        assertEquals(grey, ((TextView) earn.findViewById(R.id.sign1)).getCurrentTextColor());
        assertEquals(grey, ((TextView) earn.findViewById(R.id.sign2)).getCurrentTextColor());
    }

    private RecyclerView recordList(JiFenMingXiActivity a, int tab) {
        // Assumes the fragment manager lists the tab fragments in tab order, so index 0 is income
        // and index 1 is spending.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        return (RecyclerView) f.getView().findViewById(R.id.rlistview);
    }

    @Test
    public void pointsRecordShowsIncomeInPagesAndSpending() {
        meTab(PHONE);
        JiFenMingXiActivity record = fromMall("goodsList_jfmx", JiFenMingXiActivity.class);
        TabLayout tabs = (TabLayout) record.findViewById(R.id.tablayout);
        assertEquals("收入", tabs.getTabAt(0).getText().toString());
        assertEquals("支出", tabs.getTabAt(1).getText().toString());

        // 23 entries of income: a page of 20 (and the footer), then the rest when the footer comes into view
        RecyclerView income = recordList(record, 0);
        // 21 means the 20 rows of the first page plus one footer row.
        assertTrue(host.until(() -> income.getAdapter().getItemCount() == 21));
        assertTrue(screenShows("每日签到") && screenShows("+10") && screenShows("12月09日 08:30"));
        income.scrollToPosition(20);
        // Scrolling the footer into view loads the next page: the remaining 3 entries make 23, and
        // the footer brings the count to 24.
        assertTrue(host.until(() -> income.getAdapter().getItemCount() == 24));
        // Scrolling to the last row lets its date be laid out and found by screenShows.
        income.scrollToPosition(23);
        host.run(200);
        assertTrue(screenShows("11月15日 10:00"));

        tabs.getTabAt(1).select();
        RecyclerView spending = recordList(record, 1);
        // Three spending entries with no footer row; the wait before screenShows lets the rows
        // bind.
        assertTrue(host.until(() -> spending.getAdapter().getItemCount() == 3));
        host.run(200);
        assertTrue(screenShows("积分商城兑换洗车券") && screenShows("-120") && screenShows("-30"));
        // No amount may be shown with a doubled minus, so spending amounts keep a single sign.
        assertFalse(screenShows("--"));
    }

    @Test
    public void pointsRecordRebuiltByTheSystemStillLoadsBothTabsWithTheirSigns() {
        meTab(PHONE);
        fromMall("goodsList_jfmx", JiFenMingXiActivity.class);
        assertTrue(host.until(() -> screenShows("+10")));
        // The top of the host's stack is the records screen; recreate() rebuilds it the way the
        // system does after a configuration change, so front() then returns a new instance.
        host.stack.get(host.stack.size() - 1).recreate();
        JiFenMingXiActivity record = front(JiFenMingXiActivity.class);
        assertTrue(host.until(() -> recordList(record, 0).getAdapter().getItemCount() == 21));
        ((TabLayout) record.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertTrue(host.until(() -> recordList(record, 1).getAdapter().getItemCount() == 3));
        host.run(200);
        // After the rebuild, the income rows keep their plus sign and the spending rows their
        // minus sign, and no spending amount is shown with a plus.
        assertTrue(screenShows("+10") && screenShows("-120") && !screenShows("+120"));
    }

    @Test
    public void aNewMemberHasEmptyRecordsAndTheLevelZeroClub() {
        meTab(NEW_MEMBER);
        JiFenMingXiActivity record = fromMall("goodsList_jfmx", JiFenMingXiActivity.class);
        // Both tabs show their empty view for a user with no records.
        for (int tab = 0; tab < 2; tab++) {
            View empty = record.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.load_emty);
            assertTrue(host.until(() -> empty.getVisibility() == View.VISIBLE));
        }
        // Two backs are needed: the first one leaves the records screen for the mall page, and the
        // second leaves the mall page for the main screen.
        back(WebActivity2.class);
        MainActivity main = back(MainActivity.class);
        assertTrue(shows(main, R.id.jifen_tv, "0"));

        click(R.id.user_level_img);
        // With level 0 the level icon opens UserCener_NoActivity, while the level 2 user in the
        // next test gets UserCenterActivity.
        UserCener_NoActivity club = front(UserCener_NoActivity.class);
        assertEquals("我的积分:0", text(club, R.id.moneyValue));
        assertEquals("车友小李", text(club, R.id.nichen));
        click(R.id.about_gonglv);
        front(UserGongLvActivity.class);
        assertTrue(host.until(() -> screenShows("暂无成长值记录")));
        click(R.id.goShopping);
        front(WebActivity2.class);
        assertEquals(UrlConst.SHOP, url());
    }

    @Test
    public void memberCentreShowsGrowthPointsNextLevelAndRightsAndPagesTheGrowthRecord() throws Exception {
        meTab(PHONE);
        click(R.id.user_level_img);
        UserCenterActivity centre = front(UserCenterActivity.class);
        assertTrue(shows(centre, R.id.levelValue, "180"));
        assertEquals("120", text(centre, R.id.moneyValue));
        // 180 growth value plus the 121 still needed puts the next level at 301.
        assertEquals("距下一等级还需121成长值", text(centre, R.id.nextLevelNeed));
        // kept for the "我" tab's level icon the next time it is built
        assertEquals("2", PreferencesUtil.getString("UserLevel"));
        // a level 2 member has the rights of levels 1 and 2
        GridView grid = (GridView) centre.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        host.run(100);
        assertTrue(screenShows("生日礼包") && screenShows("专属客服") && !screenShows("免费洗车"));
        // the skin chosen before (from memberInfo) is the picture at the top
        assertEquals("http://img.carapp.example/skin/s1.png", PreferencesUtil.getString("UserSkin"));
        assertTrue(host.until(() -> ((ImageView) centre.findViewById(R.id.pifu_img)).getDrawable() != null));

        click(R.id.mylevel_ll);
        UserGongLvActivity growth = front(UserGongLvActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) growth.findViewById(R.id.listView);
        // The first page holds 20 records.
        assertTrue(host.until(() -> records(list) == 20));
        assertTrue(screenShows("购买") && screenShows("+10成长值") && screenShows("-机油滤清器"));
        pull(list, true);
        // Pulling up fetches page 2, which holds a single record (21 in all). The second pull-up
        // adds nothing because there are no more records.
        assertTrue(host.until(() -> records(list) == 21));
        pull(list, true);
        host.run(300);
        assertEquals(21, records(list));
        pull(list, false);
        host.run(300);
        // Pulling down reloads from the first page and replaces the list, so the count returns to
        // 20 instead of growing.
        assertTrue(host.until(() -> records(list) == 20));
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("function=growthRecord") && l.contains("p=2")));
    }

    @Test
    public void growthRecordThatCannotLoadShowsTheErrorRowNotTheLoadingOne() {
        meTab(PHONE);
        click(R.id.user_level_img);
        UserCenterActivity centre = front(UserCenterActivity.class);
        // Waiting for the centre's data before cutting the connection keeps the failure limited to
        // the growth record request.
        assertTrue(shows(centre, R.id.levelValue, "180"));
        // no server to answer
        System.setProperty("http.proxyPort", "1");
        click(R.id.mylevel_ll);
        front(UserGongLvActivity.class);
        toastSays("网络异常");
        assertTrue(host.until(() -> screenShows("暂无成长值记录")));
        // On a failed load the list must show its empty row, not leave the loading row in place.
        assertFalse(screenShows("加载中..."));
    }

    private View skin(RecyclerView grid, String title) {
        // Looks only at the RecyclerView's attached children, so a skin that has not been laid out
        // is not found and the call throws AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.pifu_name);
            if (name != null && title.equals(name.getText().toString())) return grid.getChildAt(i);
        }
        throw new AssertionError("no skin " + title);
    }

    @Test
    public void aUsableSkinIsChosenAndShownInTheMemberCentre() {
        meTab(PHONE);
        click(R.id.user_level_img);
        front(UserCenterActivity.class);
        click(R.id.changeTop);
        SelectPiFuActivity picker = front(SelectPiFuActivity.class);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gridView);
        // Nine adapter items, counted together with the two section titles checked next.
        assertTrue(host.until(() -> grid.getAdapter().getItemCount() == 9));
        host.run(200);
        assertTrue(screenShows("免费皮肤") && screenShows("积分兑换") && screenShows("经典蓝") && screenShows("137人使用"));
        View check = skin(grid, "经典蓝").findViewById(R.id.img_check);
        // The skin already in use is checked when the picker opens.
        assertEquals(View.VISIBLE, check.getVisibility());
        TextView confirm = (TextView) picker.findViewById(R.id.righttext);

        // 极光 needs 500 points: it says so and can't be chosen
        View aurora = skin(grid, "极光");
        assertEquals("需500积分", ((TextView) aurora.findViewById(R.id.nouse_tv)).getText().toString());
        aurora.performClick();
        host.run(100);
        // The user has 120 points, under the 500 needed, so clicking 极光 selects nothing and the
        // confirm button stays hidden.
        assertEquals(View.GONE, confirm.getVisibility());

        skin(grid, "海岸").performClick();
        host.run(100);
        // The selection is single: checking 海岸 clears the check on the skin that was in use.
        assertEquals(View.VISIBLE, skin(grid, "海岸").findViewById(R.id.img_check).getVisibility());
        assertEquals(View.GONE, skin(grid, "经典蓝").findViewById(R.id.img_check).getVisibility());
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        front(UserCenterActivity.class);
        String coast = "http://img.carapp.example/skin/s3.png";
        // Confirming saves the new skin on the backend and in preferences, and the member centre
        // then fetches the picture, which is why the test waits for the GET in the log.
        assertEquals(coast, backend.state.users.get(PHONE).skin);
        assertEquals(coast, PreferencesUtil.getString("UserSkin"));
        assertTrue(host.until(() -> backend.log.contains("GET img.carapp.example/skin/s3.png")));
    }

    @Test
    public void newUserTasksShowDoneOrToDoFromTheUsersStateAndToDoOpensTheTask() {
        newcomer();
        meTab(PHONE);
        fromMall("goodsList_rhzqjf", EarnJiFenActivity.class);
        click(R.id.line_newusertask);
        NewUserTaskActivity tasks = front(NewUserTaskActivity.class);
        // Each task button holds its own "do" and "finish" views, so each lookup is scoped to its
        // button.
        View infoDo = tasks.findViewById(R.id.btn_completeInfo).findViewById(R.id.loading_do);
        View bankDo = tasks.findViewById(R.id.btn_Bandbank).findViewById(R.id.loading_do);
        View collectDo = tasks.findViewById(R.id.btn_collectGoods).findViewById(R.id.loading_do);
        assertTrue(host.until(() -> infoDo.isShown() && bankDo.isShown() && collectDo.isShown()));
        assertFalse(screenShows("完成"));

        // Each "do" opens the screen for its task: the profile, the bank card web page and the
        // shop web page.
        infoDo.performClick();
        front(MyPersonInfoActivity.class);
        back(NewUserTaskActivity.class);
        bankDo.performClick();
        front(WebActivity2.class);
        assertEquals(UrlConst.MyYHK, url());
        back(NewUserTaskActivity.class);
        collectDo.performClick();
        front(WebActivity2.class);
        assertEquals(UrlConst.SHOP, url());

        // meanwhile the profile is filled in and a goods item collected: both tasks show done on return
        State.User u = backend.state.users.get(PHONE);
        u.sign = "慢慢开";
        u.birth_date = "1990-5-1";
        u.app_zhiye = "工程师";
        u.app_gongsi = "畅网";
        u.app_xuexiao = "北京交通大学";
        u.app_xingqu = "自驾";
        u.app_chumodi = "海淀";
        Map<String, Object> goods = new HashMap<>();
        goods.put("id", "9");
        goods.put("name", "全合成机油4L");
        u.collections.add(goods);
        // This finishes the shop page opened above; the task screen resumes and refetches the
        // changed state.
        back(NewUserTaskActivity.class);
        View infoDone = tasks.findViewById(R.id.btn_completeInfo).findViewById(R.id.loading_finish);
        View collectDone = tasks.findViewById(R.id.btn_collectGoods).findViewById(R.id.loading_finish);
        assertTrue(host.until(() -> infoDone.isShown() && collectDone.isShown()));
        // No bank card was added, so that task still shows "do" with its text in the normal
        // colour.
        assertTrue(bankDo.isShown());
        int grey = tasks.getResources().getColor(R.color.gray_ccc);
        assertEquals(grey, ((TextView) tasks.findViewById(R.id.infotv1)).getCurrentTextColor());
        assertEquals(grey, ((TextView) tasks.findViewById(R.id.collecttv2)).getCurrentTextColor());
        assertTrue(((TextView) tasks.findViewById(R.id.banktv1)).getCurrentTextColor() != grey);
    }

    @Test
    public void recommendedGoodsListOpensTheGoodsPage() {
        login();
        FragmentActivity activity = host.launch(FragmentActivity.class, null);
        // The fragment is hosted in a plain FragmentActivity, and commitNow attaches it at once so
        // its ListView can be found right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendGoodsFragment()).commitNow();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertTrue(host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        host.run(100);
        assertTrue(screenShows("汽车保养系列-大保养12项(壳牌)") && screenShows("¥299.00") && screenShows("¥399.00") && screenShows("壳牌养护"));
        // Clicking the second row must open that item's goods page, so the click passes both its
        // view and its position.
        list.performItemClick(list.getChildAt(1), 1, 0);
        front(WebActivity2.class);
        assertEquals("http://mall.carapp.example/goods/2", url());
    }

    private void clickText(String text) {
        View v = find(host.front().findViewById(android.R.id.content), text);
        // performClick returns true only when the view has a click listener, so this also fails if
        // the text is found but nothing handles it.
        assertTrue("no " + text, v != null && v.performClick());
    }

    private static View find(View v, String text) {
        // Depth-first, in child order, and it returns the first TextView whose text matches
        // exactly; it returns null if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void staticScreensShowTheirContentAndButtons() {
        login();
        host.launch(UserLevelUpActivity.class, null);
        host.run(100);
        assertTrue(screenShows("会员升级"));
        assertEquals(5, ((RecyclerView) host.front().findViewById(R.id.recycleView)).getAdapter().getItemCount());

        SendCommendEarnJiFenActivity suggest = host.launch(SendCommendEarnJiFenActivity.class, null);
        assertTrue(screenShows("设备评价"));
        clickText("去评价");
        front(WebActivity2.class);
        assertEquals(UrlConst.OrderManger, url());
        // Going on to the rating page also closes the suggestion screen.
        assertTrue(suggest.isFinishing());

        host.launch(QianDaoTipsActivity.class, null);
        assertTrue(screenShows("手机签到") && screenShows("去签到"));
        clickText("去签到");
        MainActivity main = front(MainActivity.class);
        // The sign-in link leads back to the main screen, which must end up showing the sign-in
        // icon; the null check covers the time before its content is laid out.
        assertTrue(host.until(() -> main.findViewById(R.id.sign_img) != null && main.findViewById(R.id.sign_img).isShown()));
    }
}
