// Stand-in for the app's own servers (stubs/): what the OBD device reports: stats, trips, alarms, car check, income.
// Seeded from the "obd" object of stubs/backend/data.json: per device its trips (GPS points "lng,lat,time[,code]",
// code 07 speeding, 12 harsh acceleration, 13 harsh braking), alarms, check items and fault codes, stored check
// reports and daily income rows; a "day" there counts from today (0 today, -1 yesterday). A device bound in the app
// that is not seeded has no data yet. Every answer is computed from that state and the request.
package stub.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ObdApi extends Api {
    /** alarm kinds: the server type the app asks for, the key of the day's counts, and the name a row shows */
    static final String[][] KINDS = {{"11", "fdbj", "防盗报警"}, {"09", "cgbj", "擦刮报警"}, {"14", "tcbj", "拖车报警"},
            {"gz", "clgz", "故障报警"}, {"05", "out", "拔出报警"}, {"07", "csbj", "超速报警"}};
    static final String[] SYSTEMS = {"dongli", "dipan", "cheshen", "shebei"};

    static class Point {
        double lng, lat;
        Date time;
        String code = "";
    }

    static class Trip {
        final List<Point> points = new ArrayList<>();
        String gps;
    }

    static class Alarm {
        String wid, type, lat, lng;
        Date time;
    }

    static class Check {
        Date time;
        List<String> faults = new ArrayList<>();
    }

    static class Device {
        String serial, hphm;
        double fuelPer100km, idleFuelPerHour, odometer, lastService, serviceEvery;
        boolean plugged, joined, reminder;
        /** 出险次数 in the plan year */
        String claims;
        Date planExpires;
        final List<Trip> trips = new ArrayList<>();
        final List<Alarm> alarms = new ArrayList<>();
        final List<Check> checks = new ArrayList<>();
        final Map<String, List<String>> checkItems = new LinkedHashMap<>();
        /** the fault codes the device reports now: code -> {system, text, advice} */
        final Map<String, JsonObject> faults = new LinkedHashMap<>();
        final List<Map<String, Object>> income = new ArrayList<>();
    }

    /** devices by the serial that State.User.deviceId names */
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final JsonObject services;
    private int nextWid = 1;

    ObdApi(Backend backend) {
        super(backend);
        JsonObject seed = seed("obd");
        services = seed.has("services") ? seed.getAsJsonObject("services") : new JsonObject();
        if (!seed.has("devices")) return;
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject o = e.getAsJsonObject();
            Device d = new Device();
            d.serial = o.get("serial").getAsString();
            d.hphm = o.get("hphm").getAsString();
            d.fuelPer100km = o.get("fuelPer100km").getAsDouble();
            d.idleFuelPerHour = o.get("idleFuelPerHour").getAsDouble();
            d.odometer = o.get("odometer").getAsDouble();
            d.lastService = o.get("lastService").getAsDouble();
            d.serviceEvery = o.get("serviceEvery").getAsDouble();
            d.plugged = o.get("plugged").getAsBoolean();
            JsonObject plan = o.getAsJsonObject("incomePlan");
            d.joined = plan.get("joined").getAsBoolean();
            d.claims = plan.get("claims").getAsString();
            d.planExpires = day(plan.get("expiresInDays").getAsInt(), "00:00:00");
            for (JsonElement t : o.getAsJsonArray("trips")) {
                JsonObject to = t.getAsJsonObject();
                Trip trip = new Trip();
                StringBuilder gps = new StringBuilder();
                for (String s : to.get("points").getAsString().split("\\|")) {
                    String[] f = s.split(",");
                    Point p = new Point();
                    p.lng = Double.parseDouble(f[0]);
                    p.lat = Double.parseDouble(f[1]);
                    p.time = day(to.get("day").getAsInt(), f[2]);
                    if (f.length > 3) p.code = f[3];
                    trip.points.add(p);
                    if (gps.length() > 0) gps.append('|');
                    gps.append(f[0]).append(',').append(f[1]).append(',').append(format(p.time, "yyyy-MM-dd HH:mm:ss"));
                    if (!p.code.isEmpty()) gps.append(',').append(p.code);
                }
                trip.gps = gps.toString();
                d.trips.add(trip);
            }
            for (JsonElement a : o.getAsJsonArray("alarms")) {
                JsonObject ao = a.getAsJsonObject();
                Alarm alarm = new Alarm();
                alarm.wid = String.valueOf(nextWid++);
                alarm.type = ao.get("type").getAsString();
                alarm.lat = ao.get("lat").getAsString();
                alarm.lng = ao.get("lng").getAsString();
                alarm.time = day(ao.get("day").getAsInt(), ao.get("time").getAsString());
                d.alarms.add(alarm);
            }
            for (Map.Entry<String, JsonElement> c : o.getAsJsonObject("checkItems").entrySet())
                d.checkItems.put(c.getKey(), strings(c.getValue().getAsJsonArray()));
            for (JsonElement f : o.getAsJsonArray("faults"))
                d.faults.put(f.getAsJsonObject().get("code").getAsString(), f.getAsJsonObject());
            for (JsonElement c : o.getAsJsonArray("checks")) {
                Check check = new Check();
                check.time = day(c.getAsJsonObject().get("day").getAsInt(), "10:00:00");
                check.faults = strings(c.getAsJsonObject().getAsJsonArray("faults"));
                d.checks.add(check);
            }
            for (JsonElement r : o.getAsJsonArray("income")) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : r.getAsJsonObject().entrySet())
                    if (!f.getKey().equals("day")) row.put(f.getKey(), f.getValue().getAsString());
                row.put("date", format(day(r.getAsJsonObject().get("day").getAsInt(), "00:00:00"), "yyyy-MM-dd"));
                d.income.add(row);
            }
            devices.put(d.serial, d);
        }
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "cct_index": case "getTotalIncome": case "getBoolJoinAqkc": case "getEverdayIncome":
            case "getObdHistoryDate": case "car_route": case "getObdHistory": case "getAlarmByDate":
            case "getAlarmByType": case "carDoctor": case "setObdRepairInfo": case "getObdCheckHistoryTime":
                break;
            case "deleteObdWarning": return deleteAlarms(String.valueOf(p.get("id")));
            default: return null;
        }
        Device d = device(p.get("uid"));
        if (d == null) return CwApi.fail("您还没有绑定车畅通");
        switch (fn) {
            case "cct_index": return index(d);
            case "getTotalIncome": return totalIncome(d, p.get("year"));
            case "getBoolJoinAqkc": return d.joined ? CwApi.ok("已加入安全开车赚钱", null) : CwApi.fail("未加入安全开车赚钱");
            case "getEverdayIncome": return everydayIncome(d, p);
            case "getObdHistoryDate": return tripDates(d);
            case "car_route": return route(d, String.valueOf(p.get("date")));
            case "getObdHistory": return history(d, p.get("start_time"), p.get("end_time"));
            case "getAlarmByDate": return alarmCounts(d, String.valueOf(p.get("date")));
            case "getAlarmByType": return alarmList(d, p);
            case "carDoctor": return carDoctor(d, p.get("time"));
            case "setObdRepairInfo": return repairInfo(d);
            default: return checkDates(d);
        }
    }

    /**
     * getGPSRoute answers a JSON envelope whose data is the route as XML (root/head/code, root/body/items: one
     * items per trip, one items per point with lat and lng); written without HTML escaping so the XML stays XML.
     */
    @Override
    boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        if (!"api.carapp.example".equals(host) || !"getGPSRoute".equals(query.get("function"))) return false;
        Device d = device(query.get("uid"));
        Map<String, Object> answer;
        String from = dayOf(query.get("start_time")), to = dayOf(query.get("end_time"));
        if (d == null) answer = CwApi.fail("您还没有绑定车畅通");
        else {
            StringBuilder xml = new StringBuilder("<root><head><code>1</code><message></message></head><body>");
            int n = 0;
            for (Trip t : d.trips) {
                String day = format(t.points.get(0).time, "yyyy-MM-dd");
                if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                xml.append("<items>");
                for (Point p : t.points)
                    xml.append("<items><lat>").append(p.lat).append("</lat><lng>").append(p.lng).append("</lng></items>");
                xml.append("</items>");
                n++;
            }
            xml.append("</body></root>");
            answer = n == 0 ? CwApi.fail("该时间段没有行车轨迹") : CwApi.ok("", xml.toString());
        }
        Backend.reply(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(answer));
        return true;
    }

    private Device device(String uid) {
        State.User u = state.userByUid(String.valueOf(uid));
        if (u == null || !"1".equals(u.isobd)) return null;
        // a device bound in the app that is not seeded has reported nothing yet: its plate and zero values
        return devices.computeIfAbsent(u.deviceId, serial -> {
            Device d = new Device();
            d.serial = serial;
            d.hphm = u.hphms == null ? "" : u.hphms.split(",")[0];
            return d;
        });
    }

    // ---------------------------------------------------------------- stats

    /** The 车畅通 panel: today's mileage and alarms, the hours since the last check, the total mileage. */
    private Map<String, Object> index(Device d) {
        String today = format(new Date(), "yyyy-MM-dd");
        Stats s = stats(d, today, today);
        Map<String, Object> alarm = new LinkedHashMap<>();
        int total = 0;
        for (String[] k : KINDS) {
            int n = alarmsOn(d, today, null, k[0]).size();
            total += n;
            if (k[1].equals("fdbj") || k[1].equals("cgbj") || k[1].equals("tcbj")) alarm.put(k[1], String.valueOf(n));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("today_mile", km(s.km));
        data.put("today_alarm", String.valueOf(total));
        Check last = lastCheck(d);
        data.put("last_time", last == null ? "0" : String.valueOf((System.currentTimeMillis() - last.time.getTime()) / 3600000));
        data.put("totol_mile", km(odometer(d)));
        data.put("alarm", alarm);
        return CwApi.ok("", data);
    }

    static class Stats {
        double km, oil, maxSpeed;
        long driveMs, idleMs;
        int over, up, down;
    }

    /** The stats of one trip: distance, time, idle time (points that did not move), top speed, fuel, event counts. */
    private Stats stats(Device d, Trip t) {
        Stats s = new Stats();
        List<Point> ps = t.points;
        s.driveMs = ps.get(ps.size() - 1).time.getTime() - ps.get(0).time.getTime();
        for (int i = 0; i < ps.size(); i++) {
            Point p = ps.get(i);
            if ("07".equals(p.code)) s.over++;
            if ("12".equals(p.code)) s.up++;
            if ("13".equals(p.code)) s.down++;
            if (i == 0) continue;
            double km = distance(ps.get(i - 1), p);
            long ms = p.time.getTime() - ps.get(i - 1).time.getTime();
            s.km += km;
            if (km < 0.01) s.idleMs += ms;
            else if (ms > 0) s.maxSpeed = Math.max(s.maxSpeed, km / (ms / 3600000.0));
        }
        s.oil = s.km * d.fuelPer100km / 100 + s.idleMs / 3600000.0 * d.idleFuelPerHour;
        return s;
    }

    /** The sum over the trips that start within the days from..to (yyyy-MM-dd, inclusive). */
    private Stats stats(Device d, String from, String to) {
        Stats sum = new Stats();
        for (Trip t : d.trips) {
            String day = format(t.points.get(0).time, "yyyy-MM-dd");
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            Stats s = stats(d, t);
            sum.km += s.km; sum.oil += s.oil; sum.driveMs += s.driveMs; sum.idleMs += s.idleMs;
            sum.maxSpeed = Math.max(sum.maxSpeed, s.maxSpeed);
            sum.over += s.over; sum.up += s.up; sum.down += s.down;
        }
        return sum;
    }

    /** 全部行程: the range's run, idle, stop and moving time, mileage, speeds, fuel and counts. */
    private Map<String, Object> history(Device d, String start, String end) {
        String from = dayOf(start), to = dayOf(end);
        if (from.isEmpty() || to.isEmpty()) return CwApi.fail("请选择日期");
        if (from.compareTo(to) > 0) return CwApi.fail("开始日期不能晚于结束日期");
        Stats s = stats(d, from, to);
        // the time in the range (up to now) when the car was not running
        long rangeMs;
        try {
            Date a = new SimpleDateFormat("yyyy-MM-dd").parse(from), b = new SimpleDateFormat("yyyy-MM-dd").parse(to);
            long stop = Math.min(b.getTime() + 86400000L, System.currentTimeMillis());
            rangeMs = Math.max(0, stop - a.getTime());
        } catch (ParseException e) {
            return CwApi.fail("日期格式错误");
        }
        long movingMs = s.driveMs - s.idleMs;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("driverLong", duration(s.driveMs));
        row.put("waiteLong", duration(s.idleMs));
        row.put("stopLong", duration(Math.max(0, rangeMs - s.driveMs)));
        row.put("routeLong", duration(movingMs));
        row.put("mileage", km(s.km));
        row.put("avgDriverSpeed", speed(movingMs == 0 ? 0 : s.km / (movingMs / 3600000.0)));
        row.put("avgHotSpeed", speed(s.driveMs == 0 ? 0 : s.km / (s.driveMs / 3600000.0)));
        row.put("highSpeed", speed(s.maxSpeed));
        row.put("oil", km(s.oil));
        row.put("averageYh", km(s.km == 0 ? 0 : s.oil / s.km * 100));
        row.put("brakeTimes", String.valueOf(s.down));
        row.put("speedUpTimes", String.valueOf(s.up));
        row.put("speedDownTimes", String.valueOf(s.down));
        row.put("turnTimes", "0");
        row.put("count", String.valueOf(alarmsOn(d, from, to, null).size()));
        return CwApi.ok("", Collections.singletonList(row));
    }

    // ---------------------------------------------------------------- trips

    /** The days with trips, newest first. */
    private Map<String, Object> tripDates(Device d) {
        List<String> days = new ArrayList<>();
        for (Trip t : d.trips) {
            String day = format(t.points.get(0).time, "yyyy-MM-dd");
            if (!days.contains(day)) days.add(day);
        }
        Collections.sort(days, Collections.reverseOrder());
        if (days.isEmpty()) return CwApi.fail("暂无行车记录");
        return CwApi.ok("", Collections.singletonMap("date", days));
    }

    /** The trips of one day, in the order they were driven. */
    private Map<String, Object> route(Device d, String date) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Trip t : d.trips) {
            if (!format(t.points.get(0).time, "yyyy-MM-dd").equals(date)) continue;
            Stats s = stats(d, t);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("device_id", d.serial);
            r.put("startTime", format(t.points.get(0).time, "yyyy-MM-dd HH:mm:ss"));
            r.put("stopTime", format(t.points.get(t.points.size() - 1).time, "yyyy-MM-dd HH:mm:ss"));
            r.put("gps", t.gps);
            r.put("add_s", "");
            r.put("add_e", "");
            r.put("driverLc", km(s.km));
            r.put("averageDriverSpeed", speed(s.driveMs == 0 ? 0 : s.km / (s.driveMs / 3600000.0)));
            r.put("driverYh", km(s.oil));
            r.put("averageYh", km(s.km == 0 ? 0 : s.oil / s.km * 100));
            r.put("speedOverTimes", String.valueOf(s.over));
            r.put("speedUpTimes", String.valueOf(s.up));
            r.put("speedDownTimes", String.valueOf(s.down));
            rows.add(r);
        }
        rows.sort((a, b) -> String.valueOf(a.get("startTime")).compareTo(String.valueOf(b.get("startTime"))));
        return CwApi.ok(rows.isEmpty() ? "当天没有行车记录" : "", rows);
    }

    // ---------------------------------------------------------------- alarms

    /** The alarms of one kind (null: all) on the days from..to (to null: only from), newest first. */
    private List<Alarm> alarmsOn(Device d, String from, String to, String type) {
        if (to == null) to = from;
        List<Alarm> list = new ArrayList<>();
        for (Alarm a : d.alarms) {
            String day = format(a.time, "yyyy-MM-dd");
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0 && (type == null || type.equals(a.type))) list.add(a);
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    private Map<String, Object> alarmCounts(Device d, String date) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", date);
        for (String[] k : KINDS) data.put(k[1], String.valueOf(alarmsOn(d, date, null, k[0]).size()));
        return CwApi.ok("", data);
    }

    /** One page of a kind's alarms on a date, or in the range start_time..end_time when both are given. */
    private Map<String, Object> alarmList(Device d, Map<String, String> p) {
        String start = dayOf(p.get("start_time")), end = dayOf(p.get("end_time"));
        List<Alarm> all = !start.isEmpty() && !end.isEmpty()
                ? alarmsOn(d, start, end, p.get("type")) : alarmsOn(d, dayOf(p.get("date")), null, p.get("type"));
        int page = intOf(p.get("page"), 1), size = intOf(p.get("pagesize"), 30);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Alarm a = all.get(i);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("wid", a.wid);
            r.put("lat", a.lat);
            r.put("lng", a.lng);
            r.put("type", kindName(a.type));
            r.put("hphm", d.hphm);
            r.put("create_time", format(a.time, "yyyy-MM-dd HH:mm:ss"));
            rows.add(r);
        }
        return CwApi.ok(rows.isEmpty() ? "没有更多报警记录" : "", rows);
    }

    /** Deletes the alarms whose ids are listed (comma-joined). */
    private Map<String, Object> deleteAlarms(String ids) {
        int removed = 0;
        for (String id : ids.split(","))
            for (Device d : devices.values())
                for (java.util.Iterator<Alarm> it = d.alarms.iterator(); it.hasNext(); )
                    if (it.next().wid.equals(id.trim())) { it.remove(); removed++; }
        return removed > 0 ? CwApi.ok("删除成功", null) : CwApi.fail("删除失败");
    }

    static String kindName(String type) {
        for (String[] k : KINDS) if (k[0].equals(type)) return k[2];
        return type;
    }

    // ---------------------------------------------------------------- car check

    private Check lastCheck(Device d) {
        Check last = null;
        for (Check c : d.checks) if (last == null || c.time.after(last.time)) last = c;
        return last;
    }

    private Date lastDriven(Device d) {
        Date last = null;
        for (Trip t : d.trips) {
            Date end = t.points.get(t.points.size() - 1).time;
            if (end.before(new Date()) && (last == null || end.after(last))) last = end;
        }
        return last;
    }

    /**
     * time empty: a check now. An unplugged device answers obd_out; when the car has not been driven since the last
     * check, the stored report of that check (type history); else the faults the device reports now, stored as
     * today's report. time a date: the report stored that day.
     */
    private Map<String, Object> carDoctor(Device d, String time) {
        Check check;
        String type;
        if (time != null && !time.isEmpty()) {
            check = null;
            for (Check c : d.checks) if (format(c.time, "yyyy-MM-dd").equals(dayOf(time))) check = c;
            if (check == null) return CwApi.fail("该日没有体检报告");
            type = "history";
        } else if (!d.plugged) {
            check = new Check();
            type = "obd_out";
        } else {
            Check last = lastCheck(d);
            Date driven = lastDriven(d);
            if (last != null && (driven == null || !driven.after(last.time))) {
                check = last;
                type = "history";
            } else {
                check = new Check();
                check.time = new Date();
                check.faults = new ArrayList<>(d.faults.keySet());
                d.checks.add(check);
                type = "check";
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        List<String> advice = new ArrayList<>();
        for (String system : SYSTEMS) {
            List<String> result = new ArrayList<>();
            for (String code : check.faults) {
                JsonObject f = d.faults.get(code);
                if (f != null && system.equals(f.get("system").getAsString())) {
                    result.add(f.get("text").getAsString());
                    advice.add(f.get("advice").getAsString());
                }
            }
            Map<String, Object> sys = new LinkedHashMap<>();
            sys.put("malfunction", "obd_out".equals(type) ? new ArrayList<String>() : d.checkItems.get(system));
            sys.put("result", result);
            data.put(system, sys);
        }
        data.put("jianyi", advice.isEmpty() ? "车况良好，请按时保养，安全驾驶。" : String.join("；", advice) + "。");
        data.put("repairMile", String.valueOf(Math.round(repairMile(d))));
        data.put("randGood", services.get("randGood"));
        data.put("tuijian", services.has("tuijian") ? services.get("tuijian") : new JsonArray());
        return CwApi.ok("", data);
    }

    private double odometer(Device d) {
        double km = d.odometer;
        for (Trip t : d.trips) km += stats(d, t).km;
        return km;
    }

    /** km left until the next service */
    private double repairMile(Device d) {
        return d.lastService + d.serviceEvery - odometer(d);
    }

    /** 保养提醒: the reminder is put into the user's schedule; answers the km left. */
    private Map<String, Object> repairInfo(Device d) {
        d.reminder = true;
        return CwApi.ok("保养提醒设置成功", Collections.singletonMap("repairmile", String.valueOf(Math.round(repairMile(d)))));
    }

    private Map<String, Object> checkDates(Device d) {
        List<String> days = new ArrayList<>();
        for (Check c : d.checks) {
            String day = format(c.time, "yyyy-MM-dd");
            if (!days.contains(day)) days.add(day);
        }
        Collections.sort(days, Collections.reverseOrder());
        return days.isEmpty() ? CwApi.fail("暂无体检记录") : CwApi.ok("", days);
    }

    // ---------------------------------------------------------------- income

    /** The income in all, and that of the year before the one asked for (default: this year). */
    private Map<String, Object> totalIncome(Device d, String asked) {
        if (!d.joined) return CwApi.fail("未加入安全开车赚钱");
        String year = asked == null || asked.isEmpty() ? format(new Date(), "yyyy") : asked, lastYear = String.valueOf(Integer.parseInt(year) - 1);
        String yesterday = format(day(-1, "00:00:00"), "yyyy-MM-dd");
        double total = 0, last = 0, yest = 0;
        for (Map<String, Object> r : d.income) {
            double v = Double.parseDouble(String.valueOf(r.get("income")));
            total += v;
            if (String.valueOf(r.get("date")).startsWith(lastYear)) last += v;
            if (yesterday.equals(r.get("date"))) yest += v;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalIncome", money(total));
        data.put("yestodyIncome", money(yest));
        data.put("year", year);
        data.put("lastyearsum", money(last));
        data.put("expiretime", format(d.planExpires, "yyyy-MM-dd"));
        data.put("is_chuxian", d.claims);
        return CwApi.ok("", data);
    }

    /** The daily income rows, newest first, one page. */
    private Map<String, Object> everydayIncome(Device d, Map<String, String> p) {
        if (!d.joined) return CwApi.fail("未加入安全开车赚钱");
        List<Map<String, Object>> rows = new ArrayList<>(d.income);
        rows.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
        int page = intOf(p.get("page"), 1), size = intOf(p.get("pagesize"), 5);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out.isEmpty() ? CwApi.fail(page == 1 ? "暂无收入记录" : "没有更多了") : CwApi.ok("", out);
    }

    // ---------------------------------------------------------------- helpers

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    /** the day (offset from today) at the time HH:mm:ss */
    static Date day(int offset, String time) {
        Calendar c = Calendar.getInstance();
        String[] t = time.split(":");
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        c.set(Calendar.SECOND, Integer.parseInt(t[2]));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    /** the yyyy-MM-dd part of a date or time the app sends; empty when none */
    static String dayOf(String s) {
        return s == null || s.length() < 10 ? "" : s.substring(0, 10);
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** great-circle distance in km */
    static double distance(Point a, Point b) {
        double r = 6371.0, dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static String km(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String speed(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    static String duration(long ms) {
        long min = ms / 60000;
        return min / 60 + "小时" + min % 60 + "分";
    }
}
