// Stand-in for the app's own servers (stubs/): points, sign-in, tasks, member level and skins.
// Seeded from the "points" object of stubs/backend/data.json: each user's points record and growth record (by phone),
// the skins, the member rights by level and the recommended goods.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PointsApi extends Api {
    /** points won by one sign-in */
    static final int SIGN_POINTS = 10;

    /** One entry of a points record (type "1" in, "0" out; value without sign) or of a growth record (type "1" buy, "2" refund). */
    static class Entry {
        final String time, type, value, content;

        Entry(String time, String type, String value, String content) {
            this.time = time;
            this.type = type;
            this.value = value;
            this.content = content;
        }
    }

    /** per uid: the points record and the growth record, newest first */
    private final Map<String, List<Entry>> scores = new ConcurrentHashMap<>(), growths = new ConcurrentHashMap<>();
    private final JsonArray skins, rights, goods;

    PointsApi(Backend backend) {
        super(backend);
        JsonObject seed = seed("points");
        skins = seed.has("skins") ? seed.getAsJsonArray("skins") : new JsonArray();
        rights = seed.has("rights") ? seed.getAsJsonArray("rights") : new JsonArray();
        goods = seed.has("goods") ? seed.getAsJsonArray("goods") : new JsonArray();
        JsonObject users = seed.has("users") ? seed.getAsJsonObject("users") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            State.User u = state.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = e.getValue().getAsJsonObject();
            List<Entry> s = records(u.uid, scores), g = records(u.uid, growths);
            // [time, type, value, content]; the totals follow from the records
            if (o.has("score")) for (JsonElement r : o.getAsJsonArray("score")) s.add(entry(r.getAsJsonArray()));
            if (o.has("growth")) for (JsonElement r : o.getAsJsonArray("growth")) g.add(entry(r.getAsJsonArray()));
            u.points = total(s);
            u.growth = total(g);
            if (o.has("skin")) u.skin = skinPath(o.get("skin").getAsString());
        }
    }

    private static Entry entry(JsonArray a) {
        return new Entry(a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(), a.get(3).getAsString());
    }

    private static List<Entry> records(String uid, Map<String, List<Entry>> all) {
        return all.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<Entry>()));
    }

    private static int total(List<Entry> list) {
        int t = 0;
        for (Entry e : list) t += "1".equals(e.type) ? Integer.parseInt(e.value) : -Integer.parseInt(e.value);
        return t;
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "memberInfo":
            case "IntegralSign":
            case "IntegralIndex":
            case "Integraldetail":
            case "newbieTask":
            case "mgraderights":
            case "growthRecord":
            case "getSkinList":
            case "setUserSkin":
            case "recommendateGoods":
                break;
            default: return null;
        }
        State.User u = state.userByUid(String.valueOf(p.get("uid")));
        if (u == null) return CwApi.fail("用户不存在");
        switch (fn) {
            case "memberInfo": return memberInfo(u);
            case "IntegralSign": return sign(u);
            case "IntegralIndex": return index(u);
            case "Integraldetail": return page(records(u.uid, scores), p.get("htype"), p);
            case "newbieTask": return CwApi.ok("", tasks(u));
            case "mgraderights": return gradeRights(u);
            case "growthRecord": return page(records(u.uid, growths), null, p);
            case "getSkinList": return skinList(u);
            case "setUserSkin": return setSkin(u, p.get("skinId"));
            default: return recommended();
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The member's level, points, growth value, skin and whether he signed in today. */
    private Map<String, Object> memberInfo(State.User u) {
        return CwApi.ok("", member(u));
    }

    private Map<String, Object> member(State.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("grade", String.valueOf(u.level()));
        d.put("score_value", String.valueOf(u.points));
        d.put("growth_value", String.valueOf(u.growth));
        d.put("skin", u.skin);
        d.put("time", "");
        d.put("is_sign", today().equals(u.signDay) ? "1" : "0");
        return d;
    }

    /** Once a day: adds the points and a record entry; a second sign-in the same day is refused. */
    private Map<String, Object> sign(State.User u) {
        synchronized (u) {
            if (today().equals(u.signDay)) return CwApi.fail("今天已经签到过了,明天再来吧");
            u.signDay = today();
            u.points += SIGN_POINTS;
            records(u.uid, scores).add(0, new Entry(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date()), "1",
                    String.valueOf(SIGN_POINTS), "每日签到"));
        }
        return CwApi.ok("签到成功,获得" + SIGN_POINTS + "积分", null);
    }

    private Map<String, Object> index(State.User u) {
        Map<String, String> t = tasks(u);
        int done = 0;
        for (String flag : t.values()) if ("1".equals(flag)) done++;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("newbie_task_num", String.valueOf(done));
        d.put("is_sign", today().equals(u.signDay) ? "1" : "0");
        d.put("score_value", String.valueOf(u.points));
        return CwApi.ok("", d);
    }

    /** The three new-user tasks: a filled-in profile, a bound bank card, a collected goods item. */
    private static Map<String, String> tasks(State.User u) {
        boolean info = true;
        for (String f : new String[]{u.sign, u.birth_date, u.app_zhiye, u.app_gongsi, u.app_xuexiao, u.app_xingqu, u.app_chumodi})
            info &= f != null && !f.isEmpty();
        Map<String, String> d = new LinkedHashMap<>();
        d.put("is_completed_info", info ? "1" : "0");
        d.put("is_completed_card", u.bankCards.isEmpty() ? "0" : "1");
        d.put("is_completed_collect", u.collections.isEmpty() ? "0" : "1");
        return d;
    }

    /** Page p (from 1) of pageSize entries, newest first; for the points record only the entries of htype. */
    private static Map<String, Object> page(List<Entry> list, String htype, Map<String, String> p) {
        int page = Math.max(1, parse(p.get("p"), 1)), size = Math.max(1, parse(p.get("pageSize"), 20));
        List<Entry> chosen = new ArrayList<>();
        synchronized (list) {
            for (Entry e : list) if (htype == null || htype.equals(e.type)) chosen.add(e);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            Entry e = chosen.get(i);
            Map<String, String> r = new LinkedHashMap<>();
            r.put("type", e.type);
            r.put("value", e.value);
            r.put("time", e.time);
            if (htype != null) {
                r.put("content", e.content);
                r.put("handle_type", "score");
            } else {
                r.put("oname", e.content);
            }
            rows.add(r);
        }
        return CwApi.ok("", rows);
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Growth value and points, what the next level needs, and the rights of the user's level. */
    private Map<String, Object> gradeRights(State.User u) {
        int[] tops = {0, 50, 300, 500, 850, 1500};
        int level = u.level();
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement r : rights) {
            JsonObject o = r.getAsJsonObject();
            if (o.get("level").getAsInt() > level) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("name", o.get("name").getAsString());
            m.put("icon", o.get("icon").getAsString());
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rights", list);
        d.put("user", member(u));
        d.put("next_growth_value", String.valueOf(level < tops.length ? tops[level] + 1 - u.growth : 0));
        return CwApi.ok("", d);
    }

    private String skinPath(String id) {
        for (JsonElement s : skins)
            if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.getAsJsonObject().get("path").getAsString();
        return "";
    }

    /** Why the user can't use the skin yet, or null when he can: some skins need points, some a member level. */
    private static String unusable(JsonObject skin, State.User u) {
        if (skin.has("points") && u.points < skin.get("points").getAsInt())
            return "需" + skin.get("points").getAsInt() + "积分";
        if (skin.has("level") && u.level() < skin.get("level").getAsInt())
            return "V" + skin.get("level").getAsInt() + "会员可用";
        return null;
    }

    /** The skins grouped by type (in the data file's order), each with its user count and whether this user may use it. */
    private Map<String, Object> skinList(State.User u) {
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        String current = "";
        for (JsonElement e : skins) {
            JsonObject s = e.getAsJsonObject();
            String path = s.get("path").getAsString();
            int users = s.get("num").getAsInt();
            for (State.User other : state.users.values()) if (path.equals(other.skin)) users++;
            if (path.equals(u.skin)) current = s.get("id").getAsString();
            String reason = unusable(s, u);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", s.get("id").getAsString());
            m.put("title", s.get("title").getAsString());
            m.put("num", String.valueOf(users));
            m.put("path", path);
            m.put("type", s.get("type").getAsString());
            m.put("is_use", reason == null ? "1" : "0");
            m.put("use_reason", reason == null ? "" : reason);
            m.put("thumb", s.get("thumb").getAsString());
            groups.computeIfAbsent(s.get("type").getAsString(), k -> new ArrayList<Map<String, String>>()).add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_skin", current);
        d.put("skin_list", new ArrayList<>(groups.values()));
        return CwApi.ok("", d);
    }

    private Map<String, Object> setSkin(State.User u, String id) {
        for (JsonElement e : skins) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("id").getAsString().equals(id)) continue;
            String reason = unusable(s, u);
            if (reason != null) return CwApi.fail(reason);
            u.skin = s.get("path").getAsString();
            return CwApi.ok("设置成功", null);
        }
        return CwApi.fail("皮肤不存在");
    }

    private Map<String, Object> recommended() {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : goods) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) m.put(f.getKey(), f.getValue().getAsString());
            list.add(m);
        }
        Map<String, Object> answer = CwApi.ok("", list);
        answer.put("rownum", String.valueOf(list.size()));
        return answer;
    }
}
