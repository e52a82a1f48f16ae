// Stand-in for the app's own servers (stubs/): profile, settings, message centre, collections, orders and bug reports.
// Seeded from the "profile" object of stubs/backend/data.json (keyed by phone).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ProfileApi extends Api {
    /** the four settings switches (报警声音, 驾讯通提示, 服务信息, 信息免打扰) by uid, "1" on */
    final Map<String, Map<String, String>> switches = new ConcurrentHashMap<>();
    /** each user's orders by uid (status, orderno, ordername, remark, create_time, totalcount, price, pic, front_url) */
    final Map<String, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    /** submitted bug reports (descr, username, version, project) */
    final List<Map<String, String>> bugs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** uploaded avatars by path on the image host */
    final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** the cw API's address as the app builds it (EncryptionParams.API_HOST) */
    private static final String API = "http://api.carapp.example/";
    private static final List<String> SWITCHES = Arrays.asList("bjsstsfw", "jxttsxxfw", "fwxx", "xxmdr");
    private static final String[] STATUS = {"未付款", "已付款", "已支付", "配送中", "已签收", "退款中", "已关闭", "已退款", "未使用", "已使用", "已完成"};

    ProfileApi(Backend backend) {
        super(backend);
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> e : seed("profile").entrySet()) {
            State.User u = state.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = e.getValue().getAsJsonObject();
            JsonObject fields = o.getAsJsonObject("fields");
            if (fields != null) for (Map.Entry<String, JsonElement> f : fields.entrySet()) setField(u, f.getKey(), f.getValue().getAsString());
            java.lang.reflect.Type list = new TypeToken<List<Map<String, Object>>>() { }.getType();
            if (o.has("messages")) u.messages = gson.fromJson(o.get("messages"), list);
            if (o.has("collections")) u.collections = gson.fromJson(o.get("collections"), list);
            if (o.has("orders")) orders.put(u.uid, gson.<List<Map<String, Object>>>fromJson(o.get("orders"), list));
            if (o.has("switches")) switches.put(u.uid, gson.<Map<String, String>>fromJson(o.get("switches"), new TypeToken<Map<String, String>>() { }.getType()));
        }
    }

    private static void setField(State.User u, String name, String value) {
        try {
            State.User.class.getField(name).set(u, value);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("profile field " + name, ex);
        }
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        State.User u = state.userByUid(String.valueOf(p.get("uid")));
        switch (fn) {
            case "getNewMessageCount": return newMessageCount(u);
            case "modifyappuserinfo": return modify(u, p, null);
            case "getWarningSwitch": return getSwitch(u, p.get("warningtype"));
            case "setWarningSwitch": return setSwitch(u, p.get("warningtype"), p.get("isopen"));
            case "changapppwdNew": return changePassword(state.users.get(String.valueOf(p.get("mobile"))), p);
            case "doPersonalPwd": return personalPwd(u, p);
            case "getMessageByUid": return messages(u);
            case "setMessageById": return setMessage(u, p);
            case "getCollectByUser": return u == null ? CwApi.fail("用户不存在") : CwApi.ok("", u.collections);
            case "delCollectById": return deleteCollections(String.valueOf(p.get("id")));
            case "getOrderByUser": return orderList(u);
            case "doOrder": return doOrder(u, p.get("orderno"), p.get("act"));
            default: return null;
        }
    }

    /** How many of the user's messages are unread (isclick not "1"). */
    private Map<String, Object> newMessageCount(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        int count = 0;
        for (Map<String, Object> m : u.messages) if (!"1".equals(String.valueOf(m.get("isclick")))) count++;
        return CwApi.ok("", Collections.singletonMap("count", count));
    }

    /** Saves the profile fields (and the uploaded avatar's URL) and answers them as SaveInfoIndexBean reads them. */
    private Map<String, Object> modify(State.User u, Map<String, String> p, String avatarUrl) {
        if (u == null) return CwApi.fail("用户不存在");
        String name = String.valueOf(p.get("name")).trim();
        if (name.isEmpty() || name.length() > 20) return CwApi.fail("昵称长度不合法");
        u.name = name;
        if ("1".equals(p.get("sex")) || "2".equals(p.get("sex"))) u.sex = p.get("sex");
        u.sign = String.valueOf(p.get("signInfo"));
        for (String f : new String[]{"app_zhiye", "app_gongsi", "app_xuexiao", "app_xingqu", "app_chumodi", "city", "addr"})
            if (p.containsKey(f)) setField(u, f, p.get(f));
        if (p.containsKey("birth_date")) {
            u.birth_date = p.get("birth_date");
            u.month = p.get("month");
            u.day = p.get("day");
        }
        if (avatarUrl != null) u.headurl = avatarUrl;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nickname", u.name); d.put("picUrl", u.headurl); d.put("sex", u.sex); d.put("sign", u.sign);
        d.put("birth_date", u.birth_date); d.put("month", u.month); d.put("day", u.day);
        d.put("app_zhiye", u.app_zhiye); d.put("app_gongsi", u.app_gongsi); d.put("app_xuexiao", u.app_xuexiao);
        d.put("app_xingqu", u.app_xingqu); d.put("app_chumodi", u.app_chumodi);
        return CwApi.ok("修改成功", d);
    }

    private Map<String, String> switchesOf(State.User u) {
        Map<String, String> s = switches.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
        for (String k : SWITCHES) s.putIfAbsent(k, "1");
        return s;
    }

    private Map<String, Object> getSwitch(State.User u, String type) {
        if (u == null) return CwApi.fail("用户不存在");
        if (!SWITCHES.contains(type)) return CwApi.fail("未知的设置项");
        return CwApi.ok("", Collections.singletonMap(type, switchesOf(u).get(type)));
    }

    /** 信息免打扰 carries the other three switches with it, as the settings screen shows. */
    private Map<String, Object> setSwitch(State.User u, String type, String isopen) {
        if (u == null) return CwApi.fail("用户不存在");
        if (!SWITCHES.contains(type) || !("1".equals(isopen) || "0".equals(isopen))) return CwApi.fail("设置失败");
        Map<String, String> s = switchesOf(u);
        if ("xxmdr".equals(type)) for (String k : SWITCHES) s.put(k, isopen);
        else s.put(type, isopen);
        return CwApi.ok("1".equals(isopen) ? "已开启" : "已关闭", null);
    }

    private Map<String, Object> changePassword(State.User u, Map<String, String> p) {
        if (u == null) return CwApi.fail("用户不存在");
        if (!u.password.equals(p.get("oldPassword"))) return CwApi.fail("原密码错误");
        if (!String.valueOf(p.get("newPassword")).equals(p.get("conPassword"))) return CwApi.fail("两次密码不一致");
        u.password = p.get("newPassword");
        return CwApi.ok("密码修改成功，请重新登录", null);
    }

    /** switch: need 0/1; set: the privacy password, kept as the app keeps it (MD5 of password + "2015"), and turned on. */
    private Map<String, Object> personalPwd(State.User u, Map<String, String> p) {
        if (u == null) return CwApi.fail("用户不存在");
        if ("switch".equals(p.get("action"))) {
            if (!"1".equals(p.get("need")) && !"0".equals(p.get("need"))) return CwApi.fail("参数错误");
            u.personalNeed = p.get("need");
            return CwApi.ok("1".equals(u.personalNeed) ? "隐私密码已开启" : "隐私密码已关闭", null);
        }
        if ("set".equals(p.get("action"))) {
            String pwd = String.valueOf(p.get("pwd"));
            if (pwd.isEmpty() || pwd.length() > 4) return CwApi.fail("请输入四位以内的密码");
            u.personalPwd = md5(pwd + "2015");
            u.personalIsFirst = "0";
            u.personalNeed = "1";
            return CwApi.ok("设置成功", null);
        }
        return CwApi.fail("参数错误");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's messages, newest first. */
    private Map<String, Object> messages(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        List<Map<String, Object>> list = new ArrayList<>(u.messages);
        list.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("createDateTime"))),
                Long.parseLong(String.valueOf(a.get("createDateTime")))));
        return CwApi.ok("", list);
    }

    /** Three forms: (uid, isclick=1, id) marks one read; (uid, ignore=1) marks all read; (id=a,b, isdeleted=1) deletes. */
    private Map<String, Object> setMessage(State.User u, Map<String, String> p) {
        if ("1".equals(p.get("isdeleted"))) {
            List<String> ids = Arrays.asList(String.valueOf(p.get("id")).split(","));
            int n = 0;
            for (State.User owner : state.users.values())
                for (Iterator<Map<String, Object>> it = owner.messages.iterator(); it.hasNext(); )
                    if (ids.contains(String.valueOf(it.next().get("ID")))) { it.remove(); n++; }
            return n == 0 ? CwApi.fail("消息不存在") : CwApi.ok("删除成功", null);
        }
        if (u == null) return CwApi.fail("用户不存在");
        int n = 0;
        for (Map<String, Object> m : u.messages)
            if ("1".equals(p.get("ignore")) || String.valueOf(m.get("ID")).equals(p.get("id"))) { m.put("isclick", "1"); n++; }
        return n == 0 ? CwApi.fail("消息不存在") : CwApi.ok("", null);
    }

    /** ids joined by "|" (the app may leave a trailing one). */
    private Map<String, Object> deleteCollections(String idList) {
        List<String> ids = Arrays.asList(idList.split("\\|"));
        int n = 0;
        for (State.User owner : state.users.values())
            for (Iterator<Map<String, Object>> it = owner.collections.iterator(); it.hasNext(); )
                if (ids.contains(String.valueOf(it.next().get("id")))) { it.remove(); n++; }
        return n == 0 ? CwApi.fail("收藏不存在") : CwApi.ok("删除成功", null);
    }

    /** The orders with their status name and the buttons that the status allows. */
    private Map<String, Object> orderList(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : orders.getOrDefault(u.uid, new ArrayList<>())) {
            Map<String, Object> row = new LinkedHashMap<>(o);
            String status = String.valueOf(o.get("status"));
            row.put("status_content", STATUS[Integer.parseInt(status)]);
            List<Map<String, String>> buttons = new ArrayList<>();
            String api = API + "?function=doOrder&uid=" + u.uid + "&orderno=" + o.get("orderno") + "&act=";
            switch (status) {
                case "0":
                    buttons.add(button("去付款", "0", "", "http://mall.carapp.example/pay?orderno=" + o.get("orderno")));
                    buttons.add(button("取消订单", "1", "确定取消该订单吗？", api + "cancel"));
                    break;
                case "1": buttons.add(button("申请退款", "1", "确定申请退款吗？", api + "refund")); break;
                case "3": buttons.add(button("确认收货", "1", "确认已收到商品吗？", api + "receive")); break;
                default: break;
            }
            if (!buttons.isEmpty()) row.put("buttons", buttons); // an order with none comes without the field
            out.add(row);
        }
        return CwApi.ok("", out);
    }

    private static Map<String, String> button(String name, String isapi, String cutalert, String url) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("btnname", name); b.put("isclick", "1"); b.put("iscut", "0"); b.put("cutalert", cutalert);
        b.put("isapi", isapi); b.put("url", url);
        return b;
    }

    /** An order button's action: cancel an unpaid order, ask a refund for a paid one, confirm receipt of a delivered one. */
    private Map<String, Object> doOrder(State.User u, String orderno, String act) {
        if (u == null) return CwApi.fail("用户不存在");
        String[][] moves = {{"cancel", "0", "6", "订单已取消"}, {"refund", "1", "5", "退款申请已提交"}, {"receive", "3", "4", "已确认收货"}};
        for (Map<String, Object> o : orders.getOrDefault(u.uid, new ArrayList<>())) {
            if (!String.valueOf(o.get("orderno")).equals(orderno)) continue;
            for (String[] m : moves)
                if (m[0].equals(act) && m[1].equals(String.valueOf(o.get("status")))) {
                    o.put("status", m[2]);
                    return CwApi.ok(m[3], null);
                }
            return CwApi.fail("订单状态已变更");
        }
        return CwApi.fail("订单不存在");
    }

    /** The avatar upload (POST to the API's modifyappuserinfo), the uploaded avatars, and the bug report host. */
    @Override
    boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        if ("api.carapp.example".equals(host) && "modifyappuserinfo".equals(query.get("function")) && body.length > 0) {
            State.User u = state.userByUid(String.valueOf(query.get("uid")));
            String url = null;
            if (u != null) {
                String file = "/upload/head/" + u.uid + "_" + (avatars.size() + 1) + ".jpg";
                avatars.put(file, Multipart.part(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, "file"));
                url = "http://img.carapp.example" + file;
            }
            Backend.reply(ex, 200, "application/json; charset=utf-8", new Gson().toJson(modify(u, query, url)));
            return true;
        }
        if ("img.carapp.example".equals(host) && avatars.containsKey(path)) {
            byte[] img = avatars.get(path);
            ex.getResponseHeaders().add("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, img.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(img); }
            return true;
        }
        if ("bugs.example".equals(host) && path.endsWith("/BugCtor/addBugInfo")) {
            Map<String, Object> r = new LinkedHashMap<>();
            String descr = String.valueOf(query.getOrDefault("descr", "")).trim();
            if (descr.isEmpty()) {
                r.put("result", "false"); r.put("msg", "请输入提交内容");
            } else {
                bugs.add(query);
                r.put("result", "true"); r.put("msg", "提交成功，感谢您的反馈");
            }
            Backend.reply(ex, 200, "application/json; charset=utf-8", new Gson().toJson(r));
            return true;
        }
        return false;
    }
}
