// Stand-in for the app's own servers (stubs/): OBD devices, car models, plates and JXT vehicles.
// Seeded from the "device" object of stubs/backend/data.json.
// A device's owner is the user whose State.User.deviceId names it (isobd "1" and hphms = plate while bound).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DeviceApi extends Api {
    /** a Chinese plate: province, letter, five (new energy six) letters or digits */
    static final String PLATE = "^[京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川黔云藏陕甘青宁新港澳台][A-Z][A-Z0-9]{5,6}$";
    /** the alarm thresholds: name, factory default, highest value accepted */
    static final String[][] THRESHOLDS = {{"top_speed", "120", "600"}, {"voltage", "11", "36"}, {"rotating", "5000", "8000"},
            {"temperature", "120", "160"}, {"speedup", "0.8", "10"}, {"speeddown", "0.8", "10"}, {"longdrive", "2", "60"}};
    /** the alarm switches ("1" on, "0" off); set_speed is sent for top_speed_status */
    static final String[] SWITCHES = {"top_speed_status", "set_voltage", "set_rotating", "set_temperature", "set_speedup",
            "set_speeddown", "set_longdrive", "set_pull"};
    /** JXT vehicle types by code, as the app lists them */
    static final String[] TYPE_CODES = {"01", "02", "05", "06", "13", "26", "03", "04", "07", "08", "09", "10", "11", "12", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "99"};
    static final String[] TYPE_NAMES = {"大型车辆", "小型车辆", "境外汽车", "外籍汽车", "农用运输车", "货运汽车", "使馆汽车",
            "领馆汽车", "两、三轮摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车",
            "拖拉机", "挂车号牌", "教练汽车号牌", "教练摩托车", "试验汽车", "试验摩托车", "临时入境汽车", "临时入境摩托车",
            "临时行驶车", "警用汽车", "警用摩托车", "两三轮摩托车", "其他类型"};

    /** one OBD device: serial, the phone registered for it (empty: any), expiry, the car and the alarm settings */
    static class Device {
        String serial, phone = "", expire = "", plate = "", brand = "", model = "";
        final Map<String, String> settings = new LinkedHashMap<>();

        Device(String serial) {
            this.serial = serial;
            reset();
        }

        /** factory settings: every alarm on, default thresholds */
        void reset() {
            settings.put("is_warning", "1");
            for (String s : SWITCHES) settings.put(s, "1");
            for (String[] t : THRESHOLDS) settings.put(t[0], t[1]);
        }
    }

    /** car brands in letter order: letter, make, models */
    private final List<String[]> brands = new ArrayList<>();
    private final Map<String, List<String>> models = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** JXT vehicles by phone, and how many plates each phone may bind */
    private final Map<String, List<Map<String, String>>> vehicles = new LinkedHashMap<>();
    private final Map<String, Integer> plateLimits = new LinkedHashMap<>();
    private int nextVehicleId = 1;

    DeviceApi(Backend backend) {
        super(backend);
        JsonObject seed = seed("device");
        if (seed.has("brands")) {
            // by first letter; brands of one letter keep the data file's order
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("brands")) sorted.add(e.getAsJsonObject());
            sorted.sort((a, b) -> a.get("letter").getAsString().compareTo(b.get("letter").getAsString()));
            for (JsonObject b : sorted) {
                String make = b.get("make").getAsString();
                brands.add(new String[]{b.get("letter").getAsString(), make});
                List<String> list = new ArrayList<>();
                for (JsonElement m : b.getAsJsonArray("models")) list.add(m.getAsString());
                models.put(make, list);
            }
        }
        if (seed.has("devices")) {
            for (JsonElement e : seed.getAsJsonArray("devices")) {
                JsonObject o = e.getAsJsonObject();
                Device d = new Device(o.get("device_id").getAsString());
                if (o.has("phone")) d.phone = o.get("phone").getAsString();
                if (o.has("expire")) d.expire = o.get("expire").getAsString();
                devices.put(d.serial, d);
            }
        }
        if (seed.has("jxt")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("jxt").entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                if (o.has("limit")) plateLimits.put(e.getKey(), o.get("limit").getAsInt());
                List<Map<String, String>> list = new ArrayList<>();
                for (JsonElement v : o.getAsJsonArray("vehicles")) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String k : new String[]{"carnumber", "cartype", "clsbdh", "driverliscense", "dabh", "isobdjxt"})
                        row.put(k, v.getAsJsonObject().has(k) ? v.getAsJsonObject().get(k).getAsString() : "");
                    if (row.get("isobdjxt").isEmpty()) row.put("isobdjxt", "0");
                    row.put("id", String.valueOf(nextVehicleId++));
                    row.put("cartypec", typeName(row.get("cartype")));
                    list.add(row);
                }
                vehicles.put(e.getKey(), list);
            }
        }
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "getObdCheckInfo": return checkDevice(p);
            case "bindWithPlateNumber": return bind(p);
            case "getUserBindList": return bindList(p);
            case "removeBind": return unbind(p);
            case "setObdKindOfWarnings": return saveWarnings(p);
            case "setObdWarningSwitch": return warningSwitch(p);
            case "getBrandList": return brandList();
            case "getCartypeByBrand": return modelsOfBrand(p.get("brand"));
            case "getCarBrandList": return carModels();
            case "setFocusedCarByUid": return follow(p);
            case "getLinesFromJxt": return platesLeft(p.get("mobile"));
            case "getnewjxtinfolist": return jxtVehicles(p.get("mobile"));
            case "editjxtuserinfo": return editVehicle(p);
            default: return null;
        }
    }

    private State.User user(Map<String, String> p) {
        return state.userByUid(String.valueOf(p.get("uid")));
    }

    /** the user bound to the device, or null */
    private State.User owner(String serial) {
        for (State.User u : state.users.values()) if (serial.equals(u.deviceId)) return u;
        return null;
    }

    /** the device the user is bound to; a serial that the data file does not know (set by another part) gets a record */
    private Device boundDevice(State.User u) {
        if (u.deviceId == null || u.deviceId.isEmpty()) return null;
        Device d = devices.get(u.deviceId);
        if (d == null) {
            d = new Device(u.deviceId);
            devices.put(d.serial, d);
        }
        // a binding set on the user alone (by another part's seed) carries its plate in hphms
        if (d.plate.isEmpty() && u.hphms != null) d.plate = u.hphms.split(",")[0];
        return d;
    }

    /** Why the user may not bind that device with that phone, or null when he may. */
    private String refusal(State.User u, String serial, String tel) {
        if (u == null) return "用户不存在";
        if (serial == null || serial.trim().isEmpty()) return "请输入设备序列号";
        Device d = devices.get(serial.trim());
        State.User owner = owner(serial.trim());
        if (d == null && owner == null) return "设备不存在，请检查序列号";
        if (owner != null && owner != u) return "该设备已被其他用户绑定";
        if (owner == u) return "您已绑定该设备";
        if (!u.deviceId.isEmpty()) return "您已绑定了设备，请先解绑";
        if (!d.phone.isEmpty() && !d.phone.equals(tel)) return "手机号与设备登记的号码不一致";
        return null;
    }

    private synchronized Map<String, Object> checkDevice(Map<String, String> p) {
        String why = refusal(user(p), p.get("device_id"), p.get("tel"));
        return why == null ? CwApi.ok("设备可以绑定", null) : CwApi.fail(why);
    }

    private synchronized Map<String, Object> bind(Map<String, String> p) {
        State.User u = user(p);
        String why = refusal(u, p.get("device_id"), p.get("tel"));
        if (why != null) return CwApi.fail(why);
        String plate = String.valueOf(p.get("hphm")).trim().toUpperCase();
        if (!plate.matches(PLATE)) return CwApi.fail("车牌号输入不正确");
        String brand = p.get("brand") == null ? "" : p.get("brand").trim();
        if (brand.isEmpty() || "null".equals(brand)) return CwApi.fail("请输入品牌");
        for (Device other : devices.values())
            if (plate.equals(other.plate) && owner(other.serial) != null) return CwApi.fail("该车牌已绑定其他设备");
        Device d = devices.get(p.get("device_id").trim());
        d.plate = plate;
        d.brand = brand;
        d.model = p.get("car_type") == null ? "" : p.get("car_type");
        u.deviceId = d.serial;
        u.isobd = "1";
        u.hphms = plate;
        return CwApi.ok("绑定成功", null);
    }

    private synchronized Map<String, Object> bindList(Map<String, String> p) {
        State.User u = user(p);
        if (u == null) return CwApi.fail("用户不存在");
        List<Map<String, String>> list = new ArrayList<>();
        Device d = boundDevice(u);
        if (d != null) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("device_id", d.serial);
            row.put("hphm", d.plate);
            row.put("brand", d.brand);
            row.put("car_type", d.model);
            row.put("expire_time", d.expire);
            row.putAll(d.settings);
            row.put("set_speed", d.settings.get("top_speed_status"));
            row.put("is_pushroad", "0");
            list.add(row);
        }
        return CwApi.ok("", list);
    }

    private synchronized Map<String, Object> unbind(Map<String, String> p) {
        State.User u = user(p);
        if (u == null) return CwApi.fail("用户不存在");
        Device d = boundDevice(u);
        if (d == null || !d.serial.equals(p.get("device_id"))) return CwApi.fail("您未绑定该设备");
        d.plate = "";
        d.brand = "";
        d.model = "";
        d.reset();
        u.deviceId = "";
        u.isobd = "0";
        u.hphms = "";
        return CwApi.ok("解绑成功", null);
    }

    /** the user's bound device when it is the one named, else null */
    private Device ownDevice(Map<String, String> p) {
        State.User u = user(p);
        Device d = u == null ? null : boundDevice(u);
        return d != null && d.serial.equals(p.get("device_id")) ? d : null;
    }

    private synchronized Map<String, Object> saveWarnings(Map<String, String> p) {
        Device d = ownDevice(p);
        if (d == null) return CwApi.fail("您未绑定该设备");
        Map<String, String> values = new LinkedHashMap<>();
        for (String[] t : THRESHOLDS) {
            String v = p.get(t[0]) == null ? "" : p.get(t[0]).trim();
            try {
                double x = Double.parseDouble(v);
                if (x < 0 || x > Double.parseDouble(t[2])) return CwApi.fail("请输入有效范围");
            } catch (NumberFormatException e) {
                return CwApi.fail("请输入有效范围");
            }
            values.put(t[0], v);
        }
        for (String s : SWITCHES) {
            String v = p.get("top_speed_status".equals(s) ? "set_speed" : s);
            if (v != null) values.put(s, "0".equals(v) ? "0" : "1");
        }
        d.settings.putAll(values);
        return CwApi.ok("保存成功", null);
    }

    private synchronized Map<String, Object> warningSwitch(Map<String, String> p) {
        Device d = ownDevice(p);
        if (d == null) return CwApi.fail("您未绑定该设备");
        String on = "1".equals(p.get("on")) ? "1" : "0";
        d.settings.put("is_warning", on);
        return CwApi.ok("1".equals(on) ? "报警提醒已开启" : "报警提醒已关闭", null);
    }

    private String logo(String make) {
        return "http://img.carapp.example/carlogo/" + Math.abs(make.hashCode()) + ".png";
    }

    private Map<String, Object> brandList() {
        List<Map<String, Object>> data = new ArrayList<>();
        int id = 1;
        for (String[] b : brands) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ID", String.valueOf(id++));
            row.put("FIRST_LETTER", b[0]);
            row.put("CAR_LOGO", logo(b[1]));
            row.put("MAKE_NAME", b[1]);
            List<Map<String, String>> names = new ArrayList<>();
            for (String m : models.get(b[1])) names.add(java.util.Collections.singletonMap("MODEL_NAME", m));
            row.put("MODEL_NAME", names);
            data.add(row);
        }
        return CwApi.ok("", data);
    }

    /** the models of the brands whose name holds the keyword */
    private Map<String, Object> modelsOfBrand(String brand) {
        if (brand == null || brand.trim().isEmpty()) return CwApi.fail("输入品牌不能为空");
        List<Map<String, String>> data = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : models.entrySet())
            if (e.getKey().contains(brand.trim()))
                for (String m : e.getValue()) data.add(java.util.Collections.singletonMap("MODEL_NAME", m));
        return CwApi.ok("", data);
    }

    /** every model that may be followed, named "brand model" */
    private Map<String, Object> carModels() {
        List<Map<String, String>> data = new ArrayList<>();
        int id = 1;
        for (String[] b : brands)
            for (String m : models.get(b[1])) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(id++));
                row.put("focus_name", b[1] + " " + m);
                row.put("logo", logo(b[1]));
                data.add(row);
            }
        Map<String, Object> answer = CwApi.ok("", data);
        answer.put("rownum", String.valueOf(data.size()));
        return answer;
    }

    /** Follows (action 1) or unfollows (action 2) a model; the followed models are kept comma-joined in focusedCar. */
    private synchronized Map<String, Object> follow(Map<String, String> p) {
        State.User u = user(p);
        if (u == null) return CwApi.fail("用户不存在");
        String name = String.valueOf(p.get("focus_name"));
        String[] bm = name.split(" ", 2);
        if (bm.length < 2 || !models.containsKey(bm[0]) || !models.get(bm[0]).contains(bm[1])) return CwApi.fail("没有该车型");
        List<String> followed = new ArrayList<>();
        if (!u.focusedCar.isEmpty()) followed.addAll(Arrays.asList(u.focusedCar.split(",")));
        String message;
        if ("1".equals(p.get("action"))) {
            if (followed.contains(name)) return CwApi.fail("已关注该车型");
            if (followed.size() >= 3) return CwApi.fail("最多选择三个");
            followed.add(name);
            message = "关注成功";
        } else if ("2".equals(p.get("action"))) {
            if (!followed.remove(name)) return CwApi.fail("未关注该车型");
            message = "已取消关注";
        } else {
            return CwApi.fail("参数错误");
        }
        u.focusedCar = String.join(",", followed);
        return CwApi.ok(message, null);
    }

    static String typeName(String code) {
        int i = Arrays.asList(TYPE_CODES).indexOf(code);
        return i < 0 ? "" : TYPE_NAMES[i];
    }

    private List<Map<String, String>> vehiclesOf(String phone) {
        return vehicles.computeIfAbsent(String.valueOf(phone), k -> new ArrayList<>());
    }

    /** how many more plates the phone may bind: its limit (3 unless the data file says) less the plated vehicles */
    private int left(String phone) {
        int used = 0;
        for (Map<String, String> v : vehiclesOf(phone)) if (!v.get("carnumber").isEmpty()) used++;
        return Math.max(0, plateLimits.getOrDefault(String.valueOf(phone), 3) - used);
    }

    private synchronized Map<String, Object> platesLeft(String mobile) {
        if (!state.users.containsKey(String.valueOf(mobile))) return CwApi.fail("用户不存在");
        return CwApi.ok("", String.valueOf(left(mobile)));
    }

    private synchronized Map<String, Object> jxtVehicles(String mobile) {
        if (!state.users.containsKey(String.valueOf(mobile))) return CwApi.fail("用户不存在");
        return CwApi.ok("", new ArrayList<>(vehiclesOf(mobile)));
    }

    private synchronized Map<String, Object> editVehicle(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!state.users.containsKey(String.valueOf(mobile))) return CwApi.fail("用户不存在");
        Map<String, String> v = null;
        for (Map<String, String> row : vehiclesOf(mobile)) if (row.get("id").equals(p.get("id"))) v = row;
        if (v == null) return CwApi.fail("没有该车辆");
        String frame = p.get("code") == null ? "" : p.get("code").trim();
        if (frame.length() != 6) return CwApi.fail("请正确输入车架号");
        String plate = null, type = null;
        if ("0".equals(v.get("isobdjxt")) && p.containsKey("carnumber")) {
            plate = String.valueOf(p.get("carnumber")).trim().toUpperCase();
            if (!plate.matches(PLATE)) return CwApi.fail("车牌号输入不正确");
            type = p.get("cartype");
            if (typeName(type).isEmpty()) return CwApi.fail("请选择车型");
            for (Map<String, String> row : vehiclesOf(mobile))
                if (row != v && plate.equals(row.get("carnumber"))) return CwApi.fail("该车牌已绑定");
            if (v.get("carnumber").isEmpty() && left(mobile) == 0) return CwApi.fail("可绑定车牌数已用完");
        }
        if (plate != null) {
            v.put("carnumber", plate);
            v.put("cartype", type);
            v.put("cartypec", typeName(type));
        }
        v.put("clsbdh", frame);
        v.put("driverliscense", p.get("driverliscense") == null ? "" : p.get("driverliscense"));
        v.put("dabh", p.get("dabh") == null ? "" : p.get("dabh"));
        return CwApi.ok("车辆信息修改成功", null);
    }
}
