/*
 * Covers the contacts list, searching for and adding a friend, profile actions, follow lists and
 * the blacklist, all against the stub backend's seeded users. `api` from ChatTest calls a backend
 * function as a given user id. The tests use it both to play the other user's side and to check
 * server state. `api2` wraps it for user 100 and returns the response text, turning checked
 * exceptions into IllegalStateException so it can run inside `until` lambdas. `contacts()` logs in
 * and waits until the contacts list has loaded a known friend.
 */
package com.jaldalia.cw;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jaldalia.chexing.activity.AddFriendActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.FriendInfoActivity;
import com.jaldalia.chexing.activity.JvBaoActivity;
import com.jaldalia.chexing.activity.SearchFriendActivity;
import com.jaldalia.chexing.activity.TongxunluActivity;
import com.jaldalia.chexing.activity.YanZhengActivity;
import com.jaldalia.cw.app.MyApp;

import org.junit.Test;

import java.util.List;

import static com.jaldalia.cw.ChatTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contacts, finding and adding a friend, and what can be done on a friend's profile. */
public class FriendsTest extends AppTest {

    /**
     * Opens the contacts screen directly after login and returns it once the list shows a seeded
     * friend.
     */
    private TongxunluActivity contacts() {
        login();
        TongxunluActivity c = host.launch(TongxunluActivity.class, null);
        assertTrue(host.until(() -> screenShows("张师傅")));
        return c;
    }

    /**
     * Matches by substring and returns the first hit or -1. A one-letter header is therefore found
     * at the first text containing that letter.
     */
    private static int indexOf(List<String> texts, String text) {
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).contains(text)) return i;
        return -1;
    }

    @Test
    public void contactsShowFixedRowsAndFriendsByPinyinAndFilter() {
        TongxunluActivity c = contacts();
        // The screen texts come in display order, which is what the relative-index checks below
        // rely on.
        List<String> texts = host.screenTexts();
        // fixed rows, then the friends sorted by pinyin with letter headers (a remark replaces the nickname)
        assertTrue(texts.toString(), indexOf(texts, "车友/群验证") >= 0 && indexOf(texts, "我的群") >= 0);
        assertTrue(texts.toString(), indexOf(texts, "M") < indexOf(texts, "明哥") && indexOf(texts, "明哥") < indexOf(texts, "Z")
                && indexOf(texts, "Z") < indexOf(texts, "张师傅"));
        assertFalse(screenShows("阿明"));
        // the search box filters
        type(R.id.search_et, "张");
        assertTrue(host.until(() -> screenShows("张师傅") && !screenShows("明哥")));
        // a friend opens a chat
        ListView list = c.findViewById(R.id.lvContact);
        // Row 0 of the filtered list opens a chat whose `uid` extra is the friend's id, 102.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatUIActivity chat = front(ChatUIActivity.class);
        assertEquals("102", chat.getIntent().getStringExtra("uid"));
    }

    @Test
    public void contactsListFriendsOfTheSamePinyinOnceAndAFriendWithoutAName() throws Exception {
        ChatTest.befriend100And101();
        backend.state.users.get("13900000002").name = ""; // 车友小李's account has no name now
        // The remark is set through the backend as user 100, so the friend list the app loads
        // already carries it.
        api("100", "Chexin_EditRemark", "{\"id\":\"103\",\"remark\":\"章师傅\"}"); // sounds as 张师傅
        TongxunluActivity c = contacts();
        assertTrue(host.until(() -> screenShows("章师傅")));
        // the four fixed rows and each of the three friends once; scrolled down, the nameless one shows last
        ListView list = c.findViewById(R.id.lvContact);
        // Seven rows: the four fixed rows plus three friends. A repeated pinyin or a missing name
        // must not add a row.
        assertEquals(7, list.getAdapter().getCount());
        list.setSelection(6);
        // Scrolling to position 6 and seeing it as the last visible row shows the nameless friend
        // sits at the end.
        assertTrue(host.until(() -> list.getLastVisiblePosition() == 6));
    }

    @Test
    public void aFoundUserIsAskedAndARequestIsAcceptedOnTheOtherSide() throws Exception {
        contacts();
        // The header's right image opens user search.
        click(R.id.rightImg);
        SearchFriendActivity search = front(SearchFriendActivity.class);
        type(R.id.search_et, "没有这个人");
        click(R.id.search_btn);
        assertTrue(host.until(() -> screenShows("没有找到相关车友")));
        type(R.id.search_et, "小李");
        click(R.id.search_btn);
        assertTrue(host.until(() -> screenShows("车信号: cx101")));
        ListView found = search.findViewById(R.id.listview);
        found.performItemClick(found.getChildAt(0), 0, 0);
        front(FriendInfoActivity.class);
        // a stranger's profile: follow and add, and 举报 in the header
        assertTrue(host.until(() -> screenShows("车友小李") && screenShows("加为车友") && screenShows("举报")));
        click(R.id.addFriend_btn);
        front(AddFriendActivity.class);
        assertTrue(screenShows("车友小李") && screenShows("我是车友小王"));
        click(R.id.righttext);
        toastSays("请求成功");
        front(FriendInfoActivity.class);

        // 小李 sees it and refuses; then asks 小王 in turn
        JsonObject records = api("101", "Chexin_myrecords", "{}");
        // As user 101, the pending records must list user 100 with the greeting the add screen
        // filled in.
        assertTrue(records.toString(), records.toString().contains("\"id\":\"100\"") && records.toString().contains("我是车友小王"));
        api("101", "Chexin_accfriend", "{\"id\":\"100\",\"yes\":\"0\"}");
        // A request already refused cannot be accepted later, and the backend answers with its
        // processed message.
        assertEquals("该请求已处理", api("101", "Chexin_accfriend", "{\"id\":\"100\",\"yes\":\"1\"}").get("txt").getAsString());
        api("101", "Chexin_AddFriend", "{\"id\":\"100\",\"content\":\"我是小李，加个好友\"}");

        // the app hears of the request, the contacts show its count, and 小王 agrees in 车友验证
        host.front().finish();
        front(SearchFriendActivity.class).finish();
        front(TongxunluActivity.class);
        // Simulates an incoming message so the app refreshes its counters. The `Tips_yanzheng`
        // preference then becomes "1".
        MyApp.getInstance().requestMsg("", "new", 0, "");
        assertTrue(host.until(() -> "1".equals(com.jaldalia.cw.util.PreferencesUtil.getString("Tips_yanzheng"))));
        ListView rows = host.front().findViewById(R.id.lvContact);
        // Row 0 of the contacts is the verification row, which lists the other user's request.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        front(YanZhengActivity.class);
        assertTrue(host.until(() -> screenShows("我是小李，加个好友") && screenShows("同意")));
        click(R.id.agree_tv);
        assertTrue(host.until(() -> screenShows("已添加")));
        // both now list each other
        assertTrue(api("101", "Chexin_myfriends", "{}").toString().contains("\"id\":\"100\""));
        host.front().finish();
        front(TongxunluActivity.class);
        assertTrue(host.until(() -> screenShows("车友小李")));
    }

    /** Taps item n of the profile's "..." menu. */
    private void menu(FriendInfoActivity info, String field, int n) throws Exception {
        // The profile keeps a separate popup per relation, so the caller names the private field,
        // reached by reflection, for the menu to use.
        click(R.id.righttext2);
        java.lang.reflect.Field f = FriendInfoActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        assertTrue(((android.widget.ListPopupWindow) f.get(info)).performItemClick(n));
    }

    private void confirm() {
        // The latest dialog's `left_tv` button is the confirm action for both delete and block.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(R.id.left_tv).performClick());
    }

    @Test
    public void aFriendsProfileRemarksDeletesBlocksFollowsAndReports() throws Exception {
        login();
        FriendInfoActivity info = host.launch(FriendInfoActivity.class,
                new android.content.Intent().putExtra("IntentType_FriendIDKey", "102"));
        assertTrue(host.until(() -> screenShows("张师傅") && screenShows("发消息") && screenShows("cx102")));
        // remark through MyUpdateInfo
        menu(info, "myPopupMenu_Friend", 0);
        android.app.Activity edit = front(com.jaldalia.cw.activity.me.MyUpdateInfo.class);
        // Setting result 201 with `newContent` before finishing imitates the edit screen. The
        // profile then sends the remark and shows the new name.
        edit.setResult(201, new android.content.Intent().putExtra("newContent", "老张"));
        edit.finish();
        toastSays("操作成功");
        assertTrue(host.until(() -> screenShows("老张")));
        assertTrue(api("100", "Chexin_myfriends", "{}").toString().contains("老张"));
        // delete after confirming: the profile closes and neither lists the other
        menu(info, "myPopupMenu_Friend", 1);
        assertTrue(screenShows("确定要删除车友吗?"));
        confirm();
        // Deleting a friend finishes the profile, so the test waits on `isFinishing` rather than
        // on screen texts.
        assertTrue(host.until(info::isFinishing));
        assertFalse(api("100", "Chexin_myfriends", "{}").toString().contains("\"id\":\"102\""));

        // a followed user (not a friend): unfollow, follow again, block, report
        FriendInfoActivity followed = host.launch(FriendInfoActivity.class,
                new android.content.Intent().putExtra("IntentType_FriendIDKey", "104"));
        // User 104 is followed but not a friend, so the profile shows the unfollow label and the
        // menu without friend actions.
        assertTrue(host.until(() -> screenShows("赵小姐") && screenShows("取消关注")));
        click(R.id.guanzhu_btn);
        assertTrue(host.until(() -> screenShows("关注") && !screenShows("取消关注")));
        assertFalse(api("100", "Chexin_Myfollow", "{}").toString().contains("\"uid\":\"104\""));
        click(R.id.guanzhu_btn);
        assertTrue(host.until(() -> screenShows("取消关注")));
        menu(followed, "myPopupMenu_None", 0);
        assertTrue(screenShows("确定要拉黑您的车友吗?"));
        confirm();
        // Blocking reaches the backend asynchronously, so the blacklist is polled with `api2`
        // inside `until`.
        assertTrue(host.until(() -> api2("Chexin_myblack").contains("\"id\":\"104\"")));
        menu(followed, "myPopupMenu_None", 1);
        front(JvBaoActivity.class);
        // Reporting with no type selected is refused. Choosing the harassment row (`saorao_ll`)
        // lets it through.
        click(R.id.confrim_btn);
        assertEquals("请选择一个类型", toast());
        click(R.id.saorao_ll);
        click(R.id.confrim_btn);
        toastSays("举报成功");
    }

    @Test
    public void followListsAndTheBlacklistUndoInBatches() throws Exception {
        login();
        host.launch(com.jaldalia.chexing.activity.MyFellowActivity.class,
                new android.content.Intent().putExtra("IntentTypeKey", "IntentTypeFellowMe"));
        // The same activity shows the users who follow the seeded user or the ones that user
        // follows, depending on the `IntentTypeKey` extra.
        assertTrue(host.until(() -> screenShows("关注我的") && screenShows("赵小姐") && screenShows("张师傅")));
        host.front().finish();
        com.jaldalia.chexing.activity.MyFellowActivity mine = host.launch(com.jaldalia.chexing.activity.MyFellowActivity.class,
                new android.content.Intent().putExtra("IntentTypeKey", "IntentTypeMyFellow"));
        assertTrue(host.until(() -> screenShows("阿明") && screenShows("赵小姐")));
        // The right button enters selection mode. Deleting with nothing selected gives a toast and
        // does nothing.
        click(R.id.righttext);
        click(R.id.delete_btn);
        assertEquals("没有选中项", toast());
        ListView rows = mine.findViewById(R.id.xListView);
        // The first row's username is read from the adapter item before removal, so its absence
        // can be checked afterwards.
        String first = ((com.jaldalia.chexing.bean.MyFellowInfo) rows.getAdapter().getItem(0)).username;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Selecting a row adds its count to the button label, and the confirm dialog repeats that
        // count.
        assertTrue(screenShows("取消关注(1)"));
        click(R.id.delete_btn);
        assertTrue(screenShows("确定要取消关注选中的(1)个好友吗?"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
        assertTrue(host.until(() -> !screenShows(first)));
        assertFalse(api2("Chexin_Myfollow").contains(first));
        host.front().finish();

        // the blacklist from settings
        host.launch(com.jaldalia.cw.activity.me.MyShiZhi.class, null);
        click(R.id.rl_myblack);
        com.jaldalia.chexing.activity.MyBlackListActivity black = front(com.jaldalia.chexing.activity.MyBlackListActivity.class);
        assertTrue(host.until(() -> screenShows("路人甲")));
        click(R.id.righttext);
        click(R.id.delete_btn);
        assertEquals("没有选中项", toast());
        ListView blocked = black.findViewById(R.id.xListView);
        blocked.performItemClick(blocked.getChildAt(0), 0, 0);
        assertTrue(screenShows("取消拉黑(1)"));
        click(R.id.delete_btn);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
        assertTrue(host.until(() -> !screenShows("路人甲")));
        // The blacklist check looks for the id "105" as a substring of the whole response text.
        assertFalse(api2("Chexin_myblack").contains("105"));
    }

    /**
     * Always calls as user 100 with an empty JSON body, and rethrows any exception unchecked.
     */
    private static String api2(String fn) {
        try {
            return api("100", fn, "{}").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
