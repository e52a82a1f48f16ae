// Stand-in for the app's own servers (stubs/): the servers' state in memory, starting from stubs/backend/data.json
// (what the operator or a device would supply: the published app version and launch ad).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class State {
    /** the data file; each part of the API seeds its state from its own object in it */
    public JsonObject data;
    public JsonObject update;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, String> pushBindings = new ConcurrentHashMap<>();
    public final List<String> errorLogs = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int nextUid = 1000;
    /**
     * The account logged in on the app (the last successful login, until it logs out). The chat API's requests carry
     * no session of their own (their token and login are always empty), so they are answered for this user.
     */
    public volatile String sessionUid = "";

    public static class User {
        public String uid, phone, password, name = "", email = "", sex = "", headurl = "", addr = "", city = "", hphms = "",
                isobd = "0", isjxt = "0", iscb = "0", is_open_jxt = "1";
        /** the car model the user follows (关注车型); empty until one is chosen */
        public String focusedCar = "";
        /** profile fields as the login answer names them */
        public String birth_date = "", month = "", day = "", sign = "", app_gongsi = "", app_zhiye = "", app_xuexiao = "",
                app_chumodi = "", app_xingqu = "";
        /** the privacy password (个人隐私密码): need ("1" on), isfirst ("1" until one is set) and the password as stored */
        public String personalNeed = "0", personalIsFirst = "1", personalPwd = "";
        /** the bound OBD device's serial; empty when none */
        public String deviceId = "";
        /** points (积分) and growth value (成长值); the member level follows from the growth value */
        public int points, growth;
        /** the day (yyyy-MM-dd) of the last sign-in, and the chosen skin */
        public String signDay = "", skin = "";
        /** the pay password as the app sends it; empty when none is set */
        public String payPwd = "";
        /** bank cards (bank, card number, default flag), collections (goods) and messages (title, content, time, read) */
        public List<Map<String, Object>> bankCards = new ArrayList<>(), collections = new ArrayList<>(), messages = new ArrayList<>();

        /** the member level (v0-v6) from the growth value, by the ranges the app shows: 1-50, 51-300, 301-500, 501-850, 851-1500 */
        public int level() {
            int[] tops = {0, 50, 300, 500, 850, 1500};
            for (int i = 0; i < tops.length; i++) if (growth <= tops[i]) return i;
            return 6;
        }
    }

    static State load() {
        State s = new State();
        try {
            String json = new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), StandardCharsets.UTF_8);
            s.data = new Gson().fromJson(json, JsonObject.class);
            s.update = s.data.getAsJsonObject("update");
            for (User u : new Gson().fromJson(s.data.get("users"), User[].class)) s.users.put(u.phone, u);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/backend/data.json", e);
        }
        return s;
    }

    /** A new account; the password is kept as the MD5 hex that the app sends. */
    public synchronized User addUser(String phone, String passwordHash) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.password = passwordHash;
        u.name = phone.substring(0, 3) + "****" + phone.substring(7);
        u.headurl = "http://img.carapp.example/head/" + u.uid + ".png";
        users.put(phone, u);
        return u;
    }

    User userByUid(String uid) {
        for (User u : users.values()) if (u.uid.equals(uid)) return u;
        return null;
    }

    /** The update XML, built from the published version in {@link #update}. */
    String updateXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        for (Map.Entry<String, com.google.gson.JsonElement> e : update.entrySet()) {
            if (e.getValue().isJsonObject()) {
                sb.append('<').append(e.getKey()).append('>');
                for (Map.Entry<String, com.google.gson.JsonElement> f : e.getValue().getAsJsonObject().entrySet())
                    sb.append('<').append(f.getKey()).append('>').append(f.getValue().getAsString()).append("</").append(f.getKey()).append('>');
                sb.append("</").append(e.getKey()).append('>');
            } else {
                sb.append('<').append(e.getKey()).append('>').append(e.getValue().getAsString()).append("</").append(e.getKey()).append('>');
            }
        }
        return sb.append("</root>").toString();
    }

    /** An image for any picture path: one solid colour made from the path. */
    byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(108, 192, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 108, 192);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }
}
