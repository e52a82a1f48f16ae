/*
 * Checks MainActivity end to end: the five tabs and the page each one loads, the home header, the
 * update dialog, push intents and crash-log upload. Every launch goes through main(), which sets
 * the "isFirst" preference to false and then starts the activity through host. shown() finds the
 * tab fragment that is visible, and loaded() reads the last URL its WebView was given. The update
 * and crash tests also read and change the shared backend state.
 */
package com.jaldalia.cw;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.jaldalia.cw.activity.FragmentCXTPage2;
import com.jaldalia.cw.activity.FragmentCgbPage;
import com.jaldalia.cw.activity.FragmentFindPage;
import com.jaldalia.cw.activity.FragmentHomePage;
import com.jaldalia.cw.activity.FragmentJXTPage;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Sets "isFirst" to false before every launch, so each test starts MainActivity with that flag
     * already set. The intent may be null; push() builds a non-null one.
     */
    private MainActivity main(Intent intent) {
        PreferencesUtil.putBoolean("isFirst", false);
        return host.launch(MainActivity.class, intent);
    }

    /**
     * Walks every fragment the support manager holds and returns the first one that is both of the
     * class and visible. A fragment of the right class that has been added but hidden is skipped,
     * so an unswitched tab fails with an AssertionError naming the class.
     */
    private <T extends Fragment> T shown(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isVisible()) return cls.cast(f);
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * The fragment must already have its view, or getView() is null and the lookup throws. The id
     * is resolved inside that fragment's own view, so two fragments may reuse one WebView id.
     */
    private String loaded(Fragment f, int webViewId) {
        return shadowOf((WebView) f.getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void tabsSwitchAndShowTheirPagesForAUserWhoIsNotLoggedIn() {
        MainActivity main = main(null);
        host.run(200);
        assertEquals(UrlConst.HomePageUrl, loaded(shown(main, FragmentHomePage.class), R.id.home_webview));
        // The tabs are visited in order rbtab2 to rbtab5. The second and fourth tabs are checked
        // by text on screen, the others by the URL their WebView loaded.
        click(R.id.rbtab2);
        host.run(200);
        shown(main, FragmentCXTPage2.class);
        assertTrue(screenShows("未绑定车畅通,请获取"));
        click(R.id.rbtab3);
        host.run(200);
        assertEquals(UrlConst.SHOP, loaded(shown(main, FragmentJXTPage.class), R.id.jxt_web));
        click(R.id.rbtab4);
        host.run(200);
        shown(main, FragmentFindPage.class);
        assertTrue(screenShows("点击登录"));
        // While logged out, person_tv on the fourth tab opens LoginActivity. Finishing it brings
        // MainActivity back to the front, so the fifth tab can still be clicked.
        click(R.id.person_tv);
        host.run(100);
        assertEquals("LoginActivity", host.front().getClass().getSimpleName());
        host.front().finish();
        host.run(100);
        click(R.id.rbtab5);
        host.run(200);
        // FragmentCgbPage uses the same WebView id, jxt_web, as FragmentJXTPage. shown() picks the
        // visible Cgb fragment, so loaded() reads its WebView and not the shop's.
        assertEquals(UrlConst.Cgb, loaded(shown(main, FragmentCgbPage.class), R.id.jxt_web));
    }

    @Test
    public void homeHeaderShowsTrafficRestriction() {
        MainActivity main = main(null);
        assertTrue(host.until(() -> screenShows("限行")));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndCloseDismissesOrEndsWhenMust() {
        MainActivity main = main(null);
        // The same start-up that shows the update dialog also stores "3" under "ads_showseconds".
        assertTrue(host.until(() -> screenShows("发现新版本\n优化行车记录")));
        assertEquals("3", PreferencesUtil.getString("ads_showseconds"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ismust is still "0" at this point, so the close button dismisses only the dialog and the
        // activity keeps running.
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // Makes the backend's update answer mandatory for the next launch. The finally block puts
        // "0" back even when an assertion fails.
        backend.state.update.addProperty("ismust", "1");
        try {
            MainActivity must = main(null);
            // Waits for a dialog newer than the one already dismissed, so the close click lands on
            // the second launch's dialog.
            assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != dialog));
            ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
            assertTrue(must.isFinishing());
        } finally {
            backend.state.update.addProperty("ismust", "0");
        }
    }

    /**
     * Fills the three receiver extras; title or content may be null and are stored as null extras.
     */
    private Intent push(String type, String title, String content) {
        return new Intent().putExtra(MainActivity.ReceiverTypeKey, type)
                .putExtra(MainActivity.ReceiverTitleKey, title).putExtra(MainActivity.ReceiverContentKey, content);
    }

    @Test
    public void pushMessagesAreRoutedByType() {
        // Each push starts a fresh MainActivity. A system message shows both its title and its
        // content on screen.
        main(push(MainActivity.ReceiverType_SysMsg, "系统消息", "明日系统维护"));
        assertTrue(screenShows("系统消息") && screenShows("明日系统维护"));

        // A URL message opens WebActivity2 and passes the content on unchanged as its "url" extra.
        main(push(MainActivity.ReceiverType_Url_Msg, null, "http://cwapp.carapp.example/v9.0/wap/news"));
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://cwapp.carapp.example/v9.0/wap/news", web.getIntent().getStringExtra("url"));

        // An ads message opens the message centre; title and content are both null here.
        main(push(MainActivity.ReceiverType_AdsMsg, null, null));
        front(MeMessageCenterActivity.class);

        // A road message opens GXLKActivity and leaves the content in the static cpushContent.
        main(push(MainActivity.ReceiverType_Road_Msg, null, "京藏高速拥堵"));
        front(GXLKActivity.class);
        assertEquals("京藏高速拥堵", GXLKActivity.cpushContent);
    }

    @Test
    public void crashIsLoggedAndUploadedTwoSecondsAfterStart() throws Exception {
        // The worker throws and nothing catches it, so it reaches the uncaught-exception handling.
        // After join() exactly one file is expected in the disk cache's "error" folder, which
        // means the folder must start out empty.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        crashing.start();
        crashing.join();
        File dir = new File(MyApp.getDiskCachePath(), "error");
        assertEquals(1, dir.listFiles().length);

        main(null);
        // At 1500 ms the log has not been sent yet, which shows the upload waits. It is then
        // awaited, and afterwards the file must be gone from the folder.
        host.run(1500);
        assertFalse(backend.state.errorLogs.toString().contains("boom in worker"));
        assertTrue(host.until(() -> backend.state.errorLogs.toString().contains("boom in worker")));
        assertTrue(host.until(() -> dir.listFiles().length == 0));
    }
}
