/*
 * Checks the "我" tab, FragmentFindPage, as a logged-in user and as a logged-out user. The
 * logged-in test compares the wallet figures, points, level icon and unread-message dot with the
 * backend's user record. It then changes that record and pulls the tab to show that it reloads.
 * The menu test taps each entry and inspects the intent the tap requested through started(),
 * without letting the target screen run.
 */
package com.jaldalia.cw;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.jaldalia.cw.activity.FragmentFindPage;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.me.MyCBaoActivity;
import com.jaldalia.cw.activity.me.MyCBao_MainActivity;
import com.jaldalia.cw.activity.me.MyCBi_MainActivity;
import com.jaldalia.cw.activity.me.MyCollectionManeger;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTest {

    /** Pulls the "我" tab down, as a person does to reload it. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener is private to SwipeRefreshLayout, so it is read by reflection. If the
        // support library renamed the field, this would throw NoSuchFieldException.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Sets the spinner to refreshing before the callback runs, the same state a real pull
        // leaves it in.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** The screen that the last tap asked for (not opened, so other areas' screens stay out of this test). */
    private Intent started() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
        // the next request in order. The assertion fails if the tap started nothing.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(i != null);
        return i;
    }

    private void opens(int id, Class<?> screen) {
        click(id);
        // Only the component's class name is compared; extras are not checked.
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    /**
     * Every web entry in the menu goes through WebActivity2, with the target address in its "url"
     * extra.
     */
    private void opensPage(int id, String url) {
        click(id);
        Intent i = started();
        assertEquals(WebActivity2.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
    }

    @Test
    public void loggedInMeTabShowsWalletLevelPointsAndMessageDotAndPullReloads() throws Exception {
        // The backend's record for PHONE is read before login. The screen's figures are compared
        // with it, and it is changed later in the test.
        State.User u = backend.state.users.get(PHONE);
        MainActivity main = login();
        click(R.id.rbtab4);
        assertTrue(host.until(() -> screenShows("693.40")));
        assertTrue(screenShows("车友小王"));
        assertTrue(host.until(() -> backend.log.contains("GET " + u.headurl.substring("http://".length()))));
        // visibleTexts of each figure group gives the number followed by its unit, for example
        // "693.40" then "元".
        assertEquals("[693.40, 元]", Host.visibleTexts(main.findViewById(R.id.number_ye)).toString());
        assertEquals("[50, 个]", Host.visibleTexts(main.findViewById(R.id.number_cb)).toString());
        assertEquals("[3, 张]", Host.visibleTexts(main.findViewById(R.id.number_yhj)).toString());
        assertEquals("[2, 张]", Host.visibleTexts(main.findViewById(R.id.number_bank)).toString());
        assertTrue(host.until(() -> screenShows(String.valueOf(u.points))));
        ImageView level = (ImageView) main.findViewById(R.id.user_level_img);
        // The position in this array must match u.level(): 0 is the club icon, and 1 to 6 are v1
        // to v6.
        int[] icons = {R.drawable.club_member, R.drawable.v1_member, R.drawable.v2_member, R.drawable.v3_member,
                R.drawable.v4_member, R.drawable.v5_member, R.drawable.v6_member};
        assertEquals(icons[u.level()], shadowOf(level.getDrawable()).getCreatedFromResId());
        View dot = main.findViewById(R.id.red_chat);
        assertTrue(host.until(() -> dot.getVisibility() == View.VISIBLE));

        // read elsewhere, points earned: a pull shows the new state
        for (Map<String, Object> m : u.messages) m.put("isclick", "1");
        u.points += 5;
        u.growth = 400;
        View me = null;
        // If several FragmentFindPage instances were held, the last one in the list would win. Its
        // view contains the swipe layout.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentFindPage) me = f.getView();
        pull((SwipeRefreshLayout) me.findViewById(R.id.swipe_refresh_widget));
        assertTrue(host.until(() -> dot.getVisibility() == View.GONE));
        assertTrue(host.until(() -> screenShows(String.valueOf(u.points))));
        // After growth is raised to 400, the reload shows the v3 icon.
        assertEquals(R.drawable.v3_member, shadowOf(level.getDrawable()).getCreatedFromResId());
        // The reload also stores the points, as a string, under "UserJiFen".
        assertEquals(String.valueOf(u.points), PreferencesUtil.getString("UserJiFen"));
    }

    @Test
    public void menuOpensItsScreensAndLoggedOutTheLoginScreen() {
        // Launched directly rather than through login(), so the tab is seen logged out. Both mycb
        // and ye_ll then lead to LoginActivity.
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
        click(R.id.rbtab4);
        host.run(100);
        opens(R.id.mycb, LoginActivity.class);
        opens(R.id.ye_ll, LoginActivity.class);

        login();
        click(R.id.rbtab4);
        assertTrue(host.until(() -> screenShows("693.40")));
        opens(R.id.mycb, MyCBaoActivity.class);
        // The balance and the count entries pass the figure shown on the tab as the "number"
        // extra, for example "693.40" and "50".
        click(R.id.ye_ll);
        Intent ye = started();
        assertEquals(MyCBao_MainActivity.class.getName(), ye.getComponent().getClassName());
        assertEquals("693.40", ye.getStringExtra("number"));
        click(R.id.cb_ll);
        Intent cb = started();
        assertEquals(MyCBi_MainActivity.class.getName(), cb.getComponent().getClassName());
        assertEquals("50", cb.getStringExtra("number"));
        opens(R.id.scj, MyCollectionManeger.class);
        opens(R.id.jxt, MyJXT_Manger.class);
        opensPage(R.id.jfsc, UrlConst.UserJFSC);
        opensPage(R.id.wdyhk, UrlConst.MyYHK);
        opensPage(R.id.yhj_ll, UrlConst.MyYOUHUIJuan);
        opensPage(R.id.ddgl, UrlConst.OrderManger);
        opensPage(R.id.wdc, UrlConst.MyCar);
        opensPage(R.id.cwcs, UrlConst.Jczl_cwcs);
    }
}
