// Stand-in for the OBD position server that TcpService2OBD connects to (stubs/): a local TCP server speaking the
// service's framing (8-byte header: length u16 LE including the header, cmd u16 LE, check 55, 0, packet id u16 LE;
// then the UTF-8 body). It accepts the session (768 -> 770), echoes heartbeats (256), and
// sends each bound device's positions from its trip in data.json as 4096 messages {"project":"OBD",...}.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PositionFeed {
    /** trip points per position message */
    static final int POINTS_PER_MESSAGE = 3;
    private final Backend backend;
    private final ServerSocket server;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    /** the session ids (IMEI) accepted */
    public final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    private int nextId;

    private PositionFeed(Backend backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts on a free local port and points the app's OBD server setting (obd.tcp.host/port) at it. */
    public static PositionFeed start(Backend backend) throws IOException {
        PositionFeed feed = new PositionFeed(backend);
        System.setProperty("obd.tcp.host", "127.0.0.1");
        System.setProperty("obd.tcp.port", String.valueOf(feed.server.getLocalPort()));
        Thread t = new Thread(feed::accept, "position-feed");
        t.setDaemon(true);
        t.start();
        backend.log("position feed listening on 127.0.0.1:" + feed.server.getLocalPort());
        return feed;
    }

    public void stop() {
        try {
            server.close();
            synchronized (clients) {
                for (Socket s : clients) s.close();
            }
        } catch (IOException ignored) {
        }
        System.clearProperty("obd.tcp.host");
        System.clearProperty("obd.tcp.port");
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "position-feed-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                int length = (head[0] & 0xff) | (head[1] & 0xff) << 8;
                int cmd = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                byte[] body = new byte[Math.max(0, length - 8)];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                if (cmd == 768) {
                    boolean first = !sessions.contains(text);
                    sessions.add(text);
                    backend.log("position feed: session " + text);
                    send(out, 770, text);
                    if (first) sendPositions(out);
                } else if (cmd == 256) {
                    send(out, 256, null);
                }
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    /** Each bound device's trip, a few points per message, plate in N and serial in S. */
    private void sendPositions(OutputStream out) throws IOException {
        JsonObject seed = backend.state.data.getAsJsonObject("position");
        if (seed == null || !seed.has("devices")) return;
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            State.User u = backend.state.users.get(d.get("phone").getAsString());
            if (u == null || !"1".equals(u.isobd) || !d.get("device_id").getAsString().equals(u.deviceId)) continue;
            List<Map<String, Object>> points = new ArrayList<>();
            for (JsonElement p : d.getAsJsonArray("trip")) {
                JsonObject o = p.getAsJsonObject();
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("N", u.hphms);
                point.put("S", u.deviceId);
                point.put("T", o.get("time").getAsString() + ".000");
                point.put("LAT", o.get("lat").getAsDouble());
                point.put("LNG", o.get("lng").getAsDouble());
                points.add(point);
                if (points.size() == POINTS_PER_MESSAGE) {
                    sendMessage(out, points);
                    points = new ArrayList<>();
                }
            }
            if (!points.isEmpty()) sendMessage(out, points);
        }
    }

    private void sendMessage(OutputStream out, List<Map<String, Object>> points) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", points);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("project", "OBD");
        msg.put("body", body);
        send(out, 4096, new Gson().toJson(msg));
    }

    private synchronized void send(OutputStream out, int cmd, String text) throws IOException {
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int length = 8 + body.length;
        int id = nextId++ & 0xffff;
        byte[] frame = new byte[length];
        frame[0] = (byte) length;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) cmd;
        frame[3] = (byte) (cmd >> 8);
        frame[4] = 55;
        frame[5] = 0;
        frame[6] = (byte) id;
        frame[7] = (byte) (id >> 8);
        System.arraycopy(body, 0, frame, 8, body.length);
        out.write(frame);
        out.flush();
    }
}
