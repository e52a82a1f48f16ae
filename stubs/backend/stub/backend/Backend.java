// Stand-in for the app's own servers (stubs/): one local HTTP server that the app reaches through the JVM's
// proxy setting; it answers by host, path and function from the state in memory (see State and data.json).
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {
    public final State state = State.load();
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final CwApi cwApi = new CwApi(this);
    private final Gson gson = new Gson();
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;

    /** Starts on a free local port and points the JVM's proxy setting at it. */
    public static Backend start() throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.server.createContext("/", b::handle);
        b.server.setExecutor(Executors.newCachedThreadPool());
        b.server.start();
        String port = String.valueOf(b.server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        b.startTls();
        b.log("backend listening on 127.0.0.1:" + port);
        return b;
    }

    /**
     * The app also calls a few hosts over https. Their requests go through a CONNECT tunnel (the https proxy setting)
     * to a TLS server with the same handler; its certificate (stubs/backend/stub.p12, for the app's https hosts) is
     * the one that the JVM's https connections trust.
     */
    private void startTls() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/backend/stub.p12")) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(ctx));
            tlsServer.createContext("/", this::handle);
            tlsServer.setExecutor(Executors.newCachedThreadPool());
            tlsServer.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-tunnel");
        t.setDaemon(true);
        t.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** Answers one CONNECT and then pipes the connection to the TLS server. */
    private void connect(Socket client) {
        try (Socket c = client; Socket tls = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int ch = in.read();
                if (ch < 0) return;
                head.append((char) ch);
            }
            log(head.toString().split("\r\n")[0]);
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, tls));
            up.start();
            pipe(tls.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = from.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    Api[] parts() {
        return cwApi.parts;
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> query = parseForm(uri.getRawQuery());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = contentType.contains("x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
            log(ex.getRequestMethod() + " " + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            if (ex.getRequestHeaders().containsKey("Cookie")) log("cookie to " + host + path);
            for (Api part : cwApi.parts)
                if (part.http(ex, host, path, query, body)) return;
            if ("api.carapp.example".equals(host)) {
                String fn = query.remove("function");
                reply(ex, 200, "application/json; charset=utf-8", gson.toJson(cwApi.handle(fn, query)));
            } else if (path.endsWith("/cwapp.xml")) {
                reply(ex, 200, "text/xml; charset=utf-8", state.updateXml());
            } else if (path.endsWith("trycatch.php")) {
                state.errorLogs.add(form.get("errcode"));
                log("error log from " + form.get("phone") + ": " + String.valueOf(form.get("errcode")).split("\n")[0]);
                reply(ex, 200, "application/json; charset=utf-8", "{\"status\":\"1\"}");
            } else if (path.endsWith("js.php")) {
                state.stats.add(query);
                reply(ex, 200, "text/plain; charset=utf-8", "ok");
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                ex.getResponseHeaders().add("Content-Type", "image/png");
                byte[] img = state.image(path);
                ex.sendResponseHeaders(200, img.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(img); }
            } else {
                reply(ex, 200, "text/html; charset=utf-8",
                        "<html><head><title>" + host + "</title></head><body>" + host + path + "</body></html>");
            }
        } catch (Exception e) {
            log("error: " + e);
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
