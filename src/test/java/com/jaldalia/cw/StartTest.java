/*
 * Walks the app's launch path in two cases. On a first launch the splash shows a three-page guide
 * whose start button leads to MainActivity and leaves isFirst false, so a second splash skips the
 * guide and hands over to MainActivity by itself. With the guide already seen, MainActivity's
 * update check stores the launch-ad settings, and the next splash opens AdsActivity above
 * MainActivity with a skip button that counts down.
 */
package com.jaldalia.cw;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldalia.cw.activity.AdsActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.SplashActivity;
import com.jaldalia.cw.util.PreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideThenMainAndLaterLaunchSkipsIt() {
        SplashActivity splash = host.launch(SplashActivity.class, null);
        ViewPager pager = splash.findViewById(R.id.viewpager);
        View start = splash.findViewById(R.id.btn_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        // The start button stays hidden on pages 0 and 1 of the 3 and shows only once the last
        // page, index 2, is current.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        front(MainActivity.class);
        assertFalse(PreferencesUtil.getBoolean("isFirst", true));

        SplashActivity again = host.launch(SplashActivity.class, null);
        // A null adapter shows the guide is not built at all on this launch; the splash instead
        // closes itself after 1200 ms of host time.
        assertNull(((ViewPager) again.findViewById(R.id.viewpager)).getAdapter());
        host.run(1200);
        assertTrue(again.isFinishing());
        front(MainActivity.class);
    }

    @Test
    public void adDownloadedByUpdateCheckShowsOverMainOnNextLaunchAndSkips() {
        PreferencesUtil.putBoolean("isFirst", false);
        host.launch(MainActivity.class, null);
        // the update check saves the launch-ad settings and fetches the ad for the next launch
        assertTrue(host.until(() -> !PreferencesUtil.getString("ads_url", "").isEmpty()));
        assertEquals("1", PreferencesUtil.getString("ads_isskip"));
        assertTrue(backend.log.contains("CONNECT www.carapp.example:443 HTTP/1.1"));

        host.launch(SplashActivity.class, null);
        host.run(1200);
        AdsActivity ads = front(AdsActivity.class);
        // The second-to-last stack entry is the screen under the front one, so the ad opens over
        // MainActivity rather than replacing it.
        assertEquals(MainActivity.class, host.stack.get(host.stack.size() - 2).get().getClass());
        assertTrue(screenShows("跳过广告(3)"));
        // After 1100 ms the label has dropped from 3 to 2, so the countdown has ticked once in
        // that time.
        host.run(1100);
        assertTrue(screenShows("跳过广告(2)"));
        click(R.id.skipBtn);
        host.run(100);
        assertTrue(ads.isFinishing());
        front(MainActivity.class);
    }
}
