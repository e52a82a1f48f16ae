// Stand-in for the app's own servers (stubs/): the wallet, pay password and the "我" tab's balances.
// Seeded from the "wallet" object of stubs/backend/data.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class WalletApi extends Api {
    /** One user's wallet: coupons and the other tiles, and the statements of money (元) and coins (畅币, 个). */
    static class Wallet {
        int coupons;
        String shareMoney = "0.00", aqkc = "0.00";
        /** the statements, oldest first; each entry keeps its running balance (yue) */
        final List<Map<String, String>> money = new ArrayList<>(), coins = new ArrayList<>();
        /** top-up orders (sn, price, status); none is ever paid here */
        final List<Map<String, String>> orders = new ArrayList<>();

        BigDecimal balance() {
            return money.isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(money.get(money.size() - 1).get("yue"));
        }

        int coinCount() {
            return coins.isEmpty() ? 0 : Integer.parseInt(coins.get(coins.size() - 1).get("yue"));
        }
    }

    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Random random = new Random();
    private int nextSn = 1;

    WalletApi(Backend backend) {
        super(backend);
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> e : seed("wallet").entrySet()) {
            State.User u = state.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = e.getValue().getAsJsonObject();
            Wallet w = wallet(u);
            if (o.has("coupons")) w.coupons = o.get("coupons").getAsInt();
            if (o.has("shareMoney")) w.shareMoney = o.get("shareMoney").getAsString();
            if (o.has("aqkc")) w.aqkc = o.get("aqkc").getAsString();
            if (o.has("bankCards"))
                u.bankCards = gson.fromJson(o.get("bankCards"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            if (o.has("messages"))
                u.messages.addAll(gson.<List<Map<String, Object>>>fromJson(o.get("messages"),
                        new TypeToken<List<Map<String, Object>>>() {}.getType()));
            // statement rows: [time, name, fee, flag (1 in / -1 out), status, status name, source]
            if (o.has("money")) for (JsonElement r : o.getAsJsonArray("money")) add(w.money, row(r.getAsJsonArray()), 2);
            if (o.has("coins")) for (JsonElement r : o.getAsJsonArray("coins")) add(w.coins, row(r.getAsJsonArray()), 0);
        }
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "mychangbao":
            case "getBalanceInfo":
            case "getCbInfo": return balances(user(p));
            case "balanceList": return statement(user(p), true, p);
            case "cbList": return statement(user(p), false, p);
            case "getBankCard": return bankCards(user(p));
            case "isSetPayPwd": return isSetPayPwd(user(p));
            case "checkPwd": return checkPwd(user(p), p.get("pwd"));
            case "setVerifycode": return sendCode(user(p));
            case "setPaypwd": return setPayPwd(user(p), p);
            case "tixian": return withdraw(user(p), p);
            case "recharge": return recharge(user(p), p.get("price"));
            default: return null;
        }
    }

    /** The user the request names by uid and phone; null when they don't match an account. */
    private State.User user(Map<String, String> p) {
        State.User u = state.userByUid(String.valueOf(p.get("uid")));
        return u != null && u.phone.equals(p.get("phone")) ? u : null;
    }

    private Wallet wallet(State.User u) {
        Wallet w = wallets.get(u.uid);
        if (w == null) wallets.put(u.uid, w = new Wallet());
        return w;
    }

    private static Map<String, String> row(JsonArray a) {
        String[] keys = {"ctime", "order_name", "fee", "flag", "status", "statusname", "source"};
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], a.get(i).getAsString());
        return m;
    }

    /** Appends an entry to a statement: its serial number, and the running balance after it. */
    private synchronized void add(List<Map<String, String>> statement, Map<String, String> entry, int scale) {
        BigDecimal before = statement.isEmpty() ? BigDecimal.ZERO : new BigDecimal(statement.get(statement.size() - 1).get("yue"));
        BigDecimal fee = new BigDecimal(entry.get("fee"));
        BigDecimal after = "1".equals(entry.get("flag")) ? before.add(fee) : before.subtract(fee);
        entry.put("sn", entry.get("ctime").replaceAll("\\D", "") + String.format("%04d", nextSn++));
        entry.put("price", entry.get("fee"));
        entry.put("yue", after.setScale(scale).toPlainString());
        if (!entry.containsKey("tips")) entry.put("tips", "");
        statement.add(entry);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The figures of the wallet overview (also what getBalanceInfo and getCbInfo read). */
    private Map<String, Object> balances(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        Wallet w = wallet(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("balance", w.balance().toPlainString());
        d.put("cwapp_money", String.valueOf(w.coinCount()));
        d.put("aqkc", w.aqkc);
        d.put("share_money", w.shareMoney);
        d.put("coupon", String.valueOf(w.coupons));
        d.put("bankcard", String.valueOf(u.bankCards.size()));
        return CwApi.ok("成功", d);
    }

    /** One page of a statement, newest first; type "1" income only, "-1" spending only, else all. */
    private Map<String, Object> statement(State.User u, boolean money, Map<String, String> p) {
        if (u == null) return CwApi.fail("用户不存在");
        String type = String.valueOf(p.get("type"));
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(p.get("page")));
            size = Math.max(1, Integer.parseInt(p.get("pagesize")));
        } catch (NumberFormatException e) {
            return CwApi.fail("参数错误");
        }
        Wallet w = wallet(u);
        List<Map<String, String>> all = new ArrayList<>();
        synchronized (this) {
            List<Map<String, String>> list = money ? w.money : w.coins;
            for (int i = list.size() - 1; i >= 0; i--) {
                Map<String, String> e = list.get(i);
                if (!type.equals("1") && !type.equals("-1") || type.equals(e.get("flag"))) all.add(e);
            }
        }
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        Map<String, Object> m = CwApi.ok("获取成功", new ArrayList<>(all.subList(from, to)));
        m.put("rownum", String.valueOf(all.size()));
        return m;
    }

    private Map<String, Object> bankCards(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        if (u.bankCards.isEmpty()) return CwApi.fail("您还没有绑定银行卡");
        return CwApi.ok("成功", u.bankCards);
    }

    private Map<String, Object> isSetPayPwd(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("isset", u.payPwd.isEmpty() ? "0" : "1");
        return CwApi.ok("", d);
    }

    private Map<String, Object> checkPwd(State.User u, String pwd) {
        if (u == null) return CwApi.fail("用户不存在");
        if (u.payPwd.isEmpty()) return CwApi.fail("请先设置支付密码");
        Map<String, Object> d = new LinkedHashMap<>();
        boolean pass = u.payPwd.equals(pwd);
        d.put("is_pass", pass ? "1" : "0");
        d.put("tips", pass ? "" : "支付密码错误");
        return CwApi.ok("", d);
    }

    /** The SMS code for setting the pay password, sent to the account's phone (as CwApi's register code). */
    private Map<String, Object> sendCode(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(u.phone, code);
        backend.log("SMS to " + u.phone + ": 验证码 " + code);
        return CwApi.ok("验证码已发送", null);
    }

    private Map<String, Object> setPayPwd(State.User u, Map<String, String> p) {
        if (u == null) return CwApi.fail("用户不存在");
        String code = p.get("verifycode");
        if (code == null || !code.equals(state.smsCodes.get(u.phone))) return CwApi.fail("验证码错误");
        String pwd = p.get("pwd");
        if (pwd == null || pwd.isEmpty()) return CwApi.fail("请输入支付密码");
        state.smsCodes.remove(u.phone);
        u.payPwd = pwd;
        return CwApi.ok("支付密码设置成功", null);
    }

    /** An amount of money as the app sends it: positive, at most two decimals; null otherwise. */
    private static BigDecimal amount(String price) {
        try {
            BigDecimal a = new BigDecimal(String.valueOf(price));
            return a.signum() > 0 && a.scale() <= 2 ? a.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> withdraw(State.User u, Map<String, String> p) {
        if (u == null) return CwApi.fail("用户不存在");
        if (u.payPwd.isEmpty() || !u.payPwd.equals(p.get("pwd"))) return CwApi.fail("支付密码错误");
        Map<String, Object> card = null;
        for (Map<String, Object> c : u.bankCards) if (String.valueOf(c.get("id")).equals(p.get("card"))) card = c;
        if (card == null) return CwApi.fail("请选择银行卡");
        BigDecimal a = amount(p.get("price"));
        if (a == null) return CwApi.fail("请输入正确的提现金额");
        Wallet w = wallet(u);
        synchronized (this) {
            if (a.compareTo(w.balance()) > 0) return CwApi.fail("可用余额不足");
            Map<String, String> e = new LinkedHashMap<>();
            e.put("ctime", now());
            e.put("order_name", "提现");
            e.put("fee", a.toPlainString());
            e.put("flag", "-1");
            e.put("status", "2");
            e.put("statusname", "申请中");
            String kh = String.valueOf(card.get("kh"));
            e.put("source", card.get("khh") + "(" + kh.substring(Math.max(0, kh.length() - 4)) + ")");
            e.put("tips", "提现将在1-3个工作日内到账");
            add(w.money, e, 2);
        }
        return CwApi.ok("提现申请已提交", null);
    }

    /** A top-up order and the page that would take the payment; it stays unpaid here. */
    private Map<String, Object> recharge(State.User u, String price) {
        if (u == null) return CwApi.fail("用户不存在");
        BigDecimal a = amount(price);
        if (a == null) return CwApi.fail("请输入正确的充值金额");
        Map<String, String> order = new LinkedHashMap<>();
        String sn;
        synchronized (this) {
            sn = now().replaceAll("\\D", "") + String.format("%04d", nextSn++);
        }
        order.put("sn", sn);
        order.put("price", a.toPlainString());
        order.put("status", "0");
        wallet(u).orders.add(order);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("payurl", "http://pay.carapp.example/recharge?sn=" + sn + "&price=" + a.toPlainString());
        return CwApi.ok("订单已生成", d);
    }
}
