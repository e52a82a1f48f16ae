/*
 * Drives the profile list screens end to end against the stub backend and checks two things for
 * each action: what the views show and what the user's State record holds afterwards. A test
 * reaches a screen from the "我" tab through fromMeTab, or launches it directly on host. It then
 * waits with rows until the list adapter holds the expected number of rows. It acts through row
 * buttons, the message centre's popup menu and alert dialogs, and reads the result back through
 * me() and read().
 */
package com.jaldalia.cw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.me.Edit_MyCarActivity;
import com.jaldalia.cw.activity.me.KeHuBUG;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.activity.me.MyCollectionInfo;
import com.jaldalia.cw.activity.me.MyCollectionManeger;
import com.jaldalia.cw.activity.me.MyFaBiaoZiXun;
import com.jaldalia.cw.activity.me.MyKeFu_guanyuchangwang;
import com.jaldalia.cw.activity.me.MyKeHuFuWu_Activity;
import com.jaldalia.cw.activity.me.MyOrder_manager;
import com.jaldalia.cw.activity.me.MyZiXunJanYi;
import com.jaldalia.cw.util.WebActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Map;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, collections, orders, customer service and the screens that nothing opens. */
public class ProfileListsTest extends AppTest {

    /**
     * The stub backend's record for the logged-in phone number, kept as live state. Tests read it
     * after an action to see what the server kept, and one test clears its messages before launch
     * so the centre loads nothing.
     */
    private State.User me() {
        return backend.state.users.get(PHONE);
    }

    /** Logged in, from the "我" tab: the row with that id. */
    private void fromMeTab(int row) {
        // Order matters here: login comes first, then the tab is clicked. host.run(100) gives the
        // tab's content time to appear before the row id is looked up and clicked.
        login();
        click(R.id.rbtab4);
        host.run(100);
        click(row);
    }

    /** The list's rows once it holds n of them. */
    private ListView rows(int listId, int n) {
        // The list is looked up on whatever screen is in front, so that screen must already be
        // open. until polls for an adapter reporting exactly n rows, and the assertion fails when
        // it gives up. populateItems then lays out child views so that getChildAt has rows to
        // return.
        ListView list = (ListView) host.front().findViewById(listId);
        assertTrue(host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n));
        shadowOf(list).populateItems();
        return list;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The header's ··· menu of the message centre: its item at that position. */
    private void menu(int position) {
        click(R.id.righttext2);
        // The ··· button opens a popup window whose content view is a ListView of menu items.
        // performItemClick with null as the view picks an item by position alone. In the tests,
        // position 0 enters edit mode and position 1 is the ignore-all action.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    private void confirm(String button) {
        // Only the label "取消" maps to the negative button; any other label, such as "删除" or "确定",
        // presses the positive one. run(50) lets the request the button starts be answered before
        // the caller checks toasts or state.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button.equals("取消") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
    }

    private String read(String id) {
        // Scans the user's messages for the map whose "ID" equals id and returns its "isclick" as
        // text, for example "1" once the message is read. A null return means no such message,
        // which is how a deletion is confirmed.
        for (Map<String, Object> m : me().messages) if (id.equals(m.get("ID"))) return String.valueOf(m.get("isclick"));
        return null;
    }

    @Test
    public void messageCentreListsMarksReadOpensLinkIgnoresAllAndDeletes() {
        fromMeTab(R.id.xxzx);
        MeMessageCenterActivity centre = front(MeMessageCenterActivity.class);
        // The stub serves three messages: the first is unread, so its isnew badge is visible, and
        // the second is already read.
        ListView list = rows(R.id.xListView, 3);
        View first = list.getChildAt(0);
        assertEquals("保养提醒", text(first, R.id.title));
        assertEquals("2026/12/10", text(first, R.id.date));
        assertEquals("您的爱车即将到达保养里程，cwapp.carapp.example/v9.0/wap/baoyang查看附近门店", text(first, R.id.msg));
        assertEquals(View.VISIBLE, first.findViewById(R.id.isnew).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.isnew).getVisibility());

        list.performItemClick(first, 0, 0);
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://cwapp.carapp.example/v9.0/wap/baoyang", web.getIntent().getStringExtra("url"));
        assertTrue(host.until(() -> "1".equals(read("501"))));
        web.finish();
        front(MeMessageCenterActivity.class);

        // Menu item 1 asks in a dialog, and left_tv accepts. Message 503, unread until then,
        // becomes read on the server, and after its rows are laid out again its badge is hidden.
        menu(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
        assertTrue(host.until(() -> "1".equals(read("503"))));
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.isnew).getVisibility());

        // Menu item 0 turns the header text into "完成". Pressing delete with nothing checked only
        // toasts.
        menu(0);
        assertEquals("完成", ((TextView) centre.findViewById(R.id.righttext)).getText().toString());
        click(R.id.delete_btn);
        assertEquals("没有选中项", toast());
        shadowOf(list).populateItems();
        // Checking the third row and deleting shows the selected count "1" before confirming.
        // Afterwards the adapter and the backend both hold two messages, and 503 is gone.
        list.getChildAt(2).findViewById(R.id.checked_button).performClick();
        click(R.id.delete_btn);
        assertTrue(screenShows("1"));
        confirm("删除");
        toastSays("删除成功");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, me().messages.size());
        assertEquals(null, read("503"));
    }

    @Test
    public void messageCentreFromThePushAdsMessageShowsTheEmptyState() {
        login();
        // With the messages emptied, the server answers with an empty list. Launching MainActivity
        // with the ads receiver type goes straight to the message centre, which toasts and shows
        // ll_none.
        me().messages.clear();
        host.launch(MainActivity.class, new Intent().putExtra(MainActivity.ReceiverTypeKey, MainActivity.ReceiverType_AdsMsg));
        MeMessageCenterActivity centre = front(MeMessageCenterActivity.class);
        toastSays("没有数据");
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_none).getVisibility());
        assertTrue(screenShows("暂无消息"));
    }

    @Test
    public void messageCentreThatCouldNotLoadIgnoresAllWithoutCrashing() {
        login();
        click(R.id.rbtab4);
        host.run(100);
        // no server to answer: the list never loads
        System.setProperty("http.proxyPort", "1");
        click(R.id.xxzx);
        MeMessageCenterActivity centre = front(MeMessageCenterActivity.class);
        // run(300) lets the failing request end, so the ignore-all menu acts on a centre whose
        // list never loaded. The test only requires that screen to stay in front and not be
        // finishing.
        host.run(300);
        menu(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
        host.run(100);
        assertTrue(host.front() == centre && !centre.isFinishing());
    }

    @Test
    public void collectionsListBuyNowAndDeleteSelected() {
        fromMeTab(R.id.scj);
        MyCollectionManeger screen = front(MyCollectionManeger.class);
        // Prices are shown with a ¥ sign and two decimals, the old price beside the current one.
        ListView list = rows(R.id.xListView, 3);
        View first = list.getChildAt(0);
        assertEquals("车载充气泵", text(first, R.id.collection_name));
        assertEquals("¥129.00", text(first, R.id.collection_price));
        assertEquals("¥199.00", text(first, R.id.old_price));
        // Buy now on the second row opens the mall details page for that item's id, 302, titled
        // with the item's name.
        list.getChildAt(1).findViewById(R.id.collection_buynow).performClick();
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://mall.carapp.example/index/details?id=302", web.getIntent().getStringExtra("url"));
        assertEquals("行车记录仪", web.getIntent().getStringExtra("title"));
        web.finish();
        front(MyCollectionManeger.class);

        // On this screen righttext toggles edit mode directly, without a menu. Checking rows 0 and
        // 1 prompts with "2". After confirming, only item c3 remains in both the list and the
        // backend.
        click(R.id.righttext);
        click(R.id.delete_btn);
        assertEquals("没有选中项", toast());
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.checked_button).performClick();
        list.getChildAt(1).findViewById(R.id.checked_button).performClick();
        click(R.id.delete_btn);
        assertTrue(screenShows("2"));
        confirm("删除");
        toastSays("删除成功");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, me().collections.size());
        assertEquals("c3", me().collections.get(0).get("id"));
    }

    @Test
    public void ordersSplitByStatusOpenTheirPagesAndButtonsActThenReload() {
        login();
        host.launch(MyOrder_manager.class, null);
        // The first list holds paid orders, one here. Its summary joins the item count and the
        // total with two decimals.
        ListView paid = rows(R.id.order_listview1, 1);
        View row = paid.getChildAt(0);
        assertEquals("机油保养套餐", text(row, R.id.shangpin_name));
        assertEquals("已付款", text(row, R.id.zhifu_style));
        assertEquals("共1件商品，共298.00元", text(row, R.id.shangpin_num));

        // has_orderd shows the second list, holding the unpaid and in-delivery orders, and hides
        // the first list with GONE.
        click(R.id.has_orderd);
        ListView others = rows(R.id.order_listview2, 2);
        assertEquals(View.GONE, paid.getVisibility());
        assertEquals("未付款", text(others.getChildAt(0), R.id.zhifu_style2));
        assertEquals("配送中", text(others.getChildAt(1), R.id.zhifu_style2));
        // Tapping a whole row opens that order's detail page, keyed by order number. host.run(300)
        // after returning gives any request started on return time to finish before rows are
        // touched.
        others.getChildAt(1).performClick();
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://mall.carapp.example/order/detail?orderno=CW20261208003", web.getIntent().getStringExtra("url"));
        assertEquals("商品详情", web.getIntent().getStringExtra("title"));
        web.finish();
        front(MyOrder_manager.class);
        host.run(300);

        shadowOf(others).populateItems();
        // choose_btn1 on the unpaid order opens the payment page for that order number.
        others.getChildAt(0).findViewById(R.id.choose_btn1).performClick();
        web = front(WebActivity2.class);
        assertEquals("http://mall.carapp.example/pay?orderno=CW20261205002", web.getIntent().getStringExtra("url"));
        web.finish();
        front(MyOrder_manager.class);
        host.run(300);

        click(R.id.no_orderd);
        paid = rows(R.id.order_listview1, 1);
        // A refund needs confirming. Once confirmed, the paid list drops to 0 rows and the order
        // heads the other list, which now has 3 rows.
        Button refund = paid.getChildAt(0).findViewById(R.id.choose_btnone);
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        assertTrue(screenShows("确定申请退款吗？"));
        confirm("确定");
        toastSays("退款申请已提交");
        rows(R.id.order_listview1, 0);
        click(R.id.has_orderd);
        others = rows(R.id.order_listview2, 3);
        assertEquals("退款中", text(others.getChildAt(0), R.id.zhifu_style2));
        // an order that the server sends without buttons shows none
        assertEquals(View.GONE, others.getChildAt(0).findViewById(R.id.choose_btn1).getVisibility());
        // an order cancelled on this tab shows its new status in the list that stays in view
        Button cancel = others.getChildAt(1).findViewById(R.id.choose_btn2);
        // Cancelling also goes through a confirm dialog. The list reloads in place, still 3 rows,
        // with the second order now marked as closed.
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        confirm("确定");
        toastSays("订单已取消");
        others = rows(R.id.order_listview2, 3);
        assertEquals("已关闭", text(others.getChildAt(1), R.id.zhifu_style2));

        // closing the screen starts no reload, so no progress dialog is left on it
        MyOrder_manager orders = front(MyOrder_manager.class);
        // run(100) lets the close complete before isDestroyed and the latest dialog are read.
        click(R.id.leftImg);
        host.run(100);
        assertTrue(orders.isDestroyed());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerServiceShowsVersionOpensPagesAndSendsBugReport() {
        fromMeTab(R.id.khfw);
        front(MyKeHuFuWu_Activity.class);
        // The version row shows the version string together with an update hint.
        assertTrue(screenShows("1.0") && screenShows("(请更新版本)"));
        click(R.id.guanyuchangwang);
        WebActivity2 web = front(WebActivity2.class);
        assertEquals("http://app.example/v9.0/wap/about/gycw", web.getIntent().getStringExtra("url"));
        assertEquals("关于畅网", web.getIntent().getStringExtra("title"));
        assertTrue(screenShows("关于畅网"));
        web.finish();
        front(MyKeHuFuWu_Activity.class);

        // An empty report is refused with a toast. Tapping nimin_tv switches the check icon to
        // icon_circle, and the report then carries the user's name. The backend log shows both
        // fields URL-encoded in the GET query.
        click(R.id.bugtijiao);
        KeHuBUG bug = front(KeHuBUG.class);
        click(R.id.righttext);
        assertEquals("请输入提交内容", toast());
        type(R.id.bug_etd, "行车记录打不开");
        click(R.id.nimin_tv);
        assertEquals(R.drawable.icon_circle, shadowOf(((android.widget.ImageView) bug.findViewById(R.id.icon_check_btn)).getDrawable()).getCreatedFromResId());
        click(R.id.righttext);
        toastSays("提交成功，感谢您的反馈");
        assertTrue(bug.isFinishing());
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("GET bugs.example/BugCtor/addBugInfo?")
                && l.contains("username=" + encode("车友小王")) && l.contains("descr=" + encode("行车记录打不开"))));
        // left as it opens, the report is anonymous
        host.run(100);
        // This report is sent without touching nimin_tv, so the query holds an empty username
        // parameter between its neighbours.
        click(R.id.bugtijiao);
        KeHuBUG anonymous = front(KeHuBUG.class);
        type(R.id.bug_etd, "导航没有声音");
        click(R.id.righttext);
        assertTrue(host.until(anonymous::isFinishing));
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("descr=" + encode("导航没有声音")) && l.contains("&username=&")));
    }

    /**
     * URL-encodes as UTF-8 so the text matches the query strings in the backend log. UTF-8 is a
     * charset every Java platform must support, so the checked exception is only rethrown
     * unchecked.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void screensNothingOpensShowTheirContent() {
        // The "style" extra picks the content: "1" shows the about panel with the QR download
        // text, and "2" shows usage instructions without it. find_btn1 and find_btn2 swap the two
        // panels' visibility.
        MyKeFu_guanyuchangwang about = host.launch(MyKeFu_guanyuchangwang.class, new Intent().putExtra("style", "1"));
        assertTrue(screenShows("关于畅网") && screenShows("扫描二维码下载畅网"));
        click(R.id.find_btn1);
        assertEquals(View.GONE, about.findViewById(R.id.find_rl).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.find_rl2).getVisibility());
        click(R.id.find_btn2);
        assertEquals(View.VISIBLE, about.findViewById(R.id.find_rl).getVisibility());
        host.launch(MyKeFu_guanyuchangwang.class, new Intent().putExtra("style", "2"));
        assertTrue(screenShows("使用说明") && !screenShows("扫描二维码下载畅网"));

        host.launch(MyZiXunJanYi.class, null);
        assertTrue(screenShows("咨询建议"));
        // rightImg on the consult screen opens the post screen.
        click(R.id.rightImg);
        front(MyFaBiaoZiXun.class);
        assertTrue(screenShows("发表咨询") && screenShows("发布"));

        // The screen loads its "url" extra in the WebView. Its WebViewClient returns true for a
        // link and loads it in the same view, so the last loaded URL becomes the cart page.
        MyCollectionInfo info = host.launch(MyCollectionInfo.class, new Intent().putExtra("url", "http://mall.carapp.example/index/details?id=301"));
        WebView page = (WebView) info.findViewById(R.id.collection_webview);
        assertTrue(screenShows("详细信息"));
        assertEquals("http://mall.carapp.example/index/details?id=301", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://mall.carapp.example/cart"));
        assertEquals("http://mall.carapp.example/cart", shadowOf(page).getLastLoadedUrl());

        host.launch(Edit_MyCarActivity.class, null);
        assertTrue(screenShows("编辑我的车"));
        // The question-mark button opens a help dialog.
        click(R.id.mycar_wenhao);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
    }
}
