// Stand-in for the app's own back end (the real server can't be had), on 127.0.0.1 only.
package com.elvimex.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.standin.pay.PayService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's own back end (com.elvimex.utils.Address), a JDK HttpServer on 127.0.0.1.
 * <p>
 * Bases (set as system properties before Address is loaded): yuning.host =
 * http://127.0.0.1:PORT/app/, yuning.image = http://127.0.0.1:PORT, yuning.upload =
 * http://127.0.0.1:PORT/upload. Start: {@link #start(int)} (0 = any free port), {@link #port()},
 * {@link #stop()}; or {@link #main} (port from -Dyuning.port, default 8080).
 * <ul>
 * <li>State: {@link #state}, a JSONObject of named JSONArrays loaded from /seed.json
 * (stubs/data/seed.json), fresh for each server. {@link #table(String)} (created empty if absent),
 * {@link #find(String, String, Object)} (values compared as strings), {@link #nextId(String)}.</li>
 * <li>Routes: {@link #route(String, Api)} with the path after "/app/" ("login",
 * "register/getVerification"). A request's path has its repeated slashes collapsed
 * ("app//x" = "app/x") and goes to the longest matching route, case-sensitive; what follows the
 * route after a slash, or digits appended with none, is {@link Req#tail()}. Handlers run one at a time (synchronized on the server).</li>
 * <li>Requests ({@link Req}): method, path, tail(), param(name) (query string, urlencoded body,
 * multipart text fields; UTF-8), intParam(name, dflt), userId() ("userId"), files() (multipart:
 * field name to filename + bytes), header(name).</li>
 * <li>Answers: an {@link Api} returns a JSON-able object (or a CharSequence sent as is);
 * {@link #ok(String, Object)} / {@link #fail(String)} make the PublicEntity shape
 * {"success","message","entity"}; {@link #page(JSONArray, int, int)} makes the Page object
 * {currentPage,pageSize,totalResultSize,totalPageSize} and {@link #slice(JSONArray, int, int)}
 * that page's rows. The request's page is usually intParam("page.currentPage", 1).</li>
 * <li>Areas: each has its own class XxxApi with {@code static void register(StandInServer s)},
 * called from this constructor (one line per area).</li>
 * <li>Codes: no SMS or mail; {@link #issueCode(String)} makes a 6-digit code, keeping the last per
 * phone or mail, {@link #lastCode(String)} reads it (tests).</li>
 * <li>Payments are billing services: {@link #isPaid(Object)} is false unless a test called
 * {@link #markPaid(Object)}; both read and write the billing stand-in's record (PayService).</li>
 * <li>Pictures and files: GET outside /app/ answers a stored file ({@link #putFile}, uploads) or,
 * for a picture path (.png .jpg .jpeg .gif), a small solid-colour placeholder PNG (colour from the
 * path). A multipart POST to /upload[/...] stores each file under a new path "/images/upload/N.ext"
 * and answers ok("上传成功", paths joined by ",") - paths are relative to the image base. Note: the
 * JDK server refuses (400) a path that starts with "//", so a value the app shows as
 * IMAGE_NET + "/" + value must have no leading slash (IMAGE_NET + value needs one).</li>
 * </ul>
 */
public class StandInServer {
    public final JSONObject state;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int uploads;
    private HttpServer http;
    private ExecutorService pool;

    public StandInServer() {
        state = JSON.parseObject(seed());
        areas();
    }

    /** Each area registers its routes and fills what it derives from the seed. */
    private void areas() {
        // ---- areas: one line each ----
        AccountApi.register(this);
        HeartApi.register(this);
        PaperApi.register(this);
        FriendApi.register(this);
        CourseApi.register(this);
        ArticleApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        RingApi.register(this);
        HomeApi.register(this);
        TeacherApi.register(this);
        ConsultApi.register(this);
        // ---- end of areas ----
    }

    /** Puts the state back to the seed, and forgets codes and payments (tests call it before each test). */
    public synchronized void reset() {
        state.clear();
        state.putAll(JSON.parseObject(seed()));
        codes.clear();
        PayService.forget();
        areas();
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public static void main(String[] a) throws IOException {
        StandInServer s = start(Integer.parseInt(System.getProperty("yuning.port", "8080")));
        String base = "http://127.0.0.1:" + s.port();
        System.out.println("stand-in server at " + base + "/app/");
        System.out.println("  -Dyuning.host=" + base + "/app/ -Dyuning.image=" + base + " -Dyuning.upload=" + base + "/upload");
    }

    // ---------- state ----------

    public synchronized JSONArray table(String name) {
        JSONArray t = state.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            state.put(name, t);
        }
        return t;
    }

    public synchronized JSONObject find(String table, String key, Object value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (row.get(key) != null && String.valueOf(row.get(key)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (int i = 0; i < table(table).size(); i++) max = Math.max(max, table(table).getJSONObject(i).getIntValue("id"));
        return max + 1;
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    // ---------- answers ----------

    public static JSONObject ok(String message, Object entity) {
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("message", message);
        o.put("entity", entity);
        return o;
    }

    public static JSONObject fail(String message) {
        JSONObject o = new JSONObject();
        o.put("success", false);
        o.put("message", message);
        return o;
    }

    public static JSONObject page(JSONArray all, int currentPage, int pageSize) {
        JSONObject p = new JSONObject();
        p.put("currentPage", currentPage);
        p.put("pageSize", pageSize);
        p.put("totalResultSize", all.size());
        p.put("totalPageSize", (all.size() + pageSize - 1) / pageSize);
        return p;
    }

    public static JSONArray slice(JSONArray all, int currentPage, int pageSize) {
        int from = Math.max(0, (currentPage - 1) * pageSize);
        return new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    // ---------- codes, payments, files ----------

    public synchronized String issueCode(String phoneOrMail) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phoneOrMail, code);
        return code;
    }

    public synchronized String lastCode(String phoneOrMail) {
        return codes.get(phoneOrMail);
    }

    public boolean isPaid(Object orderId) {
        return PayService.isPaid(String.valueOf(orderId));
    }

    public void markPaid(Object orderId) {
        PayService.markPaid(String.valueOf(orderId));
    }

    /** Serves data at path (from the image base) from now on. */
    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Stores an upload under a new path and returns that path. */
    public synchronized String store(Req.Upload up) {
        String name = up.filename == null ? "" : up.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = "/images/upload/" + (++uploads) + ext;
        files.put(path, up.bytes);
        return path;
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange ex) throws IOException {
        // The raw text, so a path starting "//" is not read as an authority.
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        String query = q < 0 ? null : raw.substring(q + 1);
        String path = URLDecoder.decode((q < 0 ? raw : raw.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8)
                .replaceAll("/{2,}", "/");
        try {
            if (path.startsWith("/app/")) {
                api(ex, new Req(ex, path.substring(5), query));
            } else if ((path.equals("/upload") || path.startsWith("/upload/")) && "POST".equals(ex.getRequestMethod())) {
                Req req = new Req(ex, path, query);
                StringBuilder paths = new StringBuilder();
                for (Req.Upload up : req.files().values()) paths.append(paths.length() > 0 ? "," : "").append(store(up));
                send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(ok("上传成功", paths.toString())).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] data;
                synchronized (this) {
                    data = files.get(path);
                }
                if (data != null) send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
                else if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) send(ex, 200, "image/png", placeholder(path));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, Req req) throws Exception {
        String best = null;
        for (String r : routes.keySet()) {
            // the rest after a route: nothing, "/..." or an id appended with no slash ("consult/teacher/info7")
            String rest = req.path.startsWith(r) ? req.path.substring(r.length()) : null;
            if (rest != null && (rest.isEmpty() || rest.startsWith("/") || rest.matches("\\d+")) && (best == null || r.length() > best.length())) best = r;
        }
        if (best == null) {
            send(ex, 404, "application/json;charset=UTF-8", JSON.toJSONString(fail("no such endpoint: " + req.path)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String rest = req.path.substring(best.length());
        req.tail = rest.startsWith("/") ? rest.substring(1) : rest;
        Object answer;
        synchronized (this) {
            answer = routes.get(best).handle(req);
        }
        String body = answer instanceof CharSequence ? answer.toString() : JSON.toJSONString(answer);
        String type = body.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
        send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String seed() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            return new String(Req.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A 48x48 PNG of one colour, picked from the path. */
    static byte[] placeholder(String path) {
        int[] palette = {0x90CAF9, 0xA5D6A7, 0xFFCC80, 0xCE93D8, 0xEF9A9A, 0x80CBC4, 0xFFF59D, 0xB0BEC5};
        int w = 48, h = 48, rgb = palette[Math.floorMod(path.hashCode(), palette.length)];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
