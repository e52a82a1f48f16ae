/*
 * Exercises the chat screens and the conversation list against the test backend, while the test
 * itself plays the other side of each conversation. api() posts a chat request as another user's
 * phone would by swapping the backend's session uid for the duration of the call, and
 * befriend100And101 builds a friendship through it. Robolectric only records the services an
 * activity starts, so startServices creates them, and SendMsgService then sends the outbox. Tests
 * then send through the screens, read rows and their status from ChatMessageDAO, make the app pull
 * through MyApp.requestMsg and check the backend log for the requests and cookies that went out.
 */
package com.jaldalia.cw;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.PhotoSelectActivity;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.cw.activity.FragmentChat;
import com.jaldalia.cw.app.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list and the chat screens: the outbox through SendMsgService, messages pulled by Chexin_Notice. */
public class ChatTest extends AppTest {

    /** A chat request as the app of user uid (on another phone) makes it; answers the reply. */
    static JsonObject api(String uid, String function, String parameter) throws Exception {
        // The backend attributes a request to its session uid, so this uid stands in only for the
        // duration of this call.
        String was = backend.state.sessionUid;
        backend.state.sessionUid = uid;
        try {
            // The request reaches the backend the same way the app's requests do, through the
            // JVM's http proxy setting.
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                // The parameter is spliced in as raw text, so callers must pass it as valid JSON.
                os.write(("{\"function\":\"" + function + "\",\"parameter\":" + parameter + "}").getBytes(StandardCharsets.UTF_8));
            }
            // The "\\A" delimiter makes the Scanner return the whole response body as one token.
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new Gson().fromJson(s.next(), JsonObject.class);
            }
        } finally {
            // Restored even when the request fails, so the logged-in app's own later requests are
            // again attributed to its user.
            backend.state.sessionUid = was;
        }
    }

    /** Makes the seeded users 100 and 101 friends (101 asks, 100 accepts on their phones). */
    static void befriend100And101() throws Exception {
        // Both the request and the acceptance must answer with code "200"; otherwise the chats
        // that follow would not be between friends.
        assertEquals("200", api("101", "Chexin_AddFriend", "{\"id\":\"100\",\"content\":\"我是车友小李\"}").get("code").getAsString());
        assertEquals("200", api("100", "Chexin_accfriend", "{\"id\":\"101\",\"yes\":\"1\"}").get("code").getAsString());
    }

    /** Does the host's part for services: creates those the app started (SendMsgService runs its outbox loop). */
    protected void startServices() {
        // Takes each started-service intent in turn until none is left, so services started by
        // earlier steps are created as well.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                // Creates the service and delivers one start command, with flags 0 and start id 1.
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // An intent naming an unknown class fails the test instead of being skipped.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * chattype "1" is the one-to-one chat with 101; the group and car-team tests below pass "2"
     * and "3".
     */
    private ChatUIActivity openChatWith101() {
        ChatUIActivity chat = host.launch(ChatUIActivity.class, new Intent().putExtra("uid", "101").putExtra("chattype", "1")
                .putExtra("tonichen", "车友小李").putExtra("headimg", "http://img.carapp.example/head/101.png"));
        // Without this the outbox service would never run, and sent messages would keep their
        // unsent status.
        startServices();
        return chat;
    }

    /**
     * Turns a pending-message reply into one "type:message" line per result, for example
     * "T:明天一起洗车" followed by a newline.
     */
    private static String texts(JsonObject pending) {
        StringBuilder sb = new StringBuilder();
        for (com.google.gson.JsonElement e : pending.getAsJsonObject("data").getAsJsonArray("result"))
            sb.append(e.getAsJsonObject().get("type").getAsString()).append(':').append(e.getAsJsonObject().get("message").getAsString()).append('\n');
        return sb.toString();
    }

    @Test
    public void chatSendsTextAndPictureToAFriendAndShowsWhatArrives() throws Exception {
        befriend100And101();
        login();
        ChatUIActivity chat = openChatWith101();
        assertTrue(host.until(() -> screenShows("车友小李")));

        // an empty text is not sent
        type(R.id.et_sendmessage, "   ");
        click(R.id.btn_send);
        assertEquals("不能发送空消息", toast());
        // The refused message adds no row to the list.
        assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());

        type(R.id.et_sendmessage, "明天一起洗车");
        click(R.id.btn_send);
        assertTrue(host.until(() -> screenShows("明天一起洗车")));
        // the outbox sends it and the row is marked sent
        assertTrue(host.until(() -> ChatMessageDAO.getInstance().getInfo("100", "101", 20, 1, "1").get(0).getStatus() == 1));

        // a picture picked in the app's picker is uploaded, then sent as its URL
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(R.id.btn_picture);
        PhotoSelectActivity picker = front(PhotoSelectActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Answers the chat's picker request as the picker itself would, with RESULT_OK and the
        // chosen paths under "paths".
        picker.setResult(android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        picker.finish();
        front(ChatUIActivity.class);
        assertTrue(host.until(() -> {
            List<ChatMessageBean> rows = ChatMessageDAO.getInstance().getInfo("100", "101", 20, 1, "1");
            // The picture becomes the second row, of type 2, and counts only once it is marked
            // sent.
            return rows.size() == 2 && rows.get(1).getType() == 2 && rows.get(1).getStatus() == 1;
        }));

        // 101 is told of both and fetches them
        JsonObject notice = api("101", "Chexin_Notice", "{}");
        // The first notified message's id is the anchor for the pending-message query below.
        String first = notice.getAsJsonObject("data").getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        String got = texts(api("101", "Chexin_PendingMessage", "{\"uid\":\"100\",\"id\":\"" + first + "\",\"item\":\"new\",\"num\":\"30\"}"));
        // The text comes first, then the picture as the URL it was uploaded to.
        assertTrue(got, got.startsWith("T:明天一起洗车\nP:http://source.carapp.example/upload/chat/1."));
        // told once: a second notice has nothing
        assertEquals(0, api("101", "Chexin_Notice", "{}").getAsJsonObject("data").getAsJsonArray("result").size());

        // 101 answers; a "cx" push makes the app pull it and the open chat shows it
        api("101", "Chexin_SendMessage", "{\"uid\":\"100\",\"message\":\"好的，九点见\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"0\"}");
        // Makes the app pull new messages the way a push would.
        MyApp.getInstance().requestMsg("", "new", 0, "");
        assertTrue(host.until(() -> screenShows("好的，九点见")));
        // Three rows: the sent text, the sent picture and 101's reply.
        assertEquals(3, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aVoiceMessageOnAnotherHostIsFetchedWithoutTheLoginCookie() throws Exception {
        befriend100And101();
        login();
        // Two voice messages, one on a foreign host and one on the app's upload host, so the
        // cookie handling of each can be compared.
        api("101", "Chexin_SendMessage", "{\"uid\":\"100\",\"message\":\"http://files.other.example/v.amr\",\"type\":\"S\",\"timelong\":\"3\",\"isgroup\":\"0\"}");
        api("101", "Chexin_SendMessage", "{\"uid\":\"100\",\"message\":\"http://source.carapp.example/upload/chat/v.amr\",\"type\":\"S\",\"timelong\":\"3\",\"isgroup\":\"0\"}");
        MyApp.getInstance().requestMsg("", "new", 0, "");
        assertTrue(host.until(() -> backend.log.contains("GET files.other.example/v.amr") && backend.log.contains("GET source.carapp.example/upload/chat/v.amr")));
        // The login cookie goes only to the app's own file host, never to the foreign one.
        assertFalse(backend.log.contains("cookie to files.other.example/v.amr"));
        assertTrue(backend.log.contains("cookie to source.carapp.example/upload/chat/v.amr"));
    }

    @Test
    public void fileAndForumMessagesReachTheConversationList() throws Exception {
        befriend100And101();
        login();
        // a friend's file, fetched the first time
        api("101", "Chexin_SendMessage", "{\"uid\":\"100\",\"message\":\"http://source.carapp.example/upload/chat/route.txt\",\"type\":\"F\",\"isgroup\":\"0\"}");
        MyApp.getInstance().requestMsg("", "new", 0, "");
        // In the conversation list a file shows under its placeholder label, not under its URL.
        assertTrue(host.until(() -> chatting("101", "[文件]")));
        // a forum thread's voice message, as the forum branch of requestDetailMsg hands it on
        ChatMessageBean voice = new ChatMessageBean("101", "5001", "http://source.carapp.example/upload/chat/bbs.amr", 1, 7, "2026-12-18 08:00:00", 1, false);
        voice.setIsGroup("3");
        voice.setType(3);
        MyApp.getInstance().downloadFile(voice.getMsg(), voice, "", "", "100", "5001");
        // It is listed under the thread id 5001, not under its sender.
        assertTrue(host.until(() -> chatting("5001", "[语音]")));
    }

    /**
     * True when user 100's conversation list has a row for that uid whose shown message matches.
     */
    private static boolean chatting(String uid, String msg) {
        for (com.jaldalia.chexing.bean.ChatingMsgBean b : ChatMessageDAO.getInstance().getChatingListInfo("100"))
            if (uid.equals(b.getUid()) && msg.equals(b.getMsg())) return true;
        return false;
    }

    @Test
    public void aFailedMessageRequestStoresAndAnnouncesNothing() {
        // The finished-request listener fires for failed requests too, so this counts every
        // "chatMsg" request that has ended.
        java.util.concurrent.atomic.AtomicInteger failed = new java.util.concurrent.atomic.AtomicInteger();
        MyApp.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if ("chatMsg".equals(r.getTag())) failed.incrementAndGet();
        });
        String port = System.getProperty("http.proxyPort");
        // With the proxy pointed at port 1, both pull requests fail to connect.
        System.setProperty("http.proxyPort", "1"); // no network
        try {
            MyApp.getInstance().requestMsg("", "new", 0, "");
            MyApp.getInstance().requestDetailMsg("101", "0", "message", new StringBuffer());
            // Waits until both the list request and the detail request have ended.
            assertTrue(host.until(() -> failed.get() >= 2));
        } finally {
            // The port is restored even if the wait fails, so later requests reach the backend
            // again.
            System.setProperty("http.proxyPort", port);
        }
        // Lets anything posted by the failures run before the broadcasts are checked.
        host.run(100);
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertFalse(MyApp.ChatMsg_Filter.equals(i.getAction()));
    }

    @Test
    public void aMessageWhoseDateCannotBeReadStillShowsInTheChat() {
        login();
        // beside a dated message, one whose date ("0") cannot be read
        ChatMessageDAO.getInstance().insertInfo(new ChatMessageBean("101", "100", "出发了吗", 1, 1, "2026-12-01 08:00:00", 1, false), 1);
        // The date "0" cannot be parsed, yet the message must still be shown beside the dated one.
        ChatMessageDAO.getInstance().insertInfo(new ChatMessageBean("101", "100", "收到的服务器消息", 1, 1, "0", 1, false), 1);
        openChatWith101();
        assertTrue(host.until(() -> screenShows("出发了吗") && screenShows("收到的服务器消息")));
    }

    @Test
    public void groupChatSendsToTheMembersAndShowsTheirReplies() throws Exception {
        login();
        host.launch(ChatUIActivity.class, new Intent().putExtra("uid", "3001").putExtra("chattype", "2")
                .putExtra("tonichen", "北京车友群").putExtra("nums", "3"));
        startServices();
        // The group title shows the count passed in "nums", so "北京车友群" becomes "北京车友群(3)".
        assertTrue(host.until(() -> screenShows("北京车友群(3)")));
        type(R.id.et_sendmessage, "群里好");
        click(R.id.btn_send);
        assertTrue(host.until(() -> ChatMessageDAO.getInstance().getInfo("100", "3001", 20, 1, "2").get(0).getStatus() == 1));
        // a member (101) is told of it; its reply shows in the open chat with its sender's name
        String n = api("101", "Chexin_Notice", "{}").toString();
        // Member 101's notice names the group the message went to.
        assertTrue(n, n.contains("\"group\":\"3001\""));
        api("101", "Chexin_SendMessage", "{\"uid\":\"3001\",\"message\":\"收到\",\"type\":\"T\",\"isgroup\":\"1\"}");
        MyApp.getInstance().requestMsg("", "new", 0, "");
        // A group reply is shown with its sender's nickname.
        assertTrue(host.until(() -> screenShows("收到") && screenShows("车友小李")));
    }

    @Test
    public void conversationListPullsNewMessagesOpensAndDeletesThem() throws Exception {
        befriend100And101();
        login();
        FragmentActivity activity = host.launch(FragmentActivity.class, null);
        // FragmentChat is hosted in a bare FragmentActivity so the list can be tested on its own.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentChat()).commitNow();
        assertTrue(host.until(() -> screenShows("暂无聊天消息")));
        api("101", "Chexin_SendMessage", "{\"uid\":\"100\",\"message\":\"周末去钓鱼吗\",\"type\":\"T\",\"isgroup\":\"0\"}");

        // pull down: the app asks for new messages
        android.support.v4.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.chat_swipe_layout1);
        // The refresh listener is private, so it is read by reflection and called as a pull-down
        // would call it.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The row shows the friend's name, the last message and an unread count of 1.
        assertTrue(host.until(() -> screenShows("车友小李") && screenShows("周末去钓鱼吗") && screenShows("1")));
        assertFalse(screenShows("暂无聊天消息"));

        // a row opens its chat, which reads the message
        ListView list = activity.findViewById(R.id.chexin_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        front(ChatUIActivity.class);
        assertTrue(host.until(() -> screenShows("周末去钓鱼吗")));
        host.front().finish();
        assertTrue(host.until(() -> host.front() == activity));
        // Opening the chat read the message, so its unread sum is back to 0.
        assertEquals(0, ChatMessageDAO.getInstance().getChatingListInfo("100").get(0).getSum());

        // a long press deletes it after confirming
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(screenShows("确定要删除对话吗？"));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> screenShows("暂无聊天消息")));
        assertEquals(0, ChatMessageDAO.getInstance().getChatingListInfo("100").size());

        // the header's menu, the assistant row and the contacts icon open their screens
        click(R.id.righttext2);
        // The header's menu is a private ListPopupWindow; its item at position 2 opens
        // SearchFriendActivity.
        java.lang.reflect.Field menu = FragmentChat.class.getDeclaredField("myPopupMenu");
        menu.setAccessible(true);
        FragmentChat chatPage = (FragmentChat) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(((android.widget.ListPopupWindow) menu.get(chatPage)).performItemClick(2));
        front(com.jaldalia.chexing.activity.SearchFriendActivity.class).finish();
        assertTrue(host.until(() -> host.front() == activity));
        click(R.id.changwang_rl);
        ChatUIActivity helper = front(ChatUIActivity.class);
        // The assistant row opens a chat with the fixed uid 962666.
        assertEquals("962666", helper.getIntent().getStringExtra("uid"));
        assertTrue(host.until(() -> screenShows("示例小助手")));
        helper.finish();
        assertTrue(host.until(() -> host.front() == activity));
        click(R.id.cheyouquan_rl);
        com.jaldalia.cw.util.WebActivity_CYQ moments = front(com.jaldalia.cw.util.WebActivity_CYQ.class);
        // The moments row opens the web screen with the moments page as its "url" extra.
        assertEquals("http://moments.example/", moments.getIntent().getStringExtra("url"));
        moments.finish();
        assertTrue(host.until(() -> host.front() == activity));
        click(R.id.rightImg2);
        front(com.jaldalia.chexing.activity.TongxunluActivity.class);
    }

    @Test
    public void carTeamChatShowsItsHistoryAndMarksARefusedMessage() {
        login();
        // The old car-team message is stored with isGroup "3" before the launch, so it is part of
        // the history that the screen loads.
        ChatMessageBean old = new ChatMessageBean("102", "9001", "出发了吗", 1, 4001, "2026-12-01 08:00:00", 1, false);
        old.setIsGroup("3");
        ChatMessageDAO.getInstance().insertInfo(old, 1);
        CarTeamChatUIActivity team = host.launch(CarTeamChatUIActivity.class, new Intent().putExtra("uid", "9001")
                .putExtra("chattype", "3").putExtra("tonichen", "周末车队").putExtra("headimg", ""));
        startServices();
        assertTrue(host.until(() -> screenShows("周末车队") && screenShows("出发了吗")));
        type(R.id.et_sendmessage, "马上到");
        click(R.id.btn_send);
        assertTrue(host.until(() -> screenShows("马上到")));
        // the stand-in refuses it (no such car team here), and the row shows the resend mark
        ListView list = team.findViewById(R.id.listview);
        // The refused message is the second row, and its status mark becomes visible.
        assertTrue(host.until(() -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.msg_status).getVisibility() == android.view.View.VISIBLE));
        // it stays failed (not resent by itself) until the mark is tapped
        host.run(3000);
        // The refused row keeps status -1.
        assertEquals(-1, ChatMessageDAO.getInstance().getInfo("100", "9001", 20, 1, "3").get(1).getStatus());
        // Exactly one request went to the chat server, so no retry was made.
        assertEquals(1, backend.log.stream().filter(l -> l.equals("POST chat-api.example/")).count());
    }

    @Test
    public void tongJiShowsTheTcpServiceCountersAndRefreshes() {
        // TongJiActivity displays TcpService's static counters.
        com.jaldalia.chexing.activity.TongJiActivity tongji = host.launch(com.jaldalia.chexing.activity.TongJiActivity.class, null);
        assertTrue(screenShows("接收字节") && screenShows("连接次数"));
        assertEquals("0", ((android.widget.TextView) tongji.findViewById(R.id.sum_link)).getText().toString());
        try {
            // as the service counts a connection and a message
            com.jaldalia.chexing.tcpserver.TcpService.sum_link = 1;
            com.jaldalia.chexing.tcpserver.TcpService.sum_rbyte = 120;
            com.jaldalia.chexing.tcpserver.TcpService.rlist.add("收到 4096");
            // The screen keeps showing the old values until its refresh button is pressed.
            assertEquals("0", ((android.widget.TextView) tongji.findViewById(R.id.sum_rbytes)).getText().toString());
            click(R.id.shuaxin_btn);
            assertTrue(host.until(() -> screenShows("120") && screenShows("收到 4096")));
            assertEquals("1", ((android.widget.TextView) tongji.findViewById(R.id.sum_link)).getText().toString());
        } finally {
            // The statics are reset even on failure, so other tests see zero counters and an empty
            // list.
            com.jaldalia.chexing.tcpserver.TcpService.sum_link = 0;
            com.jaldalia.chexing.tcpserver.TcpService.sum_rbyte = 0;
            com.jaldalia.chexing.tcpserver.TcpService.rlist.clear();
        }
    }
}
