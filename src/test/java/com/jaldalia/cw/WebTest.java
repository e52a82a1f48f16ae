/*
 * Tests the three in-app browser activities by driving their WebViewClient and JavaScript bridges
 * directly. Link taps go through tap, which returns whether the app took over the link; the screen
 * a hook asks for is then read, and removed, from the application's queue of started intents by
 * opened. Bridge methods are found by reflection, and callFromPage runs one on a separate thread
 * as a WebView would. The backend's log and state show which uploads and pay passwords reached the
 * server, and the shadow WebView's last loaded URL shows where a hook sent the page.
 */
package com.jaldalia.cw;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.jaldalia.chexing.activity.SendMindActivity;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.util.WebActivity_CYQ;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browsers: pages load with cookies, go back through their history, and their links reach the app's hooks. */
public class WebTest extends AppTest {
    static final String PAGE = "http://mall.carapp.example/Chang30/goods?id=7";
    /**
     * Set before each test, since the opened helper reads started intents from it.
     */
    private Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    /** A tap on a link of the page, as the WebView reports it to the app. */
    private static boolean tap(Activity a, String url) {
        // Calls the client's shouldOverrideUrlLoading just as a tapped link would; true means the
        // app handled the link itself.
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** The screen a link asks for (taken, so the host does not open another helper's screen). */
    private Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    private WebActivity2 browser(String url) {
        // Every browser opened this way gets the page URL and the title 商城 as extras.
        return host.launch(WebActivity2.class, new Intent().putExtra("url", url).putExtra("title", "商城"));
    }

    /** A page script's call of a bridge method, made as the WebView makes it: on a thread of its own. */
    private static void callFromPage(Activity a, String bridge, String method, String arg) throws Exception {
        // The bridge is the object the activity registered under that name; its method takes the
        // page's single string argument.
        Object o = shadowOf(web(a)).getJavascriptInterface(bridge);
        Method m = o.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        Thread t = new Thread(() -> {
            try {
                m.invoke(o, arg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        // Joining waits for the bridge call to return, so the test goes on only after the method
        // ran.
        t.join();
    }

    @Test
    public void webActivity2LoadsWithCookiesGoesBackAndRoutesItsHooks() {
        login();
        WebActivity2 page = browser(PAGE);
        assertEquals(PAGE, shadowOf(web(page)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(PAGE);
        // The cookie string is also the failure message, so a failed check shows what was set.
        assertTrue(cookie, cookie.contains("os=android") && cookie.contains("lat=39.915"));
        // back goes back in history, then asks before closing
        shadowOf(web(page)).pushEntryToHistory(PAGE);
        shadowOf(web(page)).pushEntryToHistory("http://mall.carapp.example/Chang30/cart");
        // With two history entries, the back arrow returns to the first, the goods page.
        click(R.id.leftImg);
        assertEquals(PAGE, web(page).getUrl());
        // At the start of its history, back only warns; a second back 100 ms later closes the
        // page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        toastSays("再点击一次退出");
        host.run(100);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        page = browser(PAGE);
        assertTrue(tap(page, "tel://01065120001"));
        assertEquals("tel:01065120001", opened().getDataString());
        assertTrue(tap(page, "tel:10086"));
        assertEquals("tel:10086", opened().getDataString());
        assertTrue(tap(page, "http://mall.carapp.example/?toapp=tel&body=01065120002"));
        assertEquals("tel:01065120002", opened().getDataString());
        // Each toapp value maps to the screen it opens.
        String[][] screens = {{"toapp=setcctbyindex", MyOBD_Manger.class.getName()}, {"toapp=setjiaxuntong", MyJXT_Manger.class.getName()},
                {"toapp=incomelist", IncomeListActivity.class.getName()}};
        for (String[] s : screens) {
            assertTrue(tap(page, "http://mall.carapp.example/?" + s[0]));
            assertEquals(s[1], opened().getComponent().getClassName());
        }
        // onPageStarted records the list page as the current URL, so after the failure page loads,
        // the needreflush link reloads that list page.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), "http://mall.carapp.example/Chang30/list", null);
        web(page).loadUrl("file:///android_asset/failload.html");
        assertTrue(tap(page, "http://www.needreflush.com"));
        assertEquals("http://mall.carapp.example/Chang30/list", shadowOf(web(page)).getLastLoadedUrl());
        // any other link stays in the page
        assertTrue(tap(page, "http://mall.carapp.example/Chang30/goods?id=8"));
        // Links without a hook still return true, and the app loads them into its own WebView.
        assertEquals("http://mall.carapp.example/Chang30/goods?id=8", shadowOf(web(page)).getLastLoadedUrl());

        // the moments mode: the add button writes a new post
        WebActivity2 moments = host.launch(WebActivity2.class, new Intent().putExtra("url", "http://moments.example/")
                .putExtra(WebActivity2.TYPE_FriendCircle, WebActivity2.TYPE_FriendCircle_Value));
        // The friend-circle extra switches the title to 车友圈 and makes the right button open the
        // post writer.
        assertTrue(screenShows("车友圈"));
        moments.findViewById(R.id.rightImg).performClick();
        assertEquals(SendMindActivity.class.getName(), shadowOf(moments).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Drains the plain queue so the post writer's start does not remain queued.
        opened();
    }

    @Test
    public void aLostSessionLogsInAndComesBackToThePage() {
        PreferencesUtil.putBoolean("isFirst", false);
        WebActivity2 page = browser(PAGE);
        // A lost-session link with a backurl closes the page, asks for login, and once login
        // succeeds opens that backurl in a new browser.
        assertTrue(tap(page, "http://mall.carapp.example/cachelost.html?backurl=" + PAGE));
        toastSays("请登录");
        LoginActivity login = front(LoginActivity.class);
        assertTrue(page.isFinishing());
        type(R.id.etsjh, PHONE);
        type(R.id.etpsw, "123456");
        click(R.id.btlogin);
        WebActivity2 back = front(WebActivity2.class);
        assertEquals(PAGE, shadowOf(web(back)).getLastLoadedUrl());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPagePhotoIsUploadedAndThePageRefreshed() throws Exception {
        login();
        WebActivity2 page = browser(PAGE);
        String json = "{\"refreshurl\":\"http://cwapp.carapp.example/me/head?v=2\",\"imgwidth\":200,\"imgheight\":200,"
                + "\"filesize\":100,\"type\":\"head\",\"uid\":\"100\"}";
        // The JSON tells the hook the kind of upload, the user, the image limits and the page to
        // reload afterwards; it arrives URL-encoded in the json parameter.
        assertTrue(tap(page, "http://cwapp.carapp.example/upload/functionbyphone?json=" + URLEncoder.encode(json, "UTF-8")));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The images entry of the popup starts a gallery pick for a result.
        popup.getContentView().findViewById(R.id.images).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(app.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400×300 PNG in the cache dir stands as the picked photo, and its file URI is
            // returned as the pick's result.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        toastSays("上传成功");
        // The backend logs the head upload for uid 100, after which the page loads the refreshurl
        // from the JSON.
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("upload head of 100: ")));
        assertEquals("http://cwapp.carapp.example/me/head?v=2", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void shareIsCancelledAndPaymentsStayUnpaid() throws Exception {
        login();
        WebActivity2 page = browser(PAGE);
        // the page hands its share content to the app: the share icon appears; the share sheet is cancelled
        View share = page.findViewById(R.id.rightImg);
        Object shareModel = shadowOf(web(page)).getJavascriptInterface("ShareModel");
        Method jaldaliaShare = shareModel.getClass().getMethod("jaldaliaShare", String.class);
        jaldaliaShare.setAccessible(true);
        jaldaliaShare.invoke(shareModel, "{\"title\":\"好物\",\"url\":\"" + PAGE + "\",\"des\":\"推荐\",\"img\":\"\",\"backurl\":\"" + PAGE + "&shared=1\"}");
        // The bridge is called on the test thread here; 100 ms lets the UI update it posts run
        // before the share icon is checked.
        host.run(100);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        toastSays("分享取消");
        // A cancelled share never loads the backurl the page gave.
        assertNotEquals(PAGE + "&shared=1", shadowOf(web(page)).getLastLoadedUrl());

        String wx = "{\"partnerid\":\"1\",\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"packageName\":\"Sign=WXPay\","
                + "\"sign\":\"s\",\"backurl\":\"http://mall.carapp.example/paid?order=1\"}";
        assertTrue(tap(page, "http://mall.carapp.example/?toapp=weixinpay&start_data=" + URLEncoder.encode(wx, "UTF-8")));
        // Both payment hooks fail here, the first because its client app is missing, and neither
        // loads its backurl.
        toastSays("微信支付，请先安装微信");
        String ali = "{\"orderinfo\":\"order=2&total=10.00\",\"backurl\":\"http://mall.carapp.example/paid?order=2\"}";
        assertTrue(tap(page, "http://mall.carapp.example/?toapp=alipaysdk&start_data=" + URLEncoder.encode(ali, "UTF-8")));
        toastSays("支付失败");
        assertFalse(shadowOf(web(page)).getLastLoadedUrl().contains("paid"));
    }

    @Test
    public void thePayPasswordGoesBackOnlyToTheAppsOwnPages() {
        backend.state.users.get(PHONE).payPwd = Utils.encode("135790CHANGWNGAPPQIANBAO");
        login();
        WebActivity2 page = browser(PAGE);
        String own = "http://mall.carapp.example/paid?order=3";
        // The backurl goes Base64-encoded; the loop runs once with the shop's own host and once
        // with another host.
        for (String back : new String[]{own, "http://pay.other.example/cb?x=1"}) {
            assertTrue(tap(page, "http://mall.carapp.example/?toapp=callpaypwd&backurl=" + java.util.Base64.getEncoder().encodeToString(back.getBytes())));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View pad = dialog.getWindow().getDecorView();
            // the keys answer once the spinner over them (next to the keypad) is gone
            View spinner = ((ViewGroup) pad.findViewWithTag("1").getParent().getParent().getParent()).getChildAt(1);
            assertTrue(host.until(() -> spinner.getVisibility() != View.VISIBLE));
            for (char c : "135790".toCharArray()) pad.findViewWithTag(String.valueOf(c)).performClick();
            assertTrue(host.until(() -> !dialog.isShowing()));
            // Both rounds expect the own URL with the encoded password appended, so the other
            // host's backurl is never loaded.
            assertEquals(own + "&pwd=" + Utils.encode("135790CHANGWNGAPPQIANBAO"), shadowOf(web(page)).getLastLoadedUrl());
        }
    }

    @Test
    public void pageScriptsOpenTheDatePickerAndPayFromTheWebViewsThread() throws Exception {
        login();
        WebActivity2 shop = browser(PAGE);
        Activity[] pages = {host.launch(WebActivity.class, new Intent().putExtra("url", PAGE).putExtra("title", "商品详情")),
                host.launch(WebActivity_CYQ.class, new Intent().putExtra("url", "http://moments.example/").putExtra("title", "车友圈")), shop};
        for (Activity page : pages) {
            // Each of the three browser classes exposes a "demo" bridge whose selectDate opens a
            // DatePickerDialog; 100 ms lets the posted dialog show.
            callFromPage(page, "demo", "selectDate", "start");
            host.run(100);
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker instanceof DatePickerDialog && picker.isShowing());
            picker.dismiss();
        }
        String wx = "{\"partnerid\":\"1\",\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"packageName\":\"Sign=WXPay\","
                + "\"sign\":\"s\",\"backurl\":\"http://mall.carapp.example/paid?order=1\"}";
        // The pay bridge is also called off the main thread, as a page script would call it.
        callFromPage(shop, "WeixinPayModel", "getWeixinPay", wx);
        toastSays("微信支付，请先安装微信");
    }

    @Test
    public void webActivityAndMomentsPageLoadGoBackAndRouteTheirHooks() {
        login();
        // WebActivity as a collection's buy button opens it
        WebActivity buy = host.launch(WebActivity.class, new Intent().putExtra("url", PAGE).putExtra("title", "商品详情"));
        assertEquals(PAGE, shadowOf(web(buy)).getLastLoadedUrl());
        assertTrue(screenShows("商品详情"));
        shadowOf(web(buy)).pushEntryToHistory(PAGE);
        shadowOf(web(buy)).pushEntryToHistory("http://mall.carapp.example/Chang30/pay");
        // WebActivity goes back through its history with the left text button.
        click(R.id.leftText);
        assertEquals(PAGE, web(buy).getUrl());
        assertTrue(tap(buy, "tel://01065120001"));
        assertEquals("tel:01065120001", opened().getDataString());
        assertTrue(tap(buy, "tel:10086"));
        assertEquals("tel:10086", opened().getDataString());
        // A nosession link only warns that too much time passed.
        assertTrue(tap(buy, "http://mall.carapp.example/nosession"));
        toastSays("时间过长，请重新进入");
        // Unlike WebActivity2, WebActivity returns false for ordinary links, leaving the WebView
        // to load them itself.
        assertFalse(tap(buy, "http://mall.carapp.example/Chang30/goods?id=9"));

        // the moments page keeps its own history
        WebActivity_CYQ moments = host.launch(WebActivity_CYQ.class, new Intent().putExtra("url", "http://moments.example/")
                .putExtra("title", "车友圈").putExtra(WebActivity_CYQ.TYPE_FriendCircle, WebActivity_CYQ.TYPE_FriendCircle_Value));
        WebView web = web(moments);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://moments.example/", null);
        // The moments browser tracks pages through onPageStarted, so after two starts the back
        // arrow reloads the first URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://moments.example/post/3", null);
        click(R.id.leftImg);
        assertEquals("http://moments.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(tap(moments, "http://moments.example/?toapp=pengyouquan"));
        assertEquals(SendMindActivity.class.getName(), shadowOf(moments).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Drains the plain queue as in the WebActivity2 test.
        opened();
        assertTrue(tap(moments, "tel:10086"));
        assertEquals("tel:10086", opened().getDataString());
        assertTrue(tap(moments, "http://moments.example/?toapp=incomelist"));
        assertEquals(IncomeListActivity.class.getName(), opened().getComponent().getClassName());
        assertTrue(tap(moments, "http://moments.example/cachelost.html"));
        // Here a lost session warns of a login timeout and opens LoginActivity.
        toastSays("登录超时，请重新登录");
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
    }

}
