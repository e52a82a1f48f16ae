// Stand-in for the app's own servers (stubs/): the chat API's groups and car teams (members, leader, name, notice,
// in-group nicks, join requests), nearby people and groups, and moments with their pictures. ChatApi receives the
// chat requests and hands on those it doesn't answer.
// Seeded from the "chatgroups" object of stubs/backend/data.json: groups and moments; the users' chat profiles are
// ChatApi's.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatGroupApi extends Api {
    private static final String MOMENTS_HOST = "img.carapp.example";

    static class Group {
        String id, name = "", sign = "", iscargroup = "0", createrid, from = "", to = "";
        double lat, lng;
        final List<String> members = new ArrayList<>();
        /** in-group nicks by member uid */
        final Map<String, String> nicks = new LinkedHashMap<>();
        final long created = System.currentTimeMillis() / 1000;
    }

    /** A request to join a group, waiting for its leader (status "0" pending, "1" accepted, "2" refused). */
    static class JoinRequest {
        String id, groupid, uid, content, status = "0";
    }

    private final Gson gson = new Gson();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<JoinRequest> joinRequests = new ArrayList<>();
    /** moments: uid, contents, imgs (URLs), time */
    final List<Map<String, Object>> moments = new ArrayList<>();
    /** uploaded moment pictures by path */
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private int nextGroupId = 3100, nextRequestId = 1, nextPicture = 1;

    ChatGroupApi(Backend backend) {
        super(backend);
        JsonObject seed = seed("chatgroups");
        if (seed.has("groups"))
            for (JsonElement e : seed.getAsJsonArray("groups")) {
                JsonObject o = e.getAsJsonObject();
                Group g = new Group();
                g.id = o.get("id").getAsString();
                g.name = str(o, "name");
                g.sign = str(o, "sign");
                g.iscargroup = o.has("iscargroup") ? o.get("iscargroup").getAsString() : "0";
                g.createrid = o.get("createrid").getAsString();
                g.from = str(o, "from");
                g.to = str(o, "to");
                g.lat = o.has("lat") ? o.get("lat").getAsDouble() : 0;
                g.lng = o.has("lng") ? o.get("lng").getAsDouble() : 0;
                for (JsonElement m : o.getAsJsonArray("members")) g.members.add(m.getAsString());
                groups.put(g.id, g);
            }
        if (seed.has("moments"))
            for (JsonElement e : seed.getAsJsonArray("moments")) {
                JsonObject o = e.getAsJsonObject();
                List<String> imgs = new ArrayList<>();
                for (JsonElement i : o.getAsJsonArray("imgs")) imgs.add(i.getAsString());
                addMoment(o.get("uid").getAsString(), str(o, "contents"), imgs);
            }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The chat profile of uid as ChatApi keeps it; null for an unknown uid. */
    private ChatApi.Profile profile(String uid) {
        return ChatApi.part(backend, ChatApi.class).profile(uid);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        return null;
    }

    /** The answer to chat function fn for the logged-in user me, or null when it is not this part's. */
    synchronized Map<String, Object> chat(String fn, JsonObject param, State.User me) {
        if (me == null) return null;
        switch (fn) {
            case "Chexin_MyGroups": return myGroups(me.uid);
            case "Chexin_creategroup": return create(me.uid, param, false);
            case "Chexin_createcargroup": return create(me.uid, param, true);
            case "Chexin_GroupMember": return groupMember(me.uid, str(param, "groupid"));
            case "Chexin_JoinGroup": return join(me.uid, str(param, "groupid"), str(param, "content"));
            case "Chexin_PendingGroupInfo": return pending(me.uid, param);
            case "Chexin_pullmember": return pull(me.uid, param);
            case "Chexin_EliminateGroup": return eliminate(me.uid, param);
            case "Chexin_GroupTransfer": return transfer(me.uid, param);
            case "Chexin_editgroupname":
            case "Chexin_groupcontent":
            case "Chexin_groupnickname": return edit(fn, me.uid, param);
            case "Chexin_DissolutionGroup": return dissolve(me.uid, str(param, "groupid"));
            case "Chexin_OutGroup": return leave(me.uid, str(param, "groupid"));
            case "Chexin_nearbygroup": return nearbyGroups(me.uid, param);
            case "Chexin_Nearbyperson": return nearbyPeople(me.uid, param);
            default: return null;
        }
    }

    /** The uids of a group's members (for messages sent to the group); empty for an unknown group. */
    List<String> members(String groupid) {
        Group g = groups.get(groupid);
        return g == null ? new ArrayList<String>() : new ArrayList<>(g.members);
    }

    /**
     * The requests to join the groups that uid leads, as YanZhengBeanInfo reads them (for Chexin_myrecords): id is the
     * asker's uid (YanZhengActivity sends it back as memberid), isgroup "1", status "0" pending, "1" added, "2" refused.
     */
    List<Map<String, Object>> joinRequestsFor(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JoinRequest r : joinRequests) {
            Group g = groups.get(r.groupid);
            if (g == null || !g.createrid.equals(uid)) continue;
            ChatApi.Profile p = profile(r.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.uid);
            m.put("groupid", g.id);
            m.put("usernick", p == null ? r.uid : p.nickname);
            m.put("userheader", p == null ? "" : p.head);
            m.put("content", r.content);
            m.put("remark", g.name);
            m.put("status", r.status);
            m.put("isgroup", "1");
            out.add(m);
        }
        return out;
    }

    private String nick(Group g, String uid) {
        String n = g.nicks.get(uid);
        if (n != null && !n.isEmpty()) return n;
        ChatApi.Profile p = profile(uid);
        return p == null ? uid : p.nickname;
    }

    /** The avatars of the first nine members, as the JSON-array string the group rows read. */
    private String header(Group g) {
        JsonArray a = new JsonArray();
        for (String uid : g.members) {
            if (a.size() == 9) break;
            ChatApi.Profile p = profile(uid);
            a.add(p == null ? "" : p.head);
        }
        return a.toString();
    }

    private Map<String, Object> myGroups(String uid) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.members.contains(uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("groupid", g.id);
            m.put("groupName", g.name.isEmpty() ? "未命名" : g.name);
            m.put("creater", g.createrid);
            m.put("iscreater", g.createrid.equals(uid) ? "1" : "0");
            m.put("remark", g.sign);
            m.put("intime", String.valueOf(g.created));
            m.put("header", header(g));
            m.put("ischedui", g.iscargroup);
            m.put("nums", String.valueOf(g.members.size()));
            result.add(m);
        }
        return ChatApi.ok("我的群", Collections.singletonMap("result", result));
    }

    private List<String> uids(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) if (!s.trim().isEmpty() && !out.contains(s.trim())) out.add(s.trim());
        return out;
    }

    private Map<String, Object> create(String me, JsonObject param, boolean carTeam) {
        List<String> mems = uids(str(param, "mems"));
        mems.remove(me);
        if (mems.isEmpty()) return ChatApi.fail("请选择车友");
        for (String uid : mems) if (profile(uid) == null) return ChatApi.fail("用户不存在: " + uid);
        if (carTeam && (str(param, "from").isEmpty() || str(param, "to").isEmpty())) return ChatApi.fail("请输入起始地和目的地");
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        g.name = str(param, "name");
        g.iscargroup = carTeam ? "1" : "0";
        g.createrid = me;
        g.from = str(param, "from");
        g.to = str(param, "to");
        ChatApi.Profile mine = profile(me);
        if (mine != null) {
            g.lat = mine.lat;
            g.lng = mine.lng;
        }
        g.members.add(me);
        g.members.addAll(mems);
        groups.put(g.id, g);
        backend.log("group " + g.id + " created by " + me + " with " + g.members);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("insertId", g.id);
        return ChatApi.ok(carTeam ? "创建车队成功" : "创建群聊成功", Collections.singletonList(row));
    }

    private Map<String, Object> groupMember(String me, String groupid) {
        Group g = groups.get(groupid);
        if (g == null) return ChatApi.fail("该群不存在");
        List<Map<String, Object>> mumber = new ArrayList<>();
        for (String uid : g.members) {
            ChatApi.Profile p = profile(uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", uid);
            m.put("usernick", nick(g, uid));
            m.put("userheader", p == null ? "" : p.head);
            m.put("iscreater", uid.equals(g.createrid) ? "1" : "0");
            mumber.add(m);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", g.id);
        info.put("name", g.name);
        info.put("sign", g.sign);
        info.put("iscargroup", g.iscargroup);
        info.put("remark", g.members.contains(me) ? nick(g, me) : "");
        info.put("createrid", g.createrid);
        info.put("from", g.from);
        info.put("to", g.to);
        info.put("mumber", mumber);
        return ChatApi.ok("群成员", Collections.singletonList(info));
    }

    /** The group that me belongs to, else null (the caller answers with the failure). */
    private Group memberOf(String me, String groupid) {
        Group g = groups.get(groupid);
        return g != null && g.members.contains(me) ? g : null;
    }

    private Map<String, Object> join(String me, String groupid, String content) {
        Group g = groups.get(groupid);
        if (g == null) return ChatApi.fail("该群不存在");
        if (g.members.contains(me)) return ChatApi.fail("您已经是群成员了");
        for (JoinRequest r : joinRequests)
            if (r.groupid.equals(groupid) && r.uid.equals(me) && "0".equals(r.status)) {
                r.content = content;
                return ChatApi.ok("申请已发送", null);
            }
        JoinRequest r = new JoinRequest();
        r.id = String.valueOf(nextRequestId++);
        r.groupid = groupid;
        r.uid = me;
        r.content = content;
        joinRequests.add(r);
        backend.log("join request of " + me + " to group " + groupid);
        return ChatApi.ok("申请已发送", null);
    }

    /** The leader accepts (add "1") or refuses (add "2") a member's request to join. */
    private Map<String, Object> pending(String me, JsonObject param) {
        Group g = groups.get(str(param, "groupid"));
        if (g == null) return ChatApi.fail("该群不存在");
        if (!g.createrid.equals(me)) return ChatApi.fail("只有群主才能处理入群申请");
        String uid = str(param, "memberid");
        JoinRequest found = null;
        for (JoinRequest r : joinRequests)
            if (r.groupid.equals(g.id) && r.uid.equals(uid) && "0".equals(r.status)) found = r;
        if (found == null) return ChatApi.fail("该申请不存在");
        boolean accept = "1".equals(str(param, "add"));
        found.status = accept ? "1" : "2";
        if (accept && !g.members.contains(uid)) g.members.add(uid);
        return ChatApi.ok(accept ? "已同意" : "已拒绝", null);
    }

    private Map<String, Object> pull(String me, JsonObject param) {
        Group g = memberOf(me, str(param, "groupid"));
        if (g == null) return ChatApi.fail("您不是该群成员");
        List<String> add = uids(str(param, "memberid"));
        if (add.isEmpty()) return ChatApi.fail("请选择车友");
        for (String uid : add) if (profile(uid) == null) return ChatApi.fail("用户不存在: " + uid);
        for (String uid : add) if (!g.members.contains(uid)) g.members.add(uid);
        return ChatApi.ok("邀请成功", null);
    }

    private Map<String, Object> eliminate(String me, JsonObject param) {
        Group g = memberOf(me, str(param, "groupid"));
        if (g == null) return ChatApi.fail("您不是该群成员");
        if (!g.createrid.equals(me)) return ChatApi.fail("只有群主才能移除成员");
        List<String> out = uids(str(param, "memberid"));
        if (out.contains(me)) return ChatApi.fail("不能移除群主");
        for (String uid : out) {
            g.members.remove(uid);
            g.nicks.remove(uid);
        }
        return ChatApi.ok("移除成功", null);
    }

    private Map<String, Object> transfer(String me, JsonObject param) {
        Group g = memberOf(me, str(param, "groupid"));
        if (g == null) return ChatApi.fail("您不是该群成员");
        if (!g.createrid.equals(me)) return ChatApi.fail("只有群主才能转让");
        String uid = str(param, "uid");
        if (uid.equals(me) || !g.members.contains(uid)) return ChatApi.fail("请选择一位群成员");
        g.createrid = uid;
        return ChatApi.ok("转让成功", null);
    }

    private Map<String, Object> edit(String fn, String me, JsonObject param) {
        Group g = memberOf(me, str(param, "groupid"));
        if (g == null) return ChatApi.fail("您不是该群成员");
        switch (fn) {
            case "Chexin_editgroupname":
                if (str(param, "name").trim().isEmpty()) return ChatApi.fail("名称不能为空");
                g.name = str(param, "name");
                break;
            case "Chexin_groupcontent":
                g.sign = str(param, "content");
                break;
            default:
                g.nicks.put(me, str(param, "remark"));
        }
        return ChatApi.ok("修改成功", null);
    }

    private Map<String, Object> dissolve(String me, String groupid) {
        Group g = memberOf(me, groupid);
        if (g == null) return ChatApi.fail("您不是该群成员");
        if (!g.createrid.equals(me)) return ChatApi.fail("只有群主才能解散");
        groups.remove(groupid);
        backend.log("group " + groupid + " dissolved");
        return ChatApi.ok("解散成功", null);
    }

    /** A member leaves; when the leader leaves (a car team's leader is sent here), the group ends. */
    private Map<String, Object> leave(String me, String groupid) {
        Group g = memberOf(me, groupid);
        if (g == null) return ChatApi.fail("您不是该群成员");
        if (g.createrid.equals(me)) return dissolve(me, groupid);
        g.members.remove(me);
        g.nicks.remove(me);
        return ChatApi.ok("退出成功", null);
    }

    /** Distance in km with one decimal. */
    static String km(double lat1, double lng1, double lat2, double lng2) {
        return String.format(java.util.Locale.ROOT, "%.1f", ChatApi.distance(lat1, lng1, lat2, lng2));
    }

    private static <T> List<T> page(List<T> all, JsonObject param) {
        int page, limit;
        try {
            page = Integer.parseInt(str(param, "page"));
            limit = Integer.parseInt(str(param, "limit"));
        } catch (NumberFormatException e) {
            page = 0;
            limit = 15;
        }
        int from = Math.max(0, page) * limit;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private Map<String, Object> nearbyGroups(String me, JsonObject param) {
        final ChatApi.Profile mine = profile(me);
        if (mine == null || !mine.located()) return ChatApi.fail("未获取到您的位置");
        String name = str(param, "name");
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) if (g.name.contains(name)) found.add(g);
        found.sort(Comparator.comparingDouble(g -> Double.parseDouble(km(mine.lat, mine.lng, g.lat, g.lng))));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Group g : page(found, param)) {
            ChatApi.Profile leader = profile(g.createrid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("name", g.name);
            m.put("sign", g.sign);
            m.put("mid", g.createrid);
            m.put("lat", String.valueOf(g.lat));
            m.put("lng", String.valueOf(g.lng));
            m.put("kilometre", km(mine.lat, mine.lng, g.lat, g.lng));
            m.put("nums", String.valueOf(g.members.size()));
            m.put("head", leader == null ? "" : leader.head);
            data.add(m);
        }
        return ChatApi.ok("附近的群", data);
    }

    private Map<String, Object> nearbyPeople(String me, JsonObject param) {
        final ChatApi.Profile mine = profile(me);
        if (mine == null || !mine.located()) return ChatApi.fail("未获取到您的位置");
        String sex = str(param, "sex"), car = str(param, "car");
        List<ChatApi.Profile> found = new ArrayList<>();
        for (String uid : ChatApi.part(backend, ChatApi.class).uids()) {
            ChatApi.Profile p = profile(uid);
            if (p == null || !p.located() || uid.equals(me)) continue;
            if (!sex.isEmpty() && !sex.equals(p.sex)) continue;
            if (!car.isEmpty() && !p.car.startsWith(car)) continue;
            found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> Double.parseDouble(km(mine.lat, mine.lng, p.lat, p.lng))));
        List<Map<String, Object>> data = new ArrayList<>();
        for (ChatApi.Profile p : page(found, param)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", p.uid);
            m.put("nickname", p.nickname);
            m.put("sex", p.sex);
            m.put("old", p.old);
            m.put("autograph", p.autograph);
            m.put("head", p.head);
            m.put("lat", String.valueOf(p.lat));
            m.put("lng", String.valueOf(p.lng));
            m.put("kilometre", km(mine.lat, mine.lng, p.lat, p.lng));
            m.put("timediff", String.valueOf(p.minutes()));
            data.add(m);
        }
        return ChatApi.ok("附近的人", data);
    }

    private void addMoment(String uid, String contents, List<String> imgs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("contents", contents);
        m.put("imgs", imgs);
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        moments.add(0, m);
    }

    /** Moments: the picture upload (multipart file[]) and the post itself (JSON {contents, imgs}); the pictures back. */
    @Override
    synchronized boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        if (MOMENTS_HOST.equals(host) && pictures.containsKey(path)) {
            byte[] img = pictures.get(path);
            ex.getResponseHeaders().add("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, img.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(img); }
            return true;
        }
        if (!"POST".equals(ex.getRequestMethod())) return false;
        if (path.endsWith("/Home/Publish/uplodeImg")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            State.User me = state.userByUid(state.sessionUid);
            byte[] file = Multipart.part(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, "file[]");
            if (me == null) {
                answer.put("code", "0");
                answer.put("data", "请登录");
            } else if (file == null || file.length == 0) {
                answer.put("code", "0");
                answer.put("data", "没有收到图片");
            } else {
                String p = "/moments/" + me.uid + "_" + (nextPicture++) + ".jpg";
                pictures.put(p, file);
                answer.put("code", "1");
                answer.put("data", "http://" + MOMENTS_HOST + p);
            }
            Backend.reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
            return true;
        }
        if (path.endsWith("/Home/Publish/index")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            State.User me = state.userByUid(state.sessionUid);
            JsonObject req;
            try {
                req = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException e) {
                req = null;
            }
            List<String> imgs = new ArrayList<>();
            if (req != null && req.has("imgs") && req.get("imgs").isJsonArray())
                for (JsonElement i : req.getAsJsonArray("imgs")) imgs.add(i.getAsString());
            String contents = req == null ? "" : str(req, "contents").trim();
            if (me == null) {
                answer.put("code", 0);
                answer.put("message", "请登录");
            } else if (contents.isEmpty() && imgs.isEmpty()) {
                answer.put("code", 0);
                answer.put("message", "您输入的内容太少");
            } else if (imgs.size() > 9) {
                answer.put("code", 0);
                answer.put("message", "最多只能发布9张图片");
            } else {
                addMoment(me.uid, contents, imgs);
                backend.log("moment by " + me.uid + ": " + contents + " " + imgs);
                answer.put("code", 1);
                answer.put("message", "发布成功");
            }
            Backend.reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
            return true;
        }
        return false;
    }
}
