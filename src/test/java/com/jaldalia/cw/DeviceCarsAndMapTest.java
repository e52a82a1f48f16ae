/*
 * Drives the car-model selector, the JXT plate list and the offline map through the host from
 * AppTest, after `login()` against the stub backend. It then checks what the front activity shows
 * and the seeded user's fields in `backend.state`. `pageGrid` finds one grid page among the
 * selector's fragments. `clickText` walks the front activity's content tree with `find` to click a
 * visible label by its exact text. `rows` and `tapItem` come from DeviceTest, so both files read
 * lists through adapter-made rows rather than the views on screen.
 */
package com.jaldalia.cw;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.cw.activity.FragmentChat;
import com.jaldalia.cw.activity.FragmentHomePage;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.activity.me.BaseMap;
import com.jaldalia.cw.activity.me.MyJXT_CarNum;
import com.jaldalia.cw.activity.me.MyJXT_CarTypeList;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MyOfflineMap;
import com.jaldalia.cw.util.UrlConst;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.jaldalia.cw.DeviceTest.rows;
import static com.jaldalia.cw.DeviceTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followed car models, the JXT plates and the offline map. */
public class DeviceCarsAndMapTest extends AppTest {

    /** The grid of the car model page in view. */
    static AdapterView<?> pageGrid(SelectCarTypeActivity select, int page) {
        // `seen` counts only fragments whose view is an AdapterView, and the post-increment
        // compares before counting. So page 0 returns the first grid fragment and page 1 the
        // second, while fragments with any other view are skipped.
        int seen = 0;
        for (Fragment f : select.getSupportFragmentManager().getFragments())
            if (f.getView() instanceof AdapterView && seen++ == page) return (AdapterView<?>) f.getView();
        // Reached when there are fewer than page + 1 grid fragments, for example page 2 when the
        // pager has made only two grids.
        throw new AssertionError("no page " + page);
    }

    /** Clicks the shown button or label with that text in the front activity. */
    void clickText(String text) {
        // The search starts at the activity's content view, so views in other windows, such as
        // popups or dialogs, are not searched.
        View v = find(host.front().findViewById(android.R.id.content), text);
        // Fails both when no visible view has the text and when `performClick` returns false
        // because no click listener ran.
        assertTrue("no " + text, v != null && v.performClick());
    }

    /**
     * Depth-first search that returns the first visible TextView whose text equals the given
     * string exactly. Buttons match too, since they extend TextView.
     */
    static View find(View v, String text) {
        // A hidden or gone view prunes its whole subtree, so a matching label inside an invisible
        // container is never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                // Children are tried in index order and the first hit wins, so with duplicate
                // labels the earliest in layout order is clicked.
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void followedModelsAfterLoginUpToThreeThenTheDeviceOffer() {
        // Clearing the followed models and the device fields makes the seeded user look new. Login
        // then lands on the model selector, and the confirm step later offers the device pages.
        stub.backend.State.User u = backend.state.users.get(PHONE);
        u.focusedCar = "";
        u.deviceId = u.isobd = u.hphms = "";
        login();
        SelectCarTypeActivity select = front(SelectCarTypeActivity.class);
        // The models arrive from the backend asynchronously, so the grids are only read once the
        // loading view is gone.
        assertTrue(host.until(() -> select.findViewById(R.id.loading).getVisibility() == View.GONE));
        // 20 models in pages of 12, a dot per page
        assertEquals(2, ((android.view.ViewGroup) select.findViewById(R.id.points_ll)).getChildCount());
        // Lets the host run so the pager has created its page fragments before `pageGrid` looks
        // for them.
        host.run(100);
        AdapterView<?> page = pageGrid(select, 0);
        assertEquals(12, page.getAdapter().getCount());
        assertEquals("奥迪 A4L", rows(page).get(0));
        tapItem(page, 0);
        toastSays("关注成功");

        // Typing a brand into the edit text switches the selector to its search list, whose rows
        // are then read by adapter position.
        type(R.id.edittext, "大众");
        AdapterView<?> found = select.findViewById(R.id.listview_select);
        assertEquals(Arrays.asList("大众 速腾", "大众 迈腾", "大众 帕萨特", "大众 高尔夫"), rows(found));
        tapItem(found, 0);
        toastSays("关注成功");
        tapItem(found, 1);
        // The backend stores the followed models as one comma-joined string in the order they were
        // followed. The third selection marker appears once three are held.
        assertTrue(host.until(() -> "奥迪 A4L,大众 速腾,大众 迈腾".equals(u.focusedCar)
                && select.findViewById(R.id.selectImg_3).getVisibility() == View.VISIBLE));
        // A fourth model is refused with the limit toast, and `focusedCar` keeps its three
        // entries.
        tapItem(found, 2);
        toastSays("最多选择三个");
        // Tapping a model that is already followed unfollows it. The others keep their order, and
        // the markers shrink from three to two.
        tapItem(found, 0);
        toastSays("已取消关注");
        assertEquals("奥迪 A4L,大众 迈腾", u.focusedCar);
        assertEquals(View.GONE, select.findViewById(R.id.selectImg_3).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.selectImg_2).getVisibility());

        // no device: 确定 offers the device page or the shop page
        click(R.id.confirm);
        // With no device bound, confirm shows a dialog naming both the bind page and the shop.
        // `right_tv` leads to the device list.
        assertTrue(screenShows("绑定车畅通") && screenShows("获取车畅通"));
        click(R.id.right_tv);
        front(MyOBD_Manger.class);
    }

    @Test
    public void chatMenusFollowedModelsOpensTheModelPageWithThemChosen() throws Exception {
        // Two followed models are set before login, so the selector should open with exactly two
        // markers lit.
        backend.state.users.get(PHONE).focusedCar = "大众 速腾,丰田 卡罗拉";
        login();
        // A bare FragmentActivity hosts the chat fragment on its own. `commitNow` attaches it
        // synchronously, so its title button exists before the click.
        android.support.v4.app.FragmentActivity activity = host.launch(android.support.v4.app.FragmentActivity.class, null);
        FragmentChat chat = new FragmentChat();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        click(R.id.righttext2);
        // The popup menu is a private field read by reflection, so renaming `myPopupMenu` breaks
        // this test. Item 1 is the entry that opens the model selector.
        java.lang.reflect.Field menu = FragmentChat.class.getDeclaredField("myPopupMenu");
        menu.setAccessible(true);
        assertTrue(((android.widget.ListPopupWindow) menu.get(chat)).performItemClick(1));
        SelectCarTypeActivity select = front(SelectCarTypeActivity.class);
        assertTrue(host.until(() -> select.findViewById(R.id.loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, select.findViewById(R.id.selectImg_2).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.selectImg_3).getVisibility());
    }

    @Test
    public void jxtPlatesFromTheHomeLinkEditOneVehicle() {
        MainActivity main = login();
        FragmentHomePage home = null;
        // Keeps the last FragmentHomePage found. If there is none, `home` stays null and the next
        // line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FragmentHomePage) home = (FragmentHomePage) f;
        WebView web = home.getView().findViewById(R.id.home_webview);
        // The WebViewClient is driven directly instead of loading pages. `onPageFinished` comes
        // first, then a URL with the `toapp=setjiaxuntong` query is offered so the client opens
        // the JXT manager.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, UrlConst.HomePageUrl);
        client.shouldOverrideUrlLoading(web, UrlConst.HomePageUrl + "?toapp=setjiaxuntong");
        MyJXT_Manger manger = front(MyJXT_Manger.class);
        assertTrue(host.until(() -> screenShows("您当前可绑定车牌数为 1")));
        ListView list = manger.findViewById(R.id.chepai_list);
        assertTrue(host.until(() -> list.getAdapter() != null));
        // Each plate adds its own text plus its edit label, and a last row asks for a new vehicle.
        // One plate therefore yields three texts.
        assertEquals(Arrays.asList("京A12345", "修改车辆信息", "输入车辆信息"), rows(list));

        // `getView` builds a fresh row for position 1 and its input button is clicked. This works
        // only because the adapter sets the listener inside `getView`.
        list.getAdapter().getView(1, null, list).findViewById(R.id.jxt_input_info).performClick();
        MyJXT_CarNum carNum = front(MyJXT_CarNum.class);
        assertEquals("小型汽车", ((TextView) carNum.findViewById(R.id.jxt_cartype)).getText().toString());
        // the type list saved with nothing picked leaves no type
        click(R.id.jxt_cartype);
        front(MyJXT_CarTypeList.class);
        click(R.id.righttext);
        front(MyJXT_CarNum.class);
        // Saving with no type picked is refused before any other field is checked.
        click(R.id.jxt_save_btn);
        toastSays("请选择车型");
        click(R.id.jxt_jt);
        MyJXT_CarTypeList types = front(MyJXT_CarTypeList.class);
        // Position 5 of the type list is picked, and the label checked afterwards is what the
        // editor shows for it.
        tapItem(types.findViewById(R.id.jxt_cartype_list), 5);
        click(R.id.righttext);
        front(MyJXT_CarNum.class);
        assertEquals("货运汽车", ((TextView) carNum.findViewById(R.id.jxt_cartype)).getText().toString());
        // Validation order: car type, then frame number (five digits refused, six accepted), then
        // plate. Each refusal stops the save with its own toast.
        type(R.id.jxt_chejianum, "12345");
        click(R.id.jxt_save_btn);
        toastSays("请正确输入车架号");
        type(R.id.jxt_chejianum, "654321");
        click(R.id.jxt_save_btn);
        toastSays("请输入车牌号");
        type(R.id.jxt_carnum, "京C33333");
        click(R.id.jxt_save_btn);
        toastSays("车辆信息修改成功");
        // A successful save leaves the editor in front, so the test closes both screens itself.
        assertTrue(host.front() instanceof MyJXT_CarNum);

        carNum.finish();
        front(MyJXT_Manger.class).finish();
        // Running the host after finishing both screens lets them go, so the next link opens a
        // fresh manager that reloads the plates.
        host.run(100);
        client.shouldOverrideUrlLoading(web, UrlConst.HomePageUrl + "?toapp=setjiaxuntong");
        MyJXT_Manger again = front(MyJXT_Manger.class);
        // The bindable count drops from 1 to 0 after the second plate is added, and the list then
        // shows both plates, each with its edit label.
        assertTrue(host.until(() -> screenShows("您当前可绑定车牌数为 0")));
        ListView list2 = again.findViewById(R.id.chepai_list);
        assertTrue(host.until(() -> list2.getAdapter() != null));
        assertEquals(Arrays.asList("京A12345", "修改车辆信息", "京C33333", "修改车辆信息"), rows(list2));
    }

    @Test
    public void offlineMapDownloadsACityPausesRemovesAndSearches() {
        login();
        click(R.id.rbtab4);
        host.run(100);
        click(R.id.lxdt);
        MyOfflineMap map = front(MyOfflineMap.class);
        ListView hot = map.findViewById(R.id.hotcitylist);
        // Each hot-city row contributes two texts, name then size, so four cities flatten into
        // eight entries.
        assertEquals(Arrays.asList("北京市", "50.0M", "上海市", "45.0M", "广州市", "35.0M", "深圳市", "30.0M"), rows(hot));
        assertEquals(10, map.<ListView>findViewById(R.id.allcitylist).getAdapter().getCount());

        // Row 1 is the second hot city. Clicking its freshly built view starts that download and
        // shows the local-map section.
        hot.getAdapter().getView(1, null, hot).performClick();
        toastSays("开始下载离线地图");
        assertEquals(View.VISIBLE, map.findViewById(R.id.localmap_layout).getVisibility());
        TextView state = map.findViewById(R.id.state);
        // The state label reads city, colon, percent. The wait ends at 30%, the value the local
        // row is also checked for.
        assertTrue(host.until(() -> state.getText().toString().equals("上海市 : 30%")));
        ListView local = map.findViewById(R.id.localmaplist);
        List<String> row = rows(local);
        assertTrue(row.toString(), row.contains("上海市45.0M") && row.contains("正在下载30%"));

        // pause, then continue
        Button display = local.getAdapter().getView(0, null, local).findViewById(R.id.display);
        display.performClick();
        assertEquals("继续下载", display.getText().toString());
        // 600 ms of host time with no change in the label shows that the pause holds.
        host.run(600);
        assertEquals("上海市 : 30%", state.getText().toString());
        // The row is built again with `getView` so the button text reflects the adapter's current
        // state rather than the detached view clicked before.
        display = local.getAdapter().getView(0, null, local).findViewById(R.id.display);
        assertEquals("继续下载", display.getText().toString());
        display.performClick();
        assertTrue(host.until(() -> state.getText().toString().equals("上海市 : 100%")));
        display = local.getAdapter().getView(0, null, local).findViewById(R.id.display);
        // At 100% the same button becomes a map link that opens BaseMap, passing the city's
        // coordinates as the double extras `x` and `y`.
        assertEquals("查看地图", display.getText().toString());
        display.performClick();
        BaseMap base = front(BaseMap.class);
        assertEquals(121.473, base.getIntent().getDoubleExtra("x", 0), 1e-6);
        assertEquals(31.230, base.getIntent().getDoubleExtra("y", 0), 1e-6);
        base.finish();
        front(MyOfflineMap.class);
        // Remove on the only local row empties the local list.
        local.getAdapter().getView(0, null, local).findViewById(R.id.remove).performClick();
        assertEquals(0, local.getAdapter().getCount());

        // search a city by name
        click(R.id.clButton);
        // A name the map search does not know gives a toast. A known one fills `cityid`, and
        // download then starts that city's progress label.
        type(R.id.city, "火星");
        clickText("搜索");
        toastSays("没有该城市");
        type(R.id.city, "杭州");
        clickText("搜索");
        assertEquals("179", ((TextView) map.findViewById(R.id.cityid)).getText().toString());
        clickText("下载");
        assertTrue(host.until(() -> state.getText().toString().startsWith("杭州市 : ")));
    }
}
