// Stand-in for the app's server (used for runs and tests): the in-memory store and the seed file.
package com.mm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Everything the server holds. Callers hold the lock (the Store object) while they use it. */
final class Store {
    static final long CODE_TTL_MS = 10 * 60_000L;

    static final class User {
        long id;
        String areaCode = "", mobile = "", email = "", password, externalId;
        final JsonObject profile = new JsonObject();
        JsonObject phone;
        int stepTarget;
        boolean profileDone, resetAllowed, contactVerified;
        Long defaultDevice;
        long created = System.currentTimeMillis();
    }

    static final class Device {
        long id;
        String sn, mac, authCode, model, role, version;
        Long owner, created;
        Integer battery;
        long lastSync;
        int maxSeq, maxSecond;
    }

    /** One health record: a point (start == end) or a span, with its values by name. */
    static final class Rec {
        long id, uid, start, end;
        String metric, source = "device";
        boolean manual;
        Long deviceId;
        JsonObject v = new JsonObject();

        double d(String k) { return J.num(v, k, 0); }
    }

    record FileEntry(String name, String type, byte[] bytes) {}
    record Code(String code, long expires) {}
    record Frame(long uid, long deviceId, long time, byte[] bytes) {}

    final JsonObject seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();       // account|type -> code
    final Map<String, String> lastCodes = new HashMap<>(); // account -> last code (stub route)
    final Map<Long, Device> devices = new LinkedHashMap<>();
    final Map<Long, List<Rec>> records = new HashMap<>();
    final Map<String, FileEntry> files = new LinkedHashMap<>();
    final List<Frame> frames = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> phones = new ArrayList<>();
    final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
        JsonArray fs = seed.has("files") ? seed.getAsJsonArray("files") : new JsonArray();
        for (JsonElement e : fs) seedFile(e.getAsJsonObject());
    }

    long nextId() { return ++seq; }

    // ---- seed ------------------------------------------------------------------------------

    /** The seed: system property stub.seed, else stubs/server/seed.json, else classpath seed.json. */
    static JsonObject loadSeed() {
        try {
            String prop = System.getProperty("stub.seed");
            Path p = prop != null ? Path.of(prop) : Path.of("stubs/server/seed.json");
            if (Files.exists(p)) return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
            try (InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json")) {
                if (in != null) {
                    return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file", e);
        }
        throw new IllegalStateException("seed.json not found (stubs/server/seed.json, -Dstub.seed or classpath)");
    }

    JsonArray table(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject section(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The entry of a level table whose "from" is the highest one not above the value. */
    JsonObject levelOf(String table, double value) {
        JsonObject best = null;
        for (JsonElement e : table(table)) {
            JsonObject l = e.getAsJsonObject();
            if (value >= J.num(l, "from", 0) && (best == null || J.num(l, "from", 0) >= J.num(best, "from", 0))) best = l;
        }
        return best == null ? J.obj("level", 0, "levelName", "", "comments", "") : best;
    }

    private void seedFile(JsonObject f) {
        String name = J.str(f, "name");
        files.put(name, new FileEntry(name, contentType(name), content(f)));
    }

    /** A seed file's bytes: base64, a solid PNG of a colour, a zip of such entries, or repeated text. */
    private byte[] content(JsonObject f) {
        String name = J.str(f, "name");
        byte[] bytes;
        if (f.has("zip")) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                for (JsonElement e : f.getAsJsonArray("zip")) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(J.str(e.getAsJsonObject(), "name")));
                    zip.write(content(e.getAsJsonObject()));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            bytes = out.toByteArray();
        } else if (f.has("base64")) {
            bytes = Base64.getDecoder().decode(J.str(f, "base64"));
        } else if (f.has("color")) {
            bytes = png(Color.decode(J.str(f, "color")));
        } else {
            String text = J.str(f, "text") == null ? name : J.str(f, "text");
            bytes = (text + "\n").repeat((int) J.num(f, "repeat", 1)).getBytes(StandardCharsets.UTF_8);
        }
        if (f.has("otaImage")) bytes = otaImage(bytes, J.str(f, "otaImage"));
        if (f.has("hexText")) bytes = hexText(bytes);
        return bytes;
    }

    /** A watch firmware file: a 48-byte header (image length at 8, image CRC-32 at 12, little-endian; version a.b.c.d at 16), then the image. */
    private static byte[] otaImage(byte[] image, String version) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(image);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(48 + image.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(8, image.length).putInt(12, (int) crc.getValue()).position(16);
        for (String v : version.split("\\.")) b.put((byte) Integer.parseInt(v));
        b.position(48);
        return b.put(image).array();
    }

    /** A watch face file as the app reads it: the bytes as comma-separated hex text ("0A,FF,..."). */
    private static byte[] hexText(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(sb.length() == 0 ? "" : ",").append(String.format("%02X", x & 0xFF));
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    String addFile(String name, String type, byte[] bytes) {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String id = nextId() + "_" + safe;
        files.put(id, new FileEntry(id, type == null ? contentType(safe) : type, bytes));
        return id;
    }

    // ---- users, tokens, codes --------------------------------------------------------------

    User findUser(String account) {
        if (account == null) return null;
        for (User u : users.values()) {
            if (account.equals(u.mobile) || account.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = nextId();
        u.stepTarget = (int) J.num(seed, "defaultStepTarget", 8000);
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    Long uidFor(String token) {
        return token == null ? null : tokens.get(token.trim());
    }

    String issueCode(String account, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account + "|" + type, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        lastCodes.put(account, code);
        System.out.println("[stub-server] verification code for " + account + " (type " + type + "): " + code);
        return code;
    }

    /** Checks and uses up a code; type null accepts a code of any type sent to the account. */
    void useCode(String account, String type, String code) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            String k = e.getKey();
            boolean keyMatch = type == null ? k.startsWith(account + "|") : k.equals(account + "|" + type);
            if (keyMatch && e.getValue().code().equals(code) && e.getValue().expires() > now) {
                codes.remove(k);
                return;
            }
        }
        throw new StubServer.ApiError(1001, "verification code is wrong or expired");
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    void deleteUser(long uid) {
        users.remove(uid);
        tokens.values().removeIf(v -> v == uid);
        records.remove(uid);
        for (Device d : devices.values()) if (Long.valueOf(uid).equals(d.owner)) d.owner = null;
    }

    // ---- records ---------------------------------------------------------------------------

    List<Rec> recs(long uid) {
        return records.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The user's records of one metric that start in [from, to), oldest first. */
    List<Rec> recs(long uid, String metric, long from, long to) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : recs(uid)) if (r.metric.equals(metric) && r.start >= from && r.start < to) out.add(r);
        out.sort((a, b) -> Long.compare(a.start, b.start));
        return out;
    }

    Rec latest(long uid, String metric) {
        Rec best = null;
        for (Rec r : recs(uid)) if (r.metric.equals(metric) && (best == null || r.start > best.start)) best = r;
        return best;
    }

    Rec add(long uid, String metric, long start, long end, JsonObject values, String source, boolean manual, Long deviceId) {
        Rec r = new Rec();
        r.id = nextId();
        r.uid = uid;
        r.metric = metric;
        r.start = start;
        r.end = Math.max(start, end);
        r.v = values;
        r.source = source;
        r.manual = manual;
        r.deviceId = deviceId;
        recs(uid).add(r);
        return r;
    }
}
