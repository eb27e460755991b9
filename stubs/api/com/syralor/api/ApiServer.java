/*
 * Stands in for the app's PHP JSON API, which can't be had here.
 * Plain JDK HTTP server + Gson; every call is BASE + "<name>.php" and answers JSON.
 * The store is in memory, seeded from stubs/api/data/seed.json (and the files under
 * stubs/api/data/images) each time a server starts.
 * Usage: ApiServer s = ApiServer.start(port); ... s.stop();  or  java ... ApiServer PORT
 */
package com.syralor.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class ApiServer {
    static final Path DATA = Paths.get("stubs", "api", "data");
    static final String[] FIELDS = {"state", "lastname", "city", "emergency_contact_phone", "gender", "user_id",
            "other_yatra_1", "other_yatra_2", "other_yatra_3", "other_yatra_4", "other_yatra_5", "other_yatra_6",
            "other_yatra_7", "relative_reference_id", "relative_reference_id2", "phone_whatsapp", "yatra_completed",
            "middlename", "is_active", "emergency_contact_name", "image", "firstname", "phone_home", "pincode",
            "samaaj", "blood_group", "native", "address", "dob", "room"};
    static final String[] PROFILE_FIELDS = {"firstname", "middlename", "lastname", "dob", "gender", "native", "samaaj",
            "blood_group", "yatra_completed", "address", "city", "state", "pincode", "phone_home",
            "emergency_contact_name", "emergency_contact_phone", "phone_whatsapp"};
    static final int MAX_IMAGES = 8;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    // the store: guarded by "this"
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<JsonObject>> timeline = new HashMap<>();
    private final Map<String, List<String>> gallery = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonArray events = new JsonArray();
    private int nextFastId = 1;
    private int nextFileNo = 1;

    private ApiServer(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** Stops at once and releases the port. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("API replacement on http://localhost:" + port + "/");
    }

    // ---- seeding ----

    private void seed() throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(DATA.resolve("seed.json"))).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String id = m.get("user_id").getAsString();
            passwords.put(id, m.remove("password").getAsString());
            members.put(id, m);
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("timeline").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                list.add(t.getAsJsonObject().deepCopy());
                nextFastId = Math.max(nextFastId, toInt(t.getAsJsonObject().get("fast_id").getAsString()) + 1);
            }
            timeline.put(e.getKey(), list);
        }
        events = root.getAsJsonArray("events").deepCopy();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("gallery").entrySet()) {
            List<String> names = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(n -> names.add(n.getAsString()));
            gallery.put(e.getKey(), names);
        }
        try (Stream<Path> walk = Files.walk(DATA.resolve("images"))) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put(DATA.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> body;
            try (InputStream in = ex.getRequestBody()) {
                body = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Map<String, String> p = new HashMap<>(query);
            body.forEach((k, v) -> { if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v); });
            Object answer;
            synchronized (this) {
                answer = route(path, p, body);
            }
            if (answer == null) {
                byte[] img;
                synchronized (this) {
                    img = files.get(path);
                }
                if (img == null) {
                    send(ex, 404, "application/json; charset=UTF-8", "{\"success\":\"0\",\"msg\":\"Not found\"}"
                            .getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
                }
            } else {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=UTF-8",
                    gson.toJson(result("0", "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- endpoints (called with the store lock held) ----

    private Object route(String path, Map<String, String> p, Map<String, String> body) {
        String userId = p.getOrDefault("userId", "").trim();
        switch (path) {
            case "login.php": return login(userId, p.getOrDefault("password", ""));
            case "forgot-password.php": return forgotPassword(userId);
            case "register.php": return register(p);
            case "users.php": return users();
            case "user-details.php": return details(userId);
            case "gallery.php": return galleryList(p.getOrDefault("type", ""));
            case "upload-image.php": return uploadImage(userId, p.get("image"));
            case "delete-image.php": return deleteImage(userId, p.getOrDefault("image", ""));
            case "other-yatra.php": return otherYatra(userId, p);
            case "update-profile.php": return updateProfile(userId, p);
            case "yatra-timeline.php": return yatraTimeline(userId, p, body);
            case "events.php": return events.deepCopy();
            default: return null;
        }
    }

    private Object login(String userId, String password) {
        JsonObject m = members.get(userId);
        if (m == null || !password.equals(passwords.get(userId))) return result("0", "Invalid UserId or Password");
        boolean approved = "1".equals(str(m, "is_active"));
        JsonObject r = result("1", approved ? "Login successful" : "Your account is waiting for approval");
        r.addProperty("user_id", userId);
        return r;
    }

    private Object forgotPassword(String userId) {
        JsonObject m = members.get(userId);
        if (m == null) return result("0", "User not found");
        System.out.println("SMS to " + str(m, "phone_home") + ": your password is " + passwords.get(userId));
        return result("1", "Your password has been sent to your registered phone number");
    }

    private Object register(Map<String, String> p) {
        String phone = p.getOrDefault("phone_home", "").trim();
        for (JsonObject m : members.values()) {
            if (!phone.isEmpty() && phone.equals(str(m, "phone_home"))) {
                return result("0", "This phone number is already registered");
            }
        }
        byte[] photo = null;
        if (!p.getOrDefault("image", "").isBlank() && (photo = decode(p.get("image"))) == null) {
            return result("0", "Invalid image");
        }
        int max = 1000;
        for (String id : members.keySet()) max = Math.max(max, toInt(id));
        String id = String.valueOf(max + 1);
        JsonObject m = new JsonObject();
        for (String f : FIELDS) m.addProperty(f, f.startsWith("other_yatra_") ? "0" : "");
        for (String f : PROFILE_FIELDS) m.addProperty(f, p.getOrDefault(f, "").trim());
        m.addProperty("user_id", id);
        m.addProperty("is_active", "0");
        m.add("images", new JsonArray());
        if (photo != null) {
            String path = "images/users/" + id + ".jpg";
            files.put(path, photo);
            m.addProperty("image", path);
        }
        String password = String.format("%06d", random.nextInt(1_000_000));
        members.put(id, m);
        passwords.put(id, password);
        System.out.println("SMS to " + phone + ": your user id is " + id + ", your password is " + password);
        return result("1", "Registration done. Your user id and password will be sent by SMS after approval");
    }

    private Object users() {
        JsonArray arr = new JsonArray();
        for (JsonObject m : members.values()) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"user_id", "firstname", "middlename", "lastname", "image", "native",
                    "samaaj", "is_active"}) {
                o.addProperty(f, str(m, f));
            }
            o.addProperty("sum_fast_text", String.valueOf(fastSum(str(m, "user_id"))));
            arr.add(o);
        }
        return arr;
    }

    private JsonArray details(String userId) {
        JsonArray arr = new JsonArray();
        JsonObject m = members.get(userId);
        if (m == null) return arr;
        JsonObject o = m.deepCopy();
        o.addProperty("yatra_total", String.valueOf(toInt(str(m, "yatra_completed")) + fastSum(userId)));
        arr.add(o);
        return arr;
    }

    private Object galleryList(String type) {
        JsonArray arr = new JsonArray();
        for (String name : gallery.getOrDefault(type, List.of())) {
            JsonObject o = new JsonObject();
            o.addProperty("image", name);
            arr.add(o);
        }
        return arr;
    }

    private Object uploadImage(String userId, String image) {
        JsonObject m = members.get(userId);
        byte[] bytes = image == null ? null : decode(image);
        if (m != null && bytes != null && m.getAsJsonArray("images").size() < MAX_IMAGES) {
            String path = newFile(userId + "_", bytes);
            m.getAsJsonArray("images").add(path);
        }
        return details(userId);
    }

    private Object deleteImage(String userId, String image) {
        JsonObject m = members.get(userId);
        if (m != null) {
            JsonArray images = m.getAsJsonArray("images");
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getAsString().equals(image)) {
                    images.remove(i);
                    files.remove(image);
                    break;
                }
            }
        }
        return details(userId);
    }

    private Object otherYatra(String userId, Map<String, String> p) {
        JsonObject m = members.get(userId);
        if (m != null) {
            for (int i = 1; i <= 7; i++) {
                String v = p.get("other_yatra_" + i);
                if (v != null) m.addProperty("other_yatra_" + i, v.trim());
            }
        }
        return details(userId);
    }

    private Object updateProfile(String userId, Map<String, String> p) {
        JsonObject m = members.get(userId);
        if (m == null) return result("0", "User not found");
        byte[] photo = null;
        if (!p.getOrDefault("image", "").isBlank() && (photo = decode(p.get("image"))) == null) {
            return result("0", "Invalid image");
        }
        for (String f : PROFILE_FIELDS) {
            if (p.containsKey(f)) m.addProperty(f, p.get(f).trim());
        }
        if (p.containsKey("relative_reference_id_1")) {
            m.addProperty("relative_reference_id", p.get("relative_reference_id_1").trim());
        }
        if (photo != null) m.addProperty("image", newFile(userId + "_p", photo));
        return result("1", "Profile updated successfully");
    }

    private Object yatraTimeline(String userId, Map<String, String> p, Map<String, String> body) {
        List<JsonObject> list = timeline.get(userId);
        String fastId = p.getOrDefault("fast_id", "").trim();
        if ("1".equals(body.get("delete"))) {
            if (list != null) list.removeIf(t -> str(t, "fast_id").equals(fastId));
            return timelineArray(userId);
        }
        if (!body.containsKey("fast_date") && !body.containsKey("fast_text")) return timelineArray(userId);
        String date = p.getOrDefault("fast_date", "").trim();
        String text = p.getOrDefault("fast_text", "").trim();
        if (!fastId.isEmpty()) {
            for (JsonObject t : list == null ? List.<JsonObject>of() : list) {
                if (str(t, "fast_id").equals(fastId)) {
                    t.addProperty("fast_date", date);
                    t.addProperty("fast_text", text);
                    return result("1", "Yatra timeline updated");
                }
            }
            return result("0", "Yatra timeline entry not found");
        }
        if (!members.containsKey(userId)) return result("0", "User not found");
        JsonObject t = new JsonObject();
        t.addProperty("fast_date", date);
        t.addProperty("fast_id", String.valueOf(nextFastId++));
        t.addProperty("fast_text", text);
        timeline.computeIfAbsent(userId, k -> new ArrayList<>()).add(t);
        return result("1", "Yatra timeline added");
    }

    private JsonArray timelineArray(String userId) {
        List<JsonObject> list = new ArrayList<>(timeline.getOrDefault(userId, List.of()));
        list.sort(Comparator.comparing(t -> str(t, "fast_date")));
        JsonArray arr = new JsonArray();
        for (JsonObject t : list) {
            JsonObject o = new JsonObject();
            o.addProperty("fast_date", str(t, "fast_date"));
            o.addProperty("fast_id", str(t, "fast_id"));
            o.addProperty("fast_text", str(t, "fast_text"));
            arr.add(o);
        }
        return arr;
    }

    // ---- helpers ----

    private int fastSum(String userId) {
        int sum = 0;
        for (JsonObject t : timeline.getOrDefault(userId, List.of())) sum += toInt(str(t, "fast_text"));
        return sum;
    }

    private String newFile(String prefix, byte[] bytes) {
        String path;
        do {
            path = "images/users/" + prefix + nextFileNo++ + ".jpg";
        } while (files.containsKey(path));
        files.put(path, bytes);
        return path;
    }

    private static byte[] decode(String base64) {
        try {
            // a '+' sent unencoded arrives as a space; Base64 text never holds real spaces
            byte[] b = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject result(String success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
