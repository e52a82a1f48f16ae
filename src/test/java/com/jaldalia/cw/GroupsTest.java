/*
 * Drives the group and car-team screens end to end under Robolectric. Each test logs in, launches
 * an activity through host, taps views, and waits with host.until for server answers to appear.
 * The private helpers find list rows by their visible text, tap them, confirm the dialog that
 * shows, open a group's info screen by ID, and edit a group text through MyUpdateInfo and back.
 * The tests depend on seeded accounts, friends and groups. Screens change only when host follows
 * the intents the app started, so after a click a test runs host.run or host.until before it
 * checks which activity is in front.
 */
package com.jaldalia.cw;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.chexing.activity.AddCarGroupActivity;
import com.jaldalia.chexing.activity.AddFriendActivity;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.FriendInfoActivity;
import com.jaldalia.chexing.activity.GroupInfoActivity;
import com.jaldalia.chexing.activity.MyGroupActivity;
import com.jaldalia.chexing.activity.NearGroupActivity;
import com.jaldalia.chexing.activity.NearPersonActivity;
import com.jaldalia.chexing.activity.YanZhengActivity;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups and car teams (AddCarGroupActivity, MyGroupActivity, GroupInfoActivity) and the nearby lists. */
public class GroupsTest extends AppTest {

    /**
     * Reads from whatever activity is in front at call time, so the same id follows screen
     * changes; an id missing from that screen makes getText throw a NullPointerException.
     */
    private String text(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    /** Taps the row of a list (or grid) whose views show the text; fails when none does. */
    private void tapRow(AdapterView<?> list, String label) {
        // Lists are filled asynchronously, so this waits for the row first, then looks the
        // position up again because the lambda's result is not kept.
        assertTrue("no row " + label, host.until(() -> rowOf(list, label) >= 0));
        int pos = rowOf(list, label);
        // The row view is built fresh from the adapter, so the tap works whether or not the list
        // has laid out a child for that position; position and id are both passed as pos.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        host.run(200);
    }

    /**
     * Matching is exact equality with one whole visible text, so the label "群聊" does not match a
     * row showing only "北京车友群". Returns -1 before an adapter is set, and the first matching index
     * when several rows match.
     */
    private int rowOf(AdapterView<?> list, String label) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Host.visibleTexts(list.getAdapter().getView(i, null, list)).contains(label)) return i;
        return -1;
    }

    /**
     * The contacts list of AddCarGroupActivity, which every picking flow here goes through:
     * create, add, remove, transfer and all members.
     */
    private ListView contacts() {
        return (ListView) host.front().findViewById(R.id.tongxunlu);
    }

    /** Taps 确定 in the confirm dialog (dialog_cancel) showing now. */
    private void confirm(String message) {
        // Takes the most recently created dialog, checks that it is still showing and that its
        // message matches exactly, then taps left_tv and lets the result be followed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        d.findViewById(R.id.left_tv).performClick();
        host.run(300);
    }

    /**
     * Launches a new GroupInfoActivity on top of the stack on every call, without reusing an open
     * one, and returns only once the group name has loaded.
     */
    private GroupInfoActivity openGroup(String id) {
        Intent i = new Intent().putExtra(GroupInfoActivity.IntentKey_GroupID, id);
        GroupInfoActivity a = host.launch(GroupInfoActivity.class, i);
        assertTrue(host.until(() -> text(R.id.groupName).length() > 0));
        return a;
    }

    /** Edits a text of the group through MyUpdateInfo and waits until the group screen shows it. */
    private void edit(int row, int shown, String value) {
        // The row click starts MyUpdateInfo, and the run lets host launch it; saving with
        // righttext returns to GroupInfoActivity, and the wait covers the reload of the shown
        // value.
        click(row);
        host.run(200);
        front(MyUpdateInfo.class);
        type(R.id.edittext, value);
        click(R.id.righttext);
        front(GroupInfoActivity.class);
        assertTrue(host.until(() -> value.equals(text(shown))));
    }

    @Test
    public void groupChatFromFriendsOpensItsChatAndMyGroupsListsIt() {
        login();
        host.launch(MyGroupActivity.class, null);
        ListView groups = (ListView) host.front().findViewById(R.id.group_list1);
        // Both seeded groups must have loaded before the count is checked, or the count could
        // still be partial.
        assertTrue(host.until(() -> rowOf(groups, "北京车友群") >= 0 && rowOf(groups, "怀柔周末车队") >= 0));
        assertEquals("the seeded user is in two groups", 2, groups.getAdapter().getCount());

        click(R.id.rightImg);
        front(AddCarGroupActivity.class);
        tapRow(contacts(), "张师傅");
        tapRow(contacts(), "明哥");
        // The confirm label counts the picked contacts: two taps give "确定(2)".
        assertEquals("确定(2)", text(R.id.righttext));
        click(R.id.righttext);
        toastSays("创建群聊成功");
        ChatUIActivity chat = front(ChatUIActivity.class);
        // The new group's ID is taken from the chat's uid extra and used later to reopen and
        // dissolve it. nums is "3": the creator plus the two picked friends.
        String groupId = chat.getIntent().getStringExtra("uid");
        assertEquals("2", chat.getIntent().getStringExtra("chattype"));
        assertEquals("3", chat.getIntent().getStringExtra("nums"));

        // back in my groups, the new one is listed; a car team opens the car-team chat, a group its chat
        chat.finish();
        // Finishing the chat takes effect only when host follows, which ends it and resumes
        // MyGroupActivity underneath.
        host.run(300);
        front(MyGroupActivity.class);
        assertTrue(host.until(() -> rowOf(groups, "群聊") >= 0));
        tapRow(groups, "怀柔周末车队");
        CarTeamChatUIActivity team = front(CarTeamChatUIActivity.class);
        assertEquals("3003", team.getIntent().getStringExtra("uid"));
        assertEquals("3", team.getIntent().getStringExtra("chattype"));
        team.finish();
        host.run(300);
        tapRow(groups, "群聊");
        assertEquals(groupId, front(ChatUIActivity.class).getIntent().getStringExtra("uid"));
        host.front().finish();
        host.run(300);

        // its creator dissolves it; my groups no longer list it
        openGroup(groupId);
        assertEquals("聊天信息(3)", text(R.id.textcenter));
        click(R.id.deleteGroup_ll);
        confirm("您是该群的群主，您确定解散该群吗？");
        front(MyGroupActivity.class);
        // Waits for the row to disappear and for the count to return to the two seeded groups.
        assertTrue(host.until(() -> rowOf(groups, "群聊") < 0 && groups.getAdapter().getCount() == 2));
    }

    @Test
    public void aMembersRemarkLeavesTheGroupChatTitleAndAGroupRenameChangesIt() throws Exception {
        // The group message below is sent through the server as user 101, and requestMsg pulls it
        // into the open chat.
        ChatTest.befriend100And101();
        login();
        ChatUIActivity chat = host.launch(ChatUIActivity.class, new Intent().putExtra("uid", "3001").putExtra("chattype", "2")
                .putExtra("tonichen", "北京车友群").putExtra("nums", "3"));
        // 车友小李 writes in the group; his head opens his profile, where he is given a remark
        ChatTest.api("101", "Chexin_SendMessage", "{\"uid\":\"3001\",\"message\":\"几点集合\",\"type\":\"T\",\"isgroup\":\"1\"}");
        MyApp.getInstance().requestMsg("", "new", 0, "");
        ListView msgs = chat.findViewById(R.id.listview);
        // Exactly one message row: the one sent above.
        assertTrue(host.until(() -> msgs.getChildCount() == 1));
        msgs.getChildAt(0).findViewById(R.id.iv_userhead).performClick();
        FriendInfoActivity info = front(FriendInfoActivity.class);
        assertTrue(host.until(() -> screenShows("车友小李") && screenShows("发消息")));
        click(R.id.righttext2);
        // The remark menu is a private field, so it is read by reflection; item 0 leads to
        // MyUpdateInfo for the remark.
        java.lang.reflect.Field menu = FriendInfoActivity.class.getDeclaredField("myPopupMenu_Friend");
        menu.setAccessible(true);
        ((android.widget.ListPopupWindow) menu.get(info)).performItemClick(0);
        front(MyUpdateInfo.class);
        type(R.id.edittext, "小李");
        click(R.id.righttext);
        toastSays("操作成功");
        info.finish();
        host.run(200);
        // After the remark, the chat title still shows the group name with its member count.
        assertEquals("北京车友群(3)", text(R.id.textcenter));
        // renaming the group in 群资料 still renames the open chat
        click(R.id.righttext);
        front(GroupInfoActivity.class);
        assertTrue(host.until(() -> text(R.id.groupName).length() > 0));
        edit(R.id.groupName_ll, R.id.groupName, "北京洗车群");
        host.front().finish();
        host.run(200);
        // The chat stayed open under the info screen and now shows the new name with the same
        // count.
        assertEquals("北京洗车群(3)", ((TextView) chat.findViewById(R.id.textcenter)).getText().toString());
    }

    @Test
    public void carTeamNeedsStartAndDestinationPickedFromSuggestions() throws Exception {
        login();
        // With this extra, AddCarGroupActivity runs as the car-team variant, as the "添加车队" title
        // checked next shows.
        Intent i = new Intent().putExtra("Intent_TypeKey", "2801");
        host.launch(AddCarGroupActivity.class, i);
        assertEquals("添加车队", text(R.id.textcenter));
        tapRow(contacts(), "张师傅");
        click(R.id.righttext);
        // With a member picked but no places, saving is refused; the start place is checked before
        // the destination.
        toastSays("请输入起始地");

        pickPlace(R.id.start_ll, "中关村");
        click(R.id.righttext);
        toastSays("请输入目的地");
        pickPlace(R.id.end_ll, "首都国际机场");
        String start = text(R.id.address_start), end = text(R.id.address_end);
        assertTrue(start, start.contains("中关村"));
        assertTrue(end, end.contains("首都国际机场"));

        click(R.id.righttext);
        toastSays("创建车队成功");
        CarTeamChatUIActivity team = front(CarTeamChatUIActivity.class);
        // The car-team chat opens with the title "车队".
        assertEquals("车队", team.getIntent().getStringExtra("tonichen"));

        // the new car team: its leader and member, shown as a car team
        openGroup(team.getIntent().getStringExtra("uid"));
        // Two members: the creator and 张师傅.
        assertEquals("全部车队成员(2)", text(R.id.allMember_tv));
        assertEquals("车队名称", text(R.id.groupName_s));
    }

    /** Opens the place dialog of a row, types the keyword and taps the first suggestion. */
    private void pickPlace(int row, String keyword) {
        // The place dialog is the latest dialog once the row is clicked.
        click(row);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((AutoCompleteTextView) d.findViewById(R.id.endAddress)).setText(keyword);
        ListView list = (ListView) d.findViewById(R.id.listView);
        // Setting the text triggers a suggestion search; this waits until the list has at least
        // one entry.
        assertTrue(host.until(() -> list.getAdapter().getCount() > 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.run(100);
        // Picking a suggestion must close the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void leaderAddsRemovesMembersAndHandsTheGroupOver() {
        login();
        GroupInfoActivity a = openGroup("3001");
        assertEquals("聊天信息(3)", text(R.id.textcenter));
        assertEquals("全部群成员(3)", text(R.id.allMember_tv));
        // groupleader_ll is shown because the logged-in user leads group 3001.
        assertEquals(View.VISIBLE, a.findViewById(R.id.groupleader_ll).getVisibility());

        // the add cell (last in the grid) picks friends; members already in the group can't be picked again
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.groupPerson);
        // The add cell is the last grid item, so its position is count - 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        host.run(200);
        front(AddCarGroupActivity.class);
        tapRow(contacts(), "张师傅");
        // 张师傅 is already a member, so tapping him does not turn righttext into a confirm label.
        assertFalse(text(R.id.righttext).startsWith("确定"));
        tapRow(contacts(), "明哥");
        click(R.id.righttext);
        front(GroupInfoActivity.class);
        // Adding 明哥 raises the count from 3 to 4.
        assertTrue(host.until(() -> "全部群成员(4)".equals(text(R.id.allMember_tv))));

        click(R.id.tiren_ll);
        host.run(200);
        front(AddCarGroupActivity.class);
        tapRow(contacts(), "车友小李");
        click(R.id.righttext);
        // Removing 车友小李 asks for confirmation with the number picked, then the count drops back to
        // 3.
        confirm("确定要移除选中的1个好友吗?");
        front(GroupInfoActivity.class);
        assertTrue(host.until(() -> "全部群成员(3)".equals(text(R.id.allMember_tv))));

        click(R.id.zhuanrang_ll);
        host.run(200);
        front(AddCarGroupActivity.class);
        tapRow(contacts(), "张师傅");
        click(R.id.righttext);
        confirm("确定要转让群给张师傅吗?");
        front(GroupInfoActivity.class);
        // After the group is handed to 张师傅, the leader-only section is hidden.
        assertTrue(host.until(() -> a.findViewById(R.id.groupleader_ll).getVisibility() == View.GONE));

        // all members: a tap opens the member's profile
        click(R.id.allMember_ll);
        host.run(200);
        front(AddCarGroupActivity.class);
        tapRow(contacts(), "阿明");
        // In the all-members list a tap opens a profile instead of picking; 阿明 has ID 103.
        assertEquals("103", front(FriendInfoActivity.class).getIntent().getStringExtra("IntentType_FriendIDKey"));
    }

    @Test
    public void memberRenamesSetsNoticeNickMutesClearsAndLeaves() {
        login();
        GroupInfoActivity a = openGroup("3003");
        assertEquals("全部车队成员(3)", text(R.id.allMember_tv));
        assertEquals("我在本车队的昵称", text(R.id.userNiChen_s));
        // The user is a member of car team 3003 but not its leader.
        assertEquals(View.GONE, a.findViewById(R.id.groupleader_ll).getVisibility());

        edit(R.id.groupName_ll, R.id.groupName, "雁栖湖车队");
        edit(R.id.groupSign_ll, R.id.groupGongGao, "六点半集合");
        edit(R.id.myGroupNickName_ll, R.id.userNiChen, "小王开路");
        // the new name and my nick are what the server now answers
        openGroup("3003");
        assertEquals("雁栖湖车队", text(R.id.groupName));
        assertEquals("小王开路", text(R.id.userNiChen));
        GroupInfoActivity b = (GroupInfoActivity) host.front();

        click(R.id.simageview4);
        // The key is the user ID followed by the group ID, "1003003". The first tap stores "1" and
        // the second stores "0".
        assertEquals("1", PreferencesUtil.getString("100" + "3003"));
        click(R.id.simageview4);
        assertEquals("0", PreferencesUtil.getString("100" + "3003"));

        click(R.id.clear_chat);
        confirm("确定清空吗?");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Clearing the chat broadcasts an intent whose type extra is "5555" and whose data extra
        // is the group ID.
        assertTrue(sent.stream().anyMatch(i -> "5555".equals(i.getStringExtra("type")) && "3003".equals(i.getStringExtra("data"))));

        click(R.id.deleteGroup_ll);
        confirm("退出后不会通知车队中其他成员，且不会再接受此车队消息");
        // Leaving finishes the screen the button was on.
        assertTrue(host.until(b::isFinishing));

        // no longer a member: the group shows its profile and offers to join
        openGroup("3003");
        assertEquals("查看群资料", text(R.id.textcenter));
        // Reopened after leaving, the group shows its profile title and has one member fewer: 2.
        assertEquals("全部车队成员(2)", text(R.id.allMember_tv));
    }

    @Test
    public void nonMemberAsksToJoinAndMemberOnlyChangesAreRefused() {
        login();
        GroupInfoActivity a = openGroup("3002");
        assertEquals("查看群资料", text(R.id.textcenter));
        assertEquals("未设置", text(R.id.groupGongGao));
        // As a non-member the user sees the join row instead of the member section.
        assertEquals(View.GONE, a.findViewById(R.id.hadgroup_ll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.addGroup_ll).getVisibility());

        // renaming a group one is not in is refused by the server
        click(R.id.groupName_ll);
        host.run(200);
        type(R.id.edittext, "我的群");
        click(R.id.righttext);
        toastSays("您不是该群成员");
        // The refused rename leaves the shown name unchanged.
        assertEquals("海淀自驾群", text(R.id.groupName));

        click(R.id.addGroup_ll);
        host.run(200);
        Intent join = front(AddFriendActivity.class).getIntent();
        assertEquals("IntentType_Group", join.getStringExtra("IntentKey_Type"));
        assertEquals("3002", join.getStringExtra("IntentKey_FriendID"));
        // The join screen receives the group's ID and its size, 3.
        assertEquals(3, join.getIntExtra("IntentKey_GroupSize", 0));
        // the request reaches the group's leader through the server
        type(R.id.edittext, "我也住海淀");
        click(R.id.righttext);
        toastSays("请求成功");
        // The backend logs the join request under user 100 and group 3002.
        assertTrue(backend.log.contains("join request of 100 to group 3002"));

        // on the leader's phone (车友小李), 车友验证 lists it; agreeing makes 车友小王 a member
        MyApp.clearUserInfo();
        // Finishing every activity on the stack empties it at the next follow, and then login
        // switches to the leader's account.
        host.stack.forEach(c -> c.get().finish());
        login("13900000002");
        host.launch(YanZhengActivity.class, null);
        assertTrue(host.until(() -> screenShows("车友小王") && screenShows("我也住海淀")));
        click(R.id.agree_tv);
        // Agreeing turns the request row to "已添加", and the group then has 4 members.
        assertTrue(host.until(() -> screenShows("已添加")));
        openGroup("3002");
        assertEquals("全部群成员(4)", text(R.id.allMember_tv));
    }

    @Test
    public void nearbyPeopleSortedByDistanceWithFilters() {
        login();
        NearPersonActivity a = host.launch(NearPersonActivity.class, null);
        // The pull-to-refresh widget wraps the ListView that holds the adapter.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        assertTrue(host.until(() -> rowOf(list, "张师傅") >= 0));
        // nearest first: 张师傅 (1.4 km), then 小美, 车友小李 and 阿明 farther
        View first = list.getAdapter().getView(1, null, list);
        assertTrue(Host.visibleTexts(first).contains("1.4km"));
        assertTrue(Host.visibleTexts(first).contains("10分钟前"));
        // 车友小王 is the logged-in user, id 100 in the join log above, and is not listed among the
        // people nearby.
        assertTrue(rowOf(list, "车友小王") < 0);

        android.widget.ListPopupWindow menu = popup(a);
        // Filtering reloads the list, so this waits until 小美 is shown and 张师傅 is gone.
        menu.performItemClick(1); // 只看女士
        assertTrue(host.until(() -> rowOf(list, "小美") >= 0 && rowOf(list, "张师傅") < 0));
        assertTrue(rowOf(list, "车友小李") >= 0);

        // 车辆品牌 opens the car type chooser; the brand chosen filters the list
        menu = popup(a);
        menu.performItemClick(3);
        host.run(200);
        // The chooser is finished without a choice; its result is then delivered by hand with
        // request code 67 and the brand "本田#飞度", which narrows the list to 小美.
        front(com.jaldalia.cw.activity.me.MyCarTypeChoose.class).finish();
        host.run(200);
        // The resumed NearPersonActivity is looked up again from the front of the stack.
        a = front(NearPersonActivity.class);
        shadowOf(a).receiveResult(new Intent(a, com.jaldalia.cw.activity.me.MyCarTypeChoose.class), 67,
                new Intent().putExtra("newContent", "本田#飞度"));
        assertTrue(host.until(() -> rowOf(list, "小美") >= 0 && rowOf(list, "车友小李") < 0));

        int row = rowOf(list, "小美");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.run(200);
        // Tapping 小美 opens her profile with ID 201.
        assertEquals("201", front(FriendInfoActivity.class).getIntent().getStringExtra("IntentType_FriendIDKey"));
    }

    private android.widget.ListPopupWindow popup(NearPersonActivity a) {
        // The menu button must be clicked before the private popup field is read. A reflection
        // failure becomes an AssertionError, so the test fails instead of the helper declaring
        // exceptions.
        a.findViewById(R.id.righttext2).performClick();
        try {
            java.lang.reflect.Field f = NearPersonActivity.class.getDeclaredField("myPopupMenu");
            f.setAccessible(true);
            return (android.widget.ListPopupWindow) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nearbyGroupsWithDistanceOpenTheGroup() {
        login();
        NearGroupActivity a = host.launch(NearGroupActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        assertTrue(host.until(() -> rowOf(list, "海淀自驾群") >= 0));
        // Position 1 is the nearest group: 北京车友群 at 0.0km.
        View first = list.getAdapter().getView(1, null, list);
        assertTrue(Host.visibleTexts(first).contains("北京车友群"));
        assertTrue(Host.visibleTexts(first).contains("0.0km"));
        int row = rowOf(list, "海淀自驾群");
        assertTrue(Host.visibleTexts(list.getAdapter().getView(row, null, list)).contains("1.4km"));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.run(200);
        GroupInfoActivity g = front(GroupInfoActivity.class);
        assertEquals("3002", g.getIntent().getStringExtra(GroupInfoActivity.IntentKey_GroupID));
        // The tapped row's distance reaches the group screen as the string "1.4".
        assertEquals("1.4", g.getIntent().getStringExtra(GroupInfoActivity.IntentKey_GroupDistance));
    }
}
