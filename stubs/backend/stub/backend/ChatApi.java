// Stand-in for the app's own servers (stubs/): the chat API (车信): users' chat profiles, friends, follows, blacklist,
// reports, friend requests, messages and their uploads. Requests are JSON POSTs {function, token, login, parameter}
// to several hosts; they are answered for the account logged in on the app (State.sessionUid), since their token
// and login are always empty. Success is code "200". Groups, car teams, nearby and moments are ChatGroupApi's.
// Seeded from the "chat" object of stubs/backend/data.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ChatApi extends Api {
    /** the assistant (小助手): it sends the reminders of Chexin_littlesecretary and takes any message */
    static final String ASSISTANT = "962666";
    /** where the chat screens upload pictures and voices (ChatUIActivity.UpLoadUrl) */
    static final String UPLOAD_HOST = "source.carapp.example", UPLOAD_PATH = "/resource/Index/uploadAction";

    private final Gson gson = new Gson();

    /** a user's chat profile; account holders take their nickname, avatar and sex from State.User */
    static class Profile {
        String uid, nickname = "", head = "", chexinid = "", sex = "", old = "", autograph = "", province = "", city = "",
                car = "", job = "", interest = "", haunt = "";
        double lat, lng;
        /** when the user was last seen (epoch millis) */
        long seen;

        boolean located() {
            return lat != 0 || lng != 0;
        }

        long minutes() {
            return (System.currentTimeMillis() - seen) / 60000L;
        }
    }

    /** a friend request (车友验证); its id is the asking user's uid, as the app opens that profile with it */
    static class FriendRequest {
        String from, to, content, status = "0", time;
    }

    /** a message to a user (group empty) or to every member of a group */
    static class Message {
        int id;
        String from, to, group = "", type, text, timelong, datetime;
        /** the receivers that Chexin_Notice has not told of it yet */
        final Set<String> pending = new LinkedHashSet<>();
    }

    final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    /** uid → (friend uid → the remark that uid gave the friend) */
    final Map<String, Map<String, String>> friends = new ConcurrentHashMap<>();
    /** uid → (followed uid → time of following) */
    final Map<String, Map<String, String>> follows = new ConcurrentHashMap<>();
    /** followers that the followed user has not been told of (follower + ">" + followed) */
    final Set<String> newFollows = Collections.synchronizedSet(new LinkedHashSet<String>());
    final Map<String, Set<String>> blacklist = new ConcurrentHashMap<>();
    final List<FriendRequest> requests = Collections.synchronizedList(new ArrayList<FriendRequest>());
    final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    /** uid → (visitor uid → time of the visit), the latest last */
    final Map<String, Map<String, Long>> visitors = new ConcurrentHashMap<>();
    /** reports: reporter, reported, kind */
    final List<String[]> reports = Collections.synchronizedList(new ArrayList<String[]>());
    /** uploaded files by path */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int nextMessageId = 5001;

    ChatApi(Backend backend) {
        super(backend);
        JsonObject seed = seed("chat");
        long now = System.currentTimeMillis();
        if (seed.has("profiles"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("profiles").entrySet()) {
                Profile p = gson.fromJson(e.getValue(), Profile.class);
                p.uid = e.getKey();
                JsonObject o = e.getValue().getAsJsonObject();
                p.seen = now - (o.has("seenMinutesAgo") ? o.get("seenMinutesAgo").getAsLong() : 0) * 60000L;
                profiles.put(p.uid, p);
            }
        if (seed.has("friends"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("friends").entrySet())
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet())
                    befriend(e.getKey(), f.getKey(), f.getValue().getAsString());
        if (seed.has("follows"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet())
                for (JsonElement f : e.getValue().getAsJsonArray())
                    followsOf(e.getKey()).put(f.getAsString(), time(now - 86400000L));
        if (seed.has("blacklist"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("blacklist").entrySet())
                for (JsonElement f : e.getValue().getAsJsonArray())
                    blackOf(e.getKey()).add(f.getAsString());
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        return null;
    }

    @Override
    void login(State.User u, Map<String, Object> data) {
        Profile p = profiles.get(u.uid);
        if (p != null) p.seen = System.currentTimeMillis();
    }

    static Map<String, Object> ok(String txt, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "200");
        m.put("txt", txt);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String txt) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "400");
        m.put("txt", txt);
        return m;
    }

    /** A JSON POST whose body names a function is a chat request, whatever its host. */
    @Override
    boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        if (UPLOAD_HOST.equals(host) && UPLOAD_PATH.equals(path) && "POST".equals(ex.getRequestMethod())) {
            upload(ex, body);
            return true;
        }
        if (UPLOAD_HOST.equals(host) && uploads.containsKey(path)) {
            byte[] file = uploads.get(path);
            ex.getResponseHeaders().add("Content-Type", path.endsWith(".amr") ? "audio/amr" : "image/jpeg");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(file); }
            return true;
        }
        if (!"POST".equals(ex.getRequestMethod()) || body.length == 0 || body[0] != '{') return false;
        JsonObject req;
        try {
            req = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            return false;
        }
        JsonElement fn = req.get("function");
        if (fn == null) return false;
        JsonObject param = req.has("parameter") && req.get("parameter").isJsonObject() ? req.getAsJsonObject("parameter") : new JsonObject();
        State.User me = state.userByUid(state.sessionUid);
        Map<String, Object> answer = me == null ? fail("请登录") : chat(fn.getAsString(), param, me);
        if (answer == null) answer = chatGroups().chat(fn.getAsString(), param, me);
        if (answer == null) {
            backend.log("unknown chat function: " + fn.getAsString());
            answer = fail("未知接口: " + fn.getAsString());
        }
        Backend.reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
        return true;
    }

    /** Stores the multipart part "file" and answers its URL as ReceiveUpImgBackBean reads it. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        byte[] file = Multipart.part(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, "file");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (file == null || file.length == 0) {
            answer.put("code", "0");
            answer.put("info", "没有上传文件");
            answer.put("url", new ArrayList<String>());
        } else {
            String name = Multipart.fileName(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, "file");
            String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String path = "/upload/chat/" + (uploads.size() + 1) + ext;
            uploads.put(path, file);
            answer.put("code", "1");
            answer.put("info", "上传成功");
            answer.put("url", Collections.singletonList("http://" + UPLOAD_HOST + path));
        }
        Backend.reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }

    /** The answer to chat function fn for the logged-in user me, or null when it is not this part's. */
    Map<String, Object> chat(String fn, JsonObject param, State.User me) {
        String uid = me.uid;
        switch (fn) {
            case "Chexin_myfriends":
            case "Chexin_MyFriends": return myFriends(uid);
            case "Chexin_Userinfos": return userInfos(str(param, "id"));
            case "Chexin_Userinfoone": return userInfoOne(uid, str(param, "id"));
            case "Chexin_SearchFriend": return search(uid, str(param, "name").trim());
            case "Chexin_follow": return follow(uid, str(param, "id"), "1".equals(str(param, "follow")));
            case "Chexin_black": return block(uid, str(param, "id"));
            case "Chexin_DeleteFriend": return unfriend(uid, str(param, "id"));
            case "Chexin_littlesecretary": return remind(uid, str(param, "id"), str(param, "message"));
            case "Chexin_EditRemark": return remark(uid, str(param, "id"), str(param, "remark"));
            case "Chexin_AddFriend": return askFriend(uid, str(param, "id"), str(param, "content"));
            case "Chexin_accfriend": return answerFriend(uid, str(param, "id"), "1".equals(str(param, "yes")));
            case "Chexin_myrecords": return records(uid);
            case "Chexin_report": return report(uid, str(param, "id"), str(param, "report"));
            case "Chexin_myblack": return myBlack(uid);
            case "Chexin_canelblack": return unblock(uid, str(param, "id"));
            case "Chexin_Myfollow": return followList(uid, false);
            case "Chexin_Followmy": return followList(uid, true);
            case "Chexin_SendMessage": return send(uid, str(param, "uid"), str(param, "message"), str(param, "type"),
                    str(param, "timelong"), "1".equals(str(param, "isgroup")));
            case "Chexin_Notice": return notice(uid);
            case "Chexin_PendingMessage": return pending(uid, str(param, "uid"), "", num(param, "id"), num(param, "num"));
            case "Chexin_PendingGroup": return pending(uid, "", str(param, "groupid"), num(param, "id"), num(param, "num"));
            case "Chexin_PendingBBS": return ok("", result(new ArrayList<>()));
            case "Chexin_Receipt":
            case "Chexin_groupssendshen":
            case "Chexin_groupssendshendel":
            case "Chexin_Click":
                backend.log(fn + " from " + uid + ": " + param);
                return ok("", null);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- profiles

    /** The profile of uid (an account holder's fields come from its account), or null for an unknown uid. */
    Profile profile(String uid) {
        Profile p = profiles.get(uid);
        State.User u = state.userByUid(uid);
        if (u != null) {
            if (p == null) {
                p = new Profile();
                p.uid = uid;
                p.chexinid = "cx" + uid;
                p.seen = System.currentTimeMillis();
                profiles.put(uid, p);
            }
            p.nickname = u.name;
            p.head = u.headurl;
            p.sex = "女".equals(u.sex) || "2".equals(u.sex) ? "2" : "1"; // 男/女, or 1/2 once ProfileApi saved it
            if (!u.sign.isEmpty()) p.autograph = u.sign;
            if (!u.city.isEmpty()) p.city = u.city;
        }
        return p;
    }

    private Map<String, Object> myFriends(String uid) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> f : friendsOf(uid).entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.getKey());
            // no remark: the field is left out (the app shows a remark whenever one is given)
            if (!f.getValue().isEmpty()) m.put("remark", f.getValue());
            list.add(m);
        }
        return ok("", result(list));
    }

    private Map<String, Object> userInfos(String ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Profile p = profile(id.trim());
            if (p == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.uid);
            m.put("head", p.head);
            m.put("nickname", p.nickname);
            list.add(m);
        }
        return ok("", result(list));
    }

    private Map<String, Object> userInfoOne(String me, String id) {
        Profile p = profile(id), mine = profile(me);
        if (p == null) return fail("该用户不存在");
        if (!id.equals(me)) visitors.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(me, System.currentTimeMillis());
        String remark = friendsOf(me).get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", p.uid);
        m.put("head", p.head);
        m.put("nickname", p.nickname);
        m.put("remak", remark == null || remark.isEmpty() ? p.nickname : remark);
        m.put("autograph", p.autograph);
        m.put("sex", p.sex);
        m.put("old", p.old);
        m.put("province", p.province);
        m.put("city", p.city);
        m.put("chexinid", p.chexinid);
        m.put("friend", remark != null ? "1" : "0");
        m.put("follow", followsOf(me).containsKey(id) ? "1" : "0");
        m.put("mycar", mine.car.isEmpty() ? "0" : "1");
        m.put("iscar", p.car.isEmpty() ? "0" : "1");
        m.put("kilometres", String.format("%.1f", distance(mine, p)));
        m.put("timediff", String.valueOf(p.minutes()));
        m.put("app_zhiye", p.job);
        m.put("app_xingqu", p.interest);
        m.put("app_chumodi", p.haunt);
        List<Object> seen = new ArrayList<>();
        List<Map.Entry<String, Long>> visits = new ArrayList<>(visitors.getOrDefault(id, Collections.<String, Long>emptyMap()).entrySet());
        Collections.reverse(visits);
        for (Map.Entry<String, Long> v : visits) {
            Profile vp = profile(v.getKey());
            Map<String, Object> vm = new LinkedHashMap<>();
            vm.put("uid", v.getKey());
            vm.put("head", vp == null ? "" : vp.head);
            vm.put("logintime", time(v.getValue()));
            seen.add(vm);
        }
        m.put("visitor", seen);
        return ok("", Collections.singletonList(m));
    }

    /** Users whose nickname holds the words, or whose chexin id or uid is the words. */
    private Map<String, Object> search(String me, String words) {
        if (words.isEmpty()) return fail("请输入车友昵称或车信号");
        List<Object> list = new ArrayList<>();
        for (String id : uids()) {
            Profile p = profile(id);
            if (p == null || id.equals(me)) continue;
            if (!p.nickname.contains(words) && !p.chexinid.equalsIgnoreCase(words) && !id.equals(words)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("nickname", p.nickname);
            m.put("autograph", p.autograph);
            m.put("head", p.head);
            m.put("chexinid", p.chexinid);
            list.add(m);
        }
        return ok(list.isEmpty() ? "没有找到相关车友" : "", list);
    }

    /** Every chat user: the accounts and the seeded chat users, by uid. */
    List<String> uids() {
        List<String> uids = new ArrayList<>(profiles.keySet());
        for (State.User u : state.users.values()) if (!uids.contains(u.uid)) uids.add(u.uid);
        Collections.sort(uids);
        return uids;
    }

    /** Great-circle distance in km between two users' positions. */
    static double distance(Profile a, Profile b) {
        return distance(a.lat, a.lng, b.lat, b.lng);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- relations

    Map<String, String> friendsOf(String uid) {
        return friends.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
    }

    Map<String, String> followsOf(String uid) {
        return follows.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
    }

    Set<String> blackOf(String uid) {
        return blacklist.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    private void befriend(String a, String b, String remarkOfB) {
        friendsOf(a).put(b, remarkOfB);
        if (!friendsOf(b).containsKey(a)) friendsOf(b).put(a, "");
    }

    private Map<String, Object> follow(String me, String ids, boolean on) {
        int done = 0;
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty() || id.equals(me) || profile(id) == null) continue;
            if (on && !followsOf(me).containsKey(id)) {
                followsOf(me).put(id, time(System.currentTimeMillis()));
                newFollows.add(me + ">" + id);
                done++;
            } else if (!on && followsOf(me).remove(id) != null) {
                newFollows.remove(me + ">" + id);
                done++;
            }
        }
        return done == 0 ? fail(on ? "已关注" : "没有关注该车友") : ok("操作成功", null);
    }

    /** Blacklisting ends the friendship and the follows both ways. */
    private Map<String, Object> block(String me, String id) {
        if (profile(id) == null || id.equals(me)) return fail("该用户不存在");
        blackOf(me).add(id);
        friendsOf(me).remove(id);
        friendsOf(id).remove(me);
        followsOf(me).remove(id);
        followsOf(id).remove(me);
        return ok("已拉黑", null);
    }

    private Map<String, Object> unblock(String me, String ids) {
        int done = 0;
        for (String id : ids.split(",")) if (blackOf(me).remove(id.trim())) done++;
        return done == 0 ? fail("取消拉黑失败") : ok("取消拉黑成功", null);
    }

    private Map<String, Object> myBlack(String me) {
        List<Object> list = new ArrayList<>();
        for (String id : new ArrayList<>(blackOf(me))) {
            Profile p = profile(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("username", p == null ? id : p.nickname);
            m.put("head", p == null ? "" : p.head);
            list.add(m);
        }
        return ok("", result(list));
    }

    private Map<String, Object> unfriend(String me, String id) {
        if (friendsOf(me).remove(id) == null) return fail("对方不是你的车友");
        friendsOf(id).remove(me);
        return ok("删除成功", null);
    }

    /** The assistant asks the user to complete the profile (a message from 962666). */
    private Map<String, Object> remind(String me, String id, String text) {
        if (profile(id) == null) return fail("该用户不存在");
        store(ASSISTANT, id, "", "T", text, "0", Collections.singletonList(id));
        return ok("已提醒", null);
    }

    private Map<String, Object> remark(String me, String id, String remark) {
        if (!friendsOf(me).containsKey(id)) return fail("对方不是你的车友");
        friendsOf(me).put(id, remark);
        return ok("修改成功", null);
    }

    private Map<String, Object> askFriend(String me, String id, String content) {
        if (profile(id) == null) return fail("该用户不存在");
        if (id.equals(me)) return fail("不能添加自己为车友");
        if (friendsOf(me).containsKey(id)) return fail("你们已经是车友了");
        if (blackOf(id).contains(me)) return fail("对方拒绝了你的请求");
        synchronized (requests) {
            requests.removeIf(r -> r.from.equals(me) && r.to.equals(id));
            FriendRequest r = new FriendRequest();
            r.from = me;
            r.to = id;
            r.content = content;
            r.time = time(System.currentTimeMillis());
            requests.add(r);
        }
        return ok("请求已发送", null);
    }

    private Map<String, Object> answerFriend(String me, String from, boolean yes) {
        FriendRequest found = null;
        synchronized (requests) {
            for (FriendRequest r : requests) if (r.from.equals(from) && r.to.equals(me) && "0".equals(r.status)) found = r;
        }
        if (found == null) return fail("该请求已处理");
        found.status = yes ? "1" : "2";
        if (yes) befriend(me, from, "");
        return ok(yes ? "已添加" : "已拒绝", null);
    }

    /** Friend requests to the user, newest first, then the requests to join the user's groups. */
    private Map<String, Object> records(String me) {
        List<Object> list = new ArrayList<>();
        synchronized (requests) {
            for (FriendRequest r : requests) {
                if (!r.to.equals(me)) continue;
                Profile p = profile(r.from);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r.from);
                m.put("groupid", "");
                m.put("usernick", p.nickname);
                m.put("userheader", p.head);
                m.put("content", r.content);
                m.put("status", r.status);
                m.put("isgroup", "0");
                list.add(0, m);
            }
        }
        list.addAll(chatGroups().joinRequestsFor(me));
        return ok("", result(list));
    }

    private Map<String, Object> report(String me, String id, String kind) {
        if (profile(id) == null) return fail("该用户不存在");
        if (!Arrays.asList("0", "1", "2", "3").contains(kind)) return fail("请选择一个类型");
        reports.add(new String[]{me, id, kind});
        return ok("举报成功", null);
    }

    /** Whom the user follows, or who follow the user (which tells the user of them); status "1" = also a friend. */
    private Map<String, Object> followList(String me, boolean followers) {
        List<Object> list = new ArrayList<>();
        List<String[]> pairs = new ArrayList<>();
        if (followers) {
            for (Map.Entry<String, Map<String, String>> e : follows.entrySet()) {
                String t = e.getValue().get(me);
                if (t != null) pairs.add(new String[]{e.getKey(), t});
            }
            synchronized (newFollows) {
                newFollows.removeIf(s -> s.endsWith(">" + me));
            }
        } else {
            for (Map.Entry<String, String> e : new ArrayList<>(followsOf(me).entrySet())) pairs.add(new String[]{e.getKey(), e.getValue()});
        }
        pairs.sort((a, b) -> b[1].compareTo(a[1]));
        for (String[] pair : pairs) {
            Profile p = profile(pair[0]);
            if (p == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", p.uid);
            m.put("username", p.nickname);
            m.put("followtime", pair[1]);
            m.put("sign", p.autograph);
            m.put("old", p.old);
            m.put("sex", p.sex);
            m.put("head", p.head);
            m.put("status", friendsOf(me).containsKey(p.uid) ? "1" : "0");
            list.add(m);
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- messages

    /** Chexin_SendMessage: to a friend (or the assistant), or to every other member of a group. */
    private Map<String, Object> send(String me, String to, String text, String type, String timelong, boolean group) {
        if (text.isEmpty()) return fail("消息不能为空");
        if (!Arrays.asList("T", "P", "S", "V", "F").contains(type)) return fail("消息类型错误");
        List<String> receivers = new ArrayList<>();
        if (group) {
            List<String> members = chatGroups().members(to);
            if (!members.contains(me)) return fail("你不在该群中");
            for (String m : members) if (!m.equals(me)) receivers.add(m);
        } else if (!ASSISTANT.equals(to)) {
            if (profile(to) == null) return fail("该用户不存在");
            if (blackOf(to).contains(me)) return fail("消息已被对方拒收");
            if (!friendsOf(me).containsKey(to)) return fail("对方还不是你的车友");
            receivers.add(to);
        }
        Message m = store(me, group ? "" : to, group ? to : "", type, text, timelong, receivers);
        Map<String, Object> insert = new LinkedHashMap<>();
        insert.put("insertId", m.id);
        return ok("发送成功", result(insert));
    }

    Message store(String from, String to, String group, String type, String text, String timelong, List<String> receivers) {
        Message m = new Message();
        synchronized (messages) {
            m.id = nextMessageId++;
            m.from = from;
            m.to = to;
            m.group = group;
            m.type = type;
            m.text = text;
            m.timelong = timelong.isEmpty() ? "0" : timelong;
            m.datetime = time(System.currentTimeMillis());
            m.pending.addAll(receivers);
            messages.add(m);
        }
        return m;
    }

    /**
     * Chexin_Notice: the user's undelivered messages (which are then marked delivered), a friends_padding for each
     * friend request waiting for an answer, and a follow for each new follower.
     */
    private Map<String, Object> notice(String me) {
        List<Object> list = new ArrayList<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (!m.pending.remove(me)) continue;
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("types", m.group.isEmpty() ? "message" : "group");
                n.put("uid", m.from);
                n.put("group", m.group);
                n.put("group_message_id", String.valueOf(m.id));
                n.put("id", String.valueOf(m.id));
                list.add(n);
            }
        }
        synchronized (requests) {
            for (FriendRequest r : requests)
                if (r.to.equals(me) && "0".equals(r.status)) list.add(padding("friends_padding", r.from));
        }
        synchronized (newFollows) {
            for (String f : newFollows) if (f.endsWith(">" + me)) list.add(padding("follow", f.substring(0, f.indexOf('>'))));
        }
        return ok("", result(list));
    }

    private static Map<String, Object> padding(String types, String uid) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("types", types);
        n.put("uid", uid);
        n.put("id", uid);
        return n;
    }

    /** The messages from a user to me (or of a group of mine), from message id on, at most num. */
    private Map<String, Object> pending(String me, String from, String group, int fromId, int num) {
        if (!group.isEmpty() && !chatGroups().members(group).contains(me)) return fail("你不在该群中");
        List<Object> list = new ArrayList<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.id < fromId || list.size() >= (num <= 0 ? 30 : num)) continue;
                boolean mine = group.isEmpty() ? m.group.isEmpty() && m.from.equals(from) && m.to.equals(me)
                        : m.group.equals(group) && !m.from.equals(me);
                if (!mine) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", String.valueOf(m.id));
                r.put("datetime", m.datetime);
                r.put("Udatetime", m.datetime);
                r.put("message", m.text);
                r.put("type", m.type);
                r.put("url", "");
                r.put("timelong", m.timelong);
                r.put("photo", "");
                r.put("title", "");
                r.put("sendid", m.from);
                if (!group.isEmpty()) r.put("groupid", group);
                list.add(r);
            }
        }
        return ok("", result(list));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> result(Object list) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", list);
        return d;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    ChatGroupApi chatGroups() {
        return part(backend, ChatGroupApi.class);
    }

    /** The backend's part of the given kind (ChatApi and ChatGroupApi ask each other). */
    static <T extends Api> T part(Backend backend, Class<T> kind) {
        for (Api part : backend.parts()) if (kind.isInstance(part)) return kind.cast(part);
        throw new IllegalStateException("no " + kind.getSimpleName());
    }
}
