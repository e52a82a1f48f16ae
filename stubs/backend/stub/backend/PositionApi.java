// Stand-in for the app's own servers (stubs/): positions, fence, nearby suppliers, OBD alarms and page uploads.
// Seeded from the "position" object of stubs/backend/data.json.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PositionApi extends Api {
    /** a bound OBD device: its serial, plate, owner, GPS trip (oldest first), fence and live-position switch */
    static class Device {
        String id, hphm, weilanOn = "0", weilanLocation = "", weilanMile = "", locationOn = "0";
        final List<double[]> trip = new ArrayList<>();
    }

    final Map<String, Device> devices = new LinkedHashMap<>();
    private final JsonArray suppliers, alarms;
    /** pictures that pages uploaded (functionbyphone), by "uid/type" */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    PositionApi(Backend backend) {
        super(backend);
        JsonObject seed = seed("position");
        for (JsonElement e : seed.has("devices") ? seed.getAsJsonArray("devices") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Device d = new Device();
            d.id = o.get("device_id").getAsString();
            d.hphm = o.get("hphm").getAsString();
            for (JsonElement p : o.getAsJsonArray("trip"))
                d.trip.add(new double[]{p.getAsJsonObject().get("lat").getAsDouble(), p.getAsJsonObject().get("lng").getAsDouble()});
            devices.put(d.id, d);
        }
        suppliers = seed.has("suppliers") ? seed.getAsJsonArray("suppliers") : new JsonArray();
        alarms = seed.has("alarms") ? seed.getAsJsonArray("alarms") : new JsonArray();
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "getRecentlyLocation": return recentlyLocation(state.userByUid(String.valueOf(p.get("uid"))));
            case "getWeilanInfo": return weilanInfo(devices.get(String.valueOf(p.get("device_id"))));
            case "setWeilanInfo": return setWeilan(p);
            case "getNearBySupplier": return nearBySupplier(p);
            case "setLocationOn": return setLocationOn(p);
            case "getObdWarningById": return warning(String.valueOf(p.get("id")));
            default: return null;
        }
    }

    /** The bound device of a user, when its serial is one of the known devices. */
    private Device deviceOf(State.User u) {
        if (u == null || !"1".equals(u.isobd)) return null;
        return devices.get(u.deviceId);
    }

    /** The last point of the bound car's trip (GPS), with its plate. */
    private Map<String, Object> recentlyLocation(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        Device d = deviceOf(u);
        if (d == null || d.trip.isEmpty()) return CwApi.fail("没有绑定车畅通");
        double[] last = d.trip.get(d.trip.size() - 1);
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("hphm", d.hphm);
        car.put("lat", String.valueOf(last[0]));
        car.put("lng", String.valueOf(last[1]));
        List<Object> data = new ArrayList<>();
        data.add(car);
        Map<String, Object> answer = CwApi.ok("查看成功", data);
        answer.put("rownum", String.valueOf(data.size()));
        return answer;
    }

    private Map<String, Object> weilanInfo(Device d) {
        if (d == null) return CwApi.fail("设备不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("device_id", d.id);
        data.put("weilan_on", d.weilanOn);
        data.put("weilan_location", d.weilanLocation);
        data.put("weilan_mile", d.weilanMile);
        return CwApi.ok("", data);
    }

    /** Fence on ("1") needs a centre "lng,lat" and a radius of 1, 3, 5 or 8 km; off ("0") clears it. */
    private Map<String, Object> setWeilan(Map<String, String> p) {
        Device d = devices.get(String.valueOf(p.get("device_id")));
        if (d == null) return CwApi.fail("设备不存在");
        String on = String.valueOf(p.get("weilan_on"));
        if ("0".equals(on)) {
            d.weilanOn = "0";
            d.weilanLocation = "";
            d.weilanMile = "";
            return CwApi.ok("电子围栏已关闭", null);
        }
        if (!"1".equals(on)) return CwApi.fail("参数错误");
        String mile = String.valueOf(p.get("weilan_mile"));
        if (!mile.matches("[1358]")) return CwApi.fail("围栏半径只能是1、3、5、8公里");
        String[] at = String.valueOf(p.get("weilan_location")).split(",");
        try {
            if (at.length != 2) throw new NumberFormatException();
            Double.parseDouble(at[0]);
            Double.parseDouble(at[1]);
        } catch (NumberFormatException e) {
            return CwApi.fail("围栏位置错误");
        }
        d.weilanOn = "1";
        d.weilanLocation = at[0] + "," + at[1];
        d.weilanMile = mile;
        return CwApi.ok("电子围栏已开启", null);
    }

    /** Suppliers nearest first (order "1"), with their distance in metres from lat/lng. */
    private Map<String, Object> nearBySupplier(Map<String, String> p) {
        double lat, lng;
        try {
            lat = Double.parseDouble(String.valueOf(p.get("lat")));
            lng = Double.parseDouble(String.valueOf(p.get("lng")));
        } catch (NumberFormatException e) {
            return CwApi.fail("没有位置信息");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonElement e : suppliers) {
            JsonObject s = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"sid", "name", "phone", "supplier_addr", "lat", "lng", "logo"})
                m.put(k, s.get(k).getAsString());
            m.put("distance", String.valueOf(Math.round(metres(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble()))));
            List<String> services = new ArrayList<>();
            for (JsonElement x : s.getAsJsonArray("serviceInfo")) services.add(x.getAsString());
            m.put("serviceInfo", services);
            data.add(m);
        }
        if ("1".equals(p.get("order")))
            data.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
        if (data.isEmpty()) return CwApi.fail("没有商家信息");
        return CwApi.ok("", data);
    }

    private Map<String, Object> setLocationOn(Map<String, String> p) {
        Device d = devices.get(String.valueOf(p.get("device_id")));
        if (d == null) return CwApi.fail("设备不存在");
        d.locationOn = "1".equals(p.get("location_on")) ? "1" : "0";
        return CwApi.ok("1".equals(d.locationOn) ? "实时定位已开启" : "实时定位已关闭", null);
    }

    /** One alarm of a known device; fetching it marks it read. */
    private Map<String, Object> warning(String id) {
        for (JsonElement e : alarms) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("id").getAsString().equals(id)) continue;
            Device d = devices.get(a.get("device_id").getAsString());
            if (d == null) break;
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : a.entrySet()) data.put(f.getKey(), f.getValue().getAsString());
            data.put("hphm", d.hphm);
            data.put("is_delete", "0");
            data.put("is_read", a.has("read") ? "1" : "0");
            a.addProperty("read", "1");
            data.remove("read");
            return CwApi.ok("", data);
        }
        return CwApi.fail("报警信息不存在");
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A page's photo upload (…/functionbyphone?type=&uid=, the picture as the body): stored for the user. */
    @Override
    boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        if (!path.endsWith("functionbyphone") || !"POST".equals(ex.getRequestMethod())) return false;
        String uid = String.valueOf(query.get("uid")), type = String.valueOf(query.get("type"));
        String answer;
        if (state.userByUid(uid) == null) answer = "{\"status\":0,\"msg\":\"用户不存在\"}";
        else if (body.length == 0) answer = "{\"status\":0,\"msg\":\"没有收到图片\"}";
        else {
            uploads.put(uid + "/" + type, body);
            backend.log("upload " + type + " of " + uid + ": " + body.length + " bytes");
            answer = "{\"status\":1,\"msg\":\"上传成功\",\"url\":\"http://" + host + "/upload/" + uid + "/" + type + ".png\"}";
        }
        Backend.reply(ex, 200, "application/json; charset=utf-8", answer);
        return true;
    }
}
