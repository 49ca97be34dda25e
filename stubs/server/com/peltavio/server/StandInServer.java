// Stand-in for the school's REST server (and the Facebook album source): a small in-process HTTP server whose
// replies are computed from an in-memory copy of stubs/server/school.json and the requests it gets.
package com.peltavio.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.server.routes.AttendanceFeesRoutes;
import com.peltavio.server.routes.CoreRoutes;
import com.peltavio.server.routes.FeedRoutes;
import com.peltavio.server.routes.MarksRoutes;
import com.peltavio.server.routes.MessageRoutes;
import com.peltavio.server.routes.MiscRoutes;
import com.peltavio.server.routes.ProfileRoutes;
import com.peltavio.server.routes.ShellRoutes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /**
     * A route's result is sent as is when it is a byte[], otherwise serialized to JSON by Gson; a
     * thrown HttpError becomes its status, and any other exception becomes a 500 with the
     * exception text as message.
     */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a route to answer with an HTTP error status, e.g. 404 for a record that is gone. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Parsed once per server and mutated in place by the routes, so writes persist for the
     * server's lifetime; serve runs every handler under a lock on this object, so routes never
     * interleave their reads and writes.
     */
    public final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    private StandInServer(int port) throws IOException {
        // Tried relative to the working directory first, then under the basedir system property,
        // which defaults to the working directory.
        File file = new File("stubs/server/school.json");
        if (!file.exists()) {
            file = new File(System.getProperty("basedir", "."), "stubs/server/school.json");
        }
        data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Binds to loopback only; port 0 lets the system choose a free port, which port() and
        // baseUrl() then report.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /**
     * Every route group is registered before the listener starts, so the unsynchronized route map
     * is complete before the first request can read it.
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        CoreRoutes.register(s);
        ShellRoutes.register(s);
        ProfileRoutes.register(s);
        FeedRoutes.register(s);
        MarksRoutes.register(s);
        AttendanceFeesRoutes.register(s);
        MessageRoutes.register(s);
        MiscRoutes.register(s);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler h) {
        // Keys drop one leading slash and are lower-cased, so "/V2Api/Login" and "v2api/login"
        // name the same route; registering a key again replaces the earlier handler.
        routes.put(key(path), h);
    }

    private static String key(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        try {
            Req r = new Req(ex);
            Handler h = routes.get(key(r.path));
            // a route ending in "/*" takes every path under it (payment page, uploaded files)
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (h == null && e.getKey().endsWith("/*") && key(r.path).startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
                    h = e.getValue();
                }
            }
            if (h == null) {
                status = 404;
                body = ("{\"isOk\":false,\"ok\":false,\"message\":\"No such endpoint: " + r.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                Object out;
                synchronized (data) {
                    out = h.handle(r);
                }
                body = out instanceof byte[] ? (byte[]) out : gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = ("{\"isOk\":false,\"ok\":false,\"message\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            // Newlines are removed so a multi-line exception text stays on one line inside the
            // JSON message.
            body = ("{\"isOk\":false,\"ok\":false,\"message\":\"" + e + "\"}").replace("\n", " ").getBytes(StandardCharsets.UTF_8);
        }
        // The content type is guessed from the bytes: a leading '<' means HTML, a leading "%PDF"
        // means PDF, and anything else (including every error body, which starts with '{') is sent
        // as JSON.
        boolean html = body.length > 0 && body[0] == '<';
        boolean pdf = body.length > 3 && new String(body, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF");
        ex.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : pdf ? "application/pdf" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
