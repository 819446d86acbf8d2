// Stand-in server for tests and the start: a tiny fake of the VK API (/method/<name>) and of
// its OAuth token endpoint (/token), serving made-up data from a JSON file on 127.0.0.1.
// It is NOT the real VK API.
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loads users, groups and audios from a JSON file into maps keyed by id, then answers loopback
 * HTTP requests. /token trades a login and password for a random hex token, and /method/<name>
 * looks that token up and builds a JSON response or error from the maps. Tokens and pending
 * captcha sids are kept in concurrent maps shared by the request threads, while the data maps are
 * only read after the constructor. A client must call /token first; for a user flagged captcha, it
 * must retry with the sid it was given.
 */
public final class VKStubServer {
    private static final String BAD_PARAM = "One of the parameters specified was missing or invalid";
    private static final Set<String> METHODS = new LinkedHashSet<String>(Arrays.asList(
            "audio.get", "audio.search", "audio.getPopular", "audio.getRecommendations",
            "users.get", "friends.get", "groups.get", "groups.getById"));

    private final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> groups = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> audios = new LinkedHashMap<Long, JsonObject>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
    private final Map<Long, Long> captchaSids = new ConcurrentHashMap<Long, Long>(); // sid -> user id
    private final AtomicLong nextSid = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final byte[] png;
    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;

    private static final class ApiError extends Exception {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private VKStubServer(JsonObject data) throws IOException {
        index(data, "users", users);
        index(data, "groups", groups);
        index(data, "audios", audios);
        png = makePng();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vk-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::route);
        server.start();
    }

    /** Starts on a free loopback port (127.0.0.1, port 0) serving the data in the given JSON file. */
    public static VKStubServer start(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = new Gson().fromJson(in, JsonObject.class);
            if (data == null) throw new IOException("empty data file: " + dataFile);
            return new VKStubServer(data);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>/method/" */
    public String apiUrl() { return base + "/method/"; }

    /** "http://127.0.0.1:<port>/" */
    public String oauthUrl() { return base + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Runs it standalone: args[0] = data file (default "stubs/vk-data.json"); prints the two URLs. */
    public static void main(String[] args) throws Exception {
        final VKStubServer s = start(args.length > 0 ? args[0] : "stubs/vk-data.json");
        System.out.println("API:   " + s.apiUrl());
        System.out.println("OAuth: " + s.oauthUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/token")) {
                token(ex, q);
            } else if (path.startsWith("/method/")) {
                send(ex, 200, method(path.substring("/method/".length()), q));
            } else if (path.equals("/captcha.png") || (path.startsWith("/photo/") && path.endsWith(".png"))) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    // ---- OAuth ----

    private void token(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject out = new JsonObject();
        // Only the password grant is handled, and client_id and client_secret are never read,
        // whereas VK's direct authorization requires them.
        if (!"password".equals(q.get("grant_type"))) {
            out.addProperty("error", "unsupported_grant_type");
            out.addProperty("error_description", "Only grant_type=password is supported");
            send(ex, 400, out);
            return;
        }
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (u.has("login") && u.get("login").getAsString().equals(q.get("username"))) user = u;
        }
        if (user != null && user.has("captcha") && user.get("captcha").getAsBoolean()) {
            long id = user.get("id").getAsLong();
            Long sid = parseLongOrNull(q.get("captcha_sid"));
            String key = q.get("captcha_key");
            // Any non-empty captcha_key passes as long as the sid was issued for this user,
            // whereas VK checks the key against the text in the image. Each sid works once, since
            // remove consumes it.
            boolean solved = sid != null && key != null && !key.isEmpty() && captchaSids.remove(sid, id);
            if (!solved) {
                long newSid = nextSid.incrementAndGet();
                captchaSids.put(newSid, id);
                out.addProperty("error", "need_captcha");
                out.addProperty("captcha_sid", newSid);
                out.addProperty("captcha_img", base + "/captcha.png?sid=" + newSid);
                send(ex, 401, out);
                return;
            }
        }
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(q.get("password"))) {
            out.addProperty("error", "invalid_client");
            out.addProperty("error_description", "Username or password is incorrect");
            send(ex, 401, out);
            return;
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder tok = new StringBuilder();
        for (byte x : b) tok.append(String.format("%02x", x & 0xff));
        long id = user.get("id").getAsLong();
        tokens.put(tok.toString(), id);
        out.addProperty("access_token", tok.toString());
        out.addProperty("expires_in", 86400);
        out.addProperty("user_id", id);
        send(ex, 200, out);
    }

    // ---- API methods ----

    private JsonObject method(String name, Map<String, String> q) {
        JsonObject out = new JsonObject();
        try {
            out.add("response", call(name, q));
        } catch (ApiError e) {
            JsonObject err = new JsonObject();
            err.addProperty("error_code", e.code);
            err.addProperty("error_msg", e.getMessage());
            out.add("error", err);
        }
        return out;
    }

    private JsonElement call(String name, Map<String, String> q) throws ApiError {
        if (!METHODS.contains(name)) throw new ApiError(3, "Unknown method passed.");
        // The v version parameter is never read, so every call gets the same response shape,
        // whereas VK's API expects it in every call.
        String tok = q.get("access_token");
        Long me = tok == null ? null : tokens.get(tok);
        if (me == null) throw new ApiError(5, "User authorization failed: invalid access_token.");
        String fields = q.containsKey("fields") ? q.get("fields") : "";
        JsonObject self = users.get(me);
        switch (name) {
            case "audio.get": {
                long owner = q.containsKey("owner_id") ? num(q.get("owner_id")) : me;
                JsonObject o = owner < 0 ? need(groups, -owner) : need(users, owner);
                return page(ids(o, "audios").size(), audioArray(ids(o, "audios"), Integer.MAX_VALUE));
            }
            case "audio.search": {
                if (!q.containsKey("q")) throw bad();
                String s = q.get("q").toLowerCase();
                List<Long> hits = new ArrayList<Long>();
                for (JsonObject a : audios.values()) {
                    if (a.get("artist").getAsString().toLowerCase().contains(s)
                            || a.get("title").getAsString().toLowerCase().contains(s)) {
                        hits.add(a.get("id").getAsLong());
                    }
                }
                return page(hits.size(), audioArray(hits, count(q)));
            }
            case "audio.getPopular": {
                final Map<Long, Integer> held = new HashMap<Long, Integer>();
                List<JsonObject> holders = new ArrayList<JsonObject>(users.values());
                holders.addAll(groups.values());
                for (JsonObject o : holders) {
                    for (Long id : ids(o, "audios")) held.merge(id, 1, Integer::sum);
                }
                List<Long> order = new ArrayList<Long>(audios.keySet());
                // List.sort is stable, so ties keep data order
                order.sort((a, b) -> Integer.compare(held.getOrDefault(b, 0), held.getOrDefault(a, 0)));
                return audioArray(order, count(q));
            }
            case "audio.getRecommendations": {
                Set<Long> recs = new LinkedHashSet<Long>();
                for (Long f : ids(self, "friends")) if (users.containsKey(f)) recs.addAll(ids(users.get(f), "audios"));
                for (Long g : ids(self, "groups")) if (groups.containsKey(g)) recs.addAll(ids(groups.get(g), "audios"));
                recs.removeAll(ids(self, "audios"));
                return page(recs.size(), audioArray(new ArrayList<Long>(recs), count(q)));
            }
            case "users.get": {
                String list = q.containsKey("user_ids") ? q.get("user_ids") : q.get("user_id");
                List<Long> ids = list == null ? Collections.singletonList(me) : numList(list);
                JsonArray arr = new JsonArray();
                for (Long id : ids) arr.add(owner(need(users, id), "u", fields));
                return arr;
            }
            case "friends.get": {
                JsonArray arr = new JsonArray();
                for (Long id : ids(self, "friends")) if (users.containsKey(id)) arr.add(owner(users.get(id), "u", fields));
                return page(arr.size(), arr);
            }
            case "groups.get": {
                String ext = q.containsKey("extended") ? q.get("extended").toLowerCase() : "0";
                boolean extended = ext.equals("1") || ext.equals("true");
                JsonArray arr = new JsonArray();
                for (Long id : ids(self, "groups")) {
                    if (!groups.containsKey(id)) continue;
                    arr.add(extended ? owner(groups.get(id), "g", fields) : new JsonPrimitive(id));
                }
                return page(arr.size(), arr);
            }
            default: { // groups.getById
                String list = q.containsKey("group_ids") ? q.get("group_ids") : q.get("group_id");
                if (list == null) throw bad();
                JsonArray arr = new JsonArray();
                for (Long id : numList(list)) arr.add(owner(need(groups, id), "g", fields));
                return arr;
            }
        }
    }

    // ---- helpers ----

    private JsonObject owner(JsonObject src, String kind, String fields) {
        JsonObject o = new JsonObject();
        long id = src.get("id").getAsLong();
        o.addProperty("id", id);
        for (String k : kind.equals("u") ? new String[]{"first_name", "last_name"} : new String[]{"name"}) {
            o.add(k, src.get(k));
        }
        if (fields.contains("photo_100")) o.addProperty("photo_100", base + "/photo/" + kind + id + ".png");
        if (fields.contains("counters")) {
            JsonObject c = new JsonObject();
            c.addProperty("audios", ids(src, "audios").size());
            o.add("counters", c);
        }
        return o;
    }

    private JsonArray audioArray(List<Long> ids, int limit) {
        JsonArray arr = new JsonArray();
        for (Long id : ids) {
            JsonObject a = audios.get(id);
            if (a == null || arr.size() >= limit) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "owner_id", "artist", "title", "duration"}) o.add(k, a.get(k));
            // route answers this path with 404, so no audio can actually be fetched from the stub.
            o.addProperty("url", base + "/audio/" + a.get("owner_id").getAsLong() + "_" + id + ".mp3");
            arr.add(o);
        }
        return arr;
    }

    private static JsonObject page(int count, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("items", items);
        return o;
    }

    private static List<Long> ids(JsonObject o, String key) {
        List<Long> out = new ArrayList<Long>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsLong());
        return out;
    }

    private static ApiError bad() { return new ApiError(100, BAD_PARAM); }

    private static JsonObject need(Map<Long, JsonObject> map, long id) throws ApiError {
        JsonObject o = map.get(id);
        if (o == null) throw bad();
        return o;
    }

    private static int count(Map<String, String> q) throws ApiError {
        if (!q.containsKey("count")) return 30;
        long n = num(q.get("count"));
        if (n < 0) throw bad();
        return (int) Math.min(n, Integer.MAX_VALUE);
    }

    private static List<Long> numList(String list) throws ApiError {
        List<Long> out = new ArrayList<Long>();
        for (String s : list.split(",")) if (!s.trim().isEmpty()) out.add(num(s));
        if (out.isEmpty()) throw bad();
        return out;
    }

    private static long num(String s) throws ApiError {
        Long n = parseLongOrNull(s);
        if (n == null) throw bad();
        return n;
    }

    private static Long parseLongOrNull(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void index(JsonObject data, String key, Map<Long, JsonObject> into) {
        if (!data.has(key)) return;
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            into.put(o.get("id").getAsLong(), o);
        }
    }

    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) img.setRGB(x, y, 0x4a76a8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
