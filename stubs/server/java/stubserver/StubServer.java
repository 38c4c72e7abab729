package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school platform's server, which can't be had. It listens on 127.0.0.1, ports 80 and
 * 8080 (stubs/hosts points the app's host names here), keeps its data in memory, seeded from the JSON files
 * in stubs/server/data (one top-level key per file name), answers the app's POST paths through the routes
 * that each area registers, and serves stubs/server/www and uploaded files as static files for GET.
 */
public class StubServer {

    public interface Route {
        /** Returns the whole JSON answer for a request body (the "data" object, "page" and the rest). */
        JsonObject handle(JsonObject body, byte[] raw) throws Exception;
    }

    private static final File ROOT = new File(System.getProperty("stubs.dir", "stubs"), "server");
    private static StubServer instance;

    public final JsonObject data = new JsonObject();
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer[] servers = new HttpServer[2];

    /** Starts the server once per JVM; each call after the first gives the same server with its data reset. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            int[] ports = {80, 8080};
            for (int i = 0; i < ports.length; i++) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", ports[i]), 50);
                s.createContext("/", instance::serve);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
                instance.servers[i] = s;
            }
        }
        instance.reset();
        return instance;
    }

    /** Reloads the seed data and forgets what was posted. */
    public synchronized void reset() throws IOException {
        for (String key : data.keySet().toArray(new String[0])) {
            data.remove(key);
        }
        files.clear();
        File[] seeds = new File(ROOT, "data").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : seeds) {
            String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            data.add(f.getName().replace(".json", ""), JsonParser.parseString(json));
        }
        routes.clear();
        Routes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = readAll(ex.getRequestBody());
        byte[] answer;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            Route route;
            synchronized (this) {
                route = routes.get(path);
            }
            if (route != null) {
                JsonObject body = new JsonObject();
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    body = JsonParser.parseString(text).getAsJsonObject();
                }
                JsonObject out;
                synchronized (this) {
                    out = route.handle(body, raw);
                }
                answer = out.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                answer = staticFile(path);
                type = path.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
                if (answer == null) {
                    status = 404;
                    answer = new byte[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(answer);
            out.close();
        }
        ex.close();
    }

    private byte[] staticFile(String path) throws IOException {
        synchronized (this) {
            if (files.containsKey(path)) {
                return files.get(path);
            }
        }
        // a lesson folder is served under its .zip name too (the platform's lesson URLs end in .zip)
        File f = new File(new File(ROOT, "www"), path.replace(".zip/", "/"));
        if (!path.contains("..") && f.isFile()) {
            return Files.readAllBytes(f.toPath());
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---- answers ----

    public static JsonObject result(String code, String message) {
        JsonObject out = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        out.add("result", result);
        return out;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject out = result("1", "成功");
        if (data != null) {
            out.add("data", data);
        }
        return out;
    }

    public static JsonObject fail(String message) {
        return result("0", message);
    }

    /** A list answer; with a "page" in the request it gives that page and the total count. */
    public static JsonObject list(JsonObject body, JsonArray all) {
        JsonObject out = ok(null);
        JsonArray rows = all;
        if (body.has("page") && body.getAsJsonObject("page").has("rows")) {
            JsonObject page = body.getAsJsonObject("page");
            int size = Integer.parseInt(page.get("rows").getAsString());
            int current = Integer.parseInt(page.get("currentpage").getAsString());
            rows = new JsonArray();
            for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
                rows.add(all.get(i));
            }
            JsonObject total = new JsonObject();
            total.addProperty("totalrows", String.valueOf(all.size()));
            out.add("page", total);
        }
        out.add("list", rows);
        return out;
    }

    // ---- data ----

    public JsonArray table(String file, String name) {
        return data.getAsJsonObject(file).getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table whose field equals the value. */
    public static JsonArray filter(JsonArray table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    public static String str(JsonObject data, String field) {
        return data != null && data.has(field) && !data.get(field).isJsonNull() ? data.get(field).getAsString() : "";
    }
}
