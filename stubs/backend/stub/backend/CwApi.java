// Stand-in for the app's own servers (stubs/): the cw API (GET ?function=...), answered from State.
// Success is code "1"; a failure answers code "-1" with the message that the app shows.
package stub.backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CwApi {
    private final Backend backend;
    private final State state;
    private final Random random = new Random();
    /** the other parts of the API, asked in turn for the functions that are not answered here */
    final Api[] parts;

    CwApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
        parts = new Api[]{new WalletApi(backend), new PointsApi(backend), new ProfileApi(backend), new DeviceApi(backend),
                new ObdApi(backend), new PositionApi(backend), new ChatApi(backend), new ChatGroupApi(backend)};
    }

    static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "1");
        m.put("message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "-1");
        m.put("message", message);
        return m;
    }

    Map<String, Object> handle(String fn, Map<String, String> p) {
        if (fn == null) fn = "";
        switch (fn) {
            case "getXianxingInfo": return ok("", xianxing(Calendar.getInstance()));
            case "setJpushUser": return setJpushUser(p);
            case "appOut": state.sessionUid = ""; return ok("退出成功", null);
            case "changappgetverifyNew": return sendCode(p.get("mobile"));
            case "changappregistNew": return register(p);
            case "appLoginNew": return login(p);
            case "changappforgetpwd": return forget(p);
            case "getFocusedCarByUid": return focusedCar(p.get("uid"));
            default:
                for (Api part : parts) {
                    Map<String, Object> answer = part.handle(fn, p);
                    if (answer != null) return answer;
                }
                backend.log("unknown function: " + fn);
                return fail("未知接口: " + fn);
        }
    }

    /** 尾号限行 by weekday: Monday 1 and 6, … Friday 5 and 0; no limit at the weekend. */
    static String xianxing(Calendar day) {
        int w = day.get(Calendar.DAY_OF_WEEK);
        if (w == Calendar.SATURDAY || w == Calendar.SUNDAY) return "今日不限行";
        int n = w - Calendar.MONDAY + 1;
        return "今日限行 " + n + " 和 " + (n + 5) % 10;
    }

    private Map<String, Object> setJpushUser(Map<String, String> p) {
        if (state.userByUid(String.valueOf(p.get("userid"))) == null) return fail("用户不存在");
        state.pushBindings.put(p.get("userid"), String.valueOf(p.get("ime")));
        return ok("绑定成功", null);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private Map<String, Object> sendCode(String mobile) {
        if (!isPhone(mobile)) return fail("手机号码格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(mobile, code);
        backend.log("SMS to " + mobile + ": 验证码 " + code);
        return ok("验证码已发送", null);
    }

    private boolean checkCode(String mobile, String verify) {
        return verify != null && verify.equals(state.smsCodes.get(mobile));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!checkCode(mobile, p.get("verify"))) return fail("验证码错误");
        if (state.users.containsKey(mobile)) return fail("该手机号已注册");
        state.smsCodes.remove(mobile);
        state.addUser(mobile, p.get("password"));
        return ok("注册成功", null);
    }

    private Map<String, Object> forget(Map<String, String> p) {
        String mobile = p.get("mobile");
        State.User u = state.users.get(String.valueOf(mobile));
        if (u == null) return fail("该手机号未注册");
        if (!checkCode(mobile, p.get("verify"))) return fail("验证码错误");
        state.smsCodes.remove(mobile);
        u.password = p.get("newPassword");
        return ok("密码修改成功", null);
    }

    private Map<String, Object> focusedCar(String uid) {
        State.User u = state.userByUid(String.valueOf(uid));
        if (u == null) return fail("用户不存在");
        if (u.focusedCar.isEmpty()) return fail("请选择您的车型");
        List<Map<String, String>> models = new ArrayList<>();
        for (String name : u.focusedCar.split(",")) models.add(Collections.singletonMap("focus_name", name));
        return ok("", models);
    }

    private Map<String, Object> login(Map<String, String> p) {
        State.User u = state.users.get(String.valueOf(p.get("username")));
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(p.get("password"))) return fail("密码错误");
        state.sessionUid = u.uid;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", u.name); d.put("phone", u.phone); d.put("email", u.email); d.put("uid", u.uid);
        d.put("sex", u.sex); d.put("birth_date", u.birth_date); d.put("month", u.month); d.put("day", u.day); d.put("sign", u.sign);
        d.put("app_gongsi", u.app_gongsi); d.put("app_zhiye", u.app_zhiye); d.put("app_xuexiao", u.app_xuexiao);
        d.put("app_chumodi", u.app_chumodi); d.put("app_xingqu", u.app_xingqu);
        d.put("headurl", u.headurl); d.put("addr", u.addr); d.put("city", u.city); d.put("hphms", u.hphms);
        d.put("iscb", u.iscb); d.put("isobd", u.isobd); d.put("isjxt", u.isjxt); d.put("is_open_jxt", u.is_open_jxt);
        Map<String, Object> pwd = new LinkedHashMap<>();
        pwd.put("isfirst", u.personalIsFirst); pwd.put("need", u.personalNeed); pwd.put("pwd", u.personalPwd);
        d.put("personal_pwd", pwd);
        Map<String, Object> cb = new LinkedHashMap<>();
        cb.put("device_id", u.deviceId);
        d.put("cb", cb);
        for (Api part : parts) part.login(u, d);
        return ok("登录成功", d);
    }
}
