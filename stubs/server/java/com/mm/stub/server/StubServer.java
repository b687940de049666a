// Stand-in for the app's server (used for runs and tests): HTTP entry, the routing table, envelope, files, web pages.
package com.mm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server API on 127.0.0.1: POST routes answer {code,msg,message,data} with HTTP 200;
 * GET serves /files/{id}, the stub-only /stub/* routes, and a plain page for any other path.
 */
public final class StubServer {

    /** An envelope error: answered as {"code":code,"msg":message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request as the handlers see it. */
    static final class Call {
        final Store s;
        final Req body;
        final Long uid;
        final Headers headers;
        final byte[] raw;
        final String base;

        Call(Store s, Req body, Long uid, Headers headers, byte[] raw, String base) {
            this.s = s;
            this.body = body;
            this.uid = uid;
            this.headers = headers;
            this.raw = raw;
            this.base = base;
        }

        Store.User user() {
            Store.User u = uid == null ? null : s.users.get(uid);
            if (u == null) throw new ApiError(401, "please log in");
            return u;
        }

        long uid() { return user().id; }

        ZoneId zone() {
            try {
                String z = headers.getFirst("timeZone");
                return z == null || z.isBlank() ? ZoneId.systemDefault() : ZoneId.of(z.trim());
            } catch (RuntimeException e) {
                return ZoneId.systemDefault();
            }
        }

        boolean zh() {
            String l = body.str("language", headers.getFirst("language"));
            return l != null && l.toLowerCase().startsWith("zh");
        }
    }

    interface Handler { Object handle(Call c); }

    record Route(boolean open, Handler handler) {}

    private static final String[] PREFIXES = {"/vendor-app-sync", "/vendor-app", "/vendor-external"};
    private static final String SSE_PATH = "/aichat/streamCall";

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        store = new Store(Store.loadSeed());
        Accounts acc = new Accounts(store);
        Devices dev = new Devices(store);
        Health hl = new Health(store);
        Catalog cat = new Catalog(store, hl);

        // ---- the routing table: de-prefixed path -> handler (open = no token needed) ----
        open("/passport/sms/send/code", acc::sendCode);
        open("/passport/captcha/login", acc::captchaLogin);
        open("/passport/password/login", acc::passwordLogin);
        open("/passport/one/click", acc::oneClick);
        open("/passport/third/login", acc::thirdLogin);
        open("/passport/register", acc::register);
        open("/passport/check/password/reset/code", acc::checkResetCode);
        open("/passport/password/reset", acc::resetPassword);
        open("/passport/register/mobile", acc::registerMobile);
        user("/passport/password/set", acc::setPassword);
        user("/passport/password/modify", acc::setPassword);
        user("/passport/check/bind", acc::checkBind);
        user("/user/cancel", acc::cancel);
        user("/user/info", acc::info);
        user("/user/update", acc::replenish);
        for (String[] f : Accounts.FIELDS) user("/user/update/" + f[0], c -> acc.updateField(c, f[1], f[2]));
        user("/user/buckle/position", acc::buckle);
        user("/user/wrist", acc::wrist);
        user("/oss/upload", acc::upload);
        user("/family/qrcode", acc::familyQrcode);

        user("/device/verify", dev::verify);
        user("/device/bind", dev::bind);
        user("/device/list", dev::list);
        user("/device/list/group", dev::listGroup);
        user("/device/series", dev::series);
        user("/device/default", dev::defaultDevice);
        user("/device/default/set", dev::setDefault);
        user("/device/remove", dev::remove);
        user("/device/unbind/code", dev::unbindCode);
        user("/device/unbind", dev::unbind);
        user("/device/electricity", dev::electricity);
        user("/ota/version/analysis", dev::ota);
        user("/dial/list", dev::dials);
        user("/dial/detail", dev::dialDetail);
        user("/dial/download", dev::dialFile);
        user("/health_data_sync/syncData/list", dev::syncFrames);
        user("/health_data_sync/lastSyncTime", dev::lastSyncTime);
        user("/pelmenex/bluetooth/sync/max", dev::pelmenexMax);
        user("/pelmenex/bluetooth/syncData/list", dev::pelmenexUpload);

        user("/common/app/home/card", hl::homeCards);
        user("/health/index", hl::summary);
        user("/health/pressure/data", hl::bpData);
        user("/health/pressure/add", hl::bpAdd);
        user("/health/pressure/update", hl::bpUpdate);
        user("/health/pressure/record", hl::bpRecordTree);
        user("/health/blood/pressure/batch/delete", hl::bpDelete);
        user("/health/pressure/analysis", hl::bpAnalysis);
        user("/health/blood/pressure/correct", hl::bpCorrect);
        open("/health/pressure/level", hl::bpLevels);
        user("/health/pressure/analysis/upload", hl::bpUpload);
        user("/health/pressure/group/upload", hl::bpGroupUpload);
        user("/health/heart/rate/data", hl::heart);
        user("/health/hrv/data", hl::hrv);
        user("/health/stress/data", hl::stress);
        user("/health/blood/oxygen/data", hl::oxygen);
        user("/health/step/data", hl::steps);
        user("/health/target/step/add", hl::stepTarget);
        user("/health/sleep/data", hl::sleep);
        user("/sport/data", hl::sport);
        user("/sport/record", hl::sportRecords);
        user("/sport/total", hl::sportTotal);
        user("/sport/detail", hl::sportDetail);
        user("/health/weight/data", hl::weight);
        user("/health/weight/add", hl::weightSave);
        user("/health/weight/update", hl::weightSave);

        open("/common/now", c -> System.currentTimeMillis());
        open("/common/country/code", cat::countries);
        open("/common/banner/list", cat::banners);
        open("/app/update/version", cat::appUpdate);
        open("/sls/token", cat::slsToken);
        user("/common/app/white/list", cat::whiteList);
        user("/goods_link/all", cat::goodsLinks);
        user("/trade/create-payment-intent", cat::paymentIntent);
        user("/health/sleep/song", cat::songs);
        user("/weather/get/city", cat::weather);
        user("/weather/city/ip", cat::ipCity);
        user("/weather/city/list", cat::searchCity);
        user("/gpt/chat", c -> J.obj("answer", cat.chatReply(c)));
        user("/eventTrack/record/save", cat::track);
        user(SSE_PATH, cat::chatReply); // answered as server-sent events, see dispatch

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
    }

    private void open(String path, Handler h) { routes.put(path, new Route(true, h)); }

    private void user(String path, Handler h) { routes.put(path, new Route(false, h)); }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("[stub-server] listening on http://127.0.0.1:" + s.port());
    }

    // ---- dispatch --------------------------------------------------------------------------

    static String stripPrefix(String rawPath) {
        String p = rawPath == null || rawPath.isEmpty() ? "/" : rawPath.replaceAll("/{2,}", "/");
        for (String pre : PREFIXES) {
            if (p.equals(pre)) return "/";
            if (p.startsWith(pre + "/")) {
                p = p.substring(pre.length());
                break;
            }
        }
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void dispatch(HttpExchange ex) {
        String path = stripPrefix(ex.getRequestURI().getPath());
        String method = ex.getRequestMethod().toUpperCase();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host.trim());
        int code = 200;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (method.equals("GET") || method.equals("HEAD")) {
                if (path.startsWith("/files/")) serveFile(ex, path.substring("/files/".length()));
                else if (path.startsWith("/stub/")) code = sendEnvelope(ex, base, () -> stubGet(path, query(ex)));
                else sendPage(ex, path);
                return;
            }
            if (path.startsWith("/stub/")) {
                code = sendEnvelope(ex, base, () -> stubPost(path, Req.parse(raw)));
                return;
            }
            Route r = routes.get(path);
            if (r == null) {
                code = sendEnvelope(ex, base, () -> { throw new ApiError(404, "no such endpoint: " + path); });
                return;
            }
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = ctype != null && ctype.toLowerCase().startsWith("multipart/");
            Req body = multipart ? new Req(J.obj("contentType", ctype)) : Req.parse(raw);
            Call c;
            boolean known;
            synchronized (store) {
                c = new Call(store, body, store.uidFor(ex.getRequestHeaders().getFirst("token")),
                        ex.getRequestHeaders(), raw, base);
                known = c.uid != null && store.users.containsKey(c.uid);
            }
            if (!r.open() && !known) {
                code = sendEnvelope(ex, base, () -> { throw new ApiError(401, "token is missing or unknown"); });
                return;
            }
            if (path.equals(SSE_PATH)) {
                String reply;
                synchronized (store) { reply = String.valueOf(r.handler().handle(c)); }
                streamSse(ex, reply);
                return;
            }
            code = sendEnvelope(ex, base, () -> { synchronized (store) { return r.handler().handle(c); } });
        } catch (Exception e) {
            code = 500;
            e.printStackTrace();
        } finally {
            System.out.println("[stub-server] " + method + " " + ex.getRequestURI().getPath() + " -> " + code);
            ex.close();
        }
    }

    private interface Work { Object run(); }

    /** Runs the work and answers its result in the envelope; returns the envelope code. */
    private int sendEnvelope(HttpExchange ex, String base, Work w) throws IOException {
        JsonObject env;
        int code = 200;
        try {
            env = J.obj("code", 200, "msg", "success", "message", "success", "data", w.run());
        } catch (ApiError e) {
            code = e.code;
            env = J.obj("code", e.code, "msg", e.getMessage(), "message", e.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            env = J.obj("code", 500, "msg", "server error: " + e, "message", "server error: " + e, "data", null);
        }
        String text = J.GSON.toJson(env).replace("{{base}}", base);
        send(ex, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        return code;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        Store.FileEntry f;
        synchronized (store) { f = store.files.get(URLDecoder.decode(id, StandardCharsets.UTF_8)); }
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, f.type(), f.bytes());
    }

    /** A plain page for the app's web links (help, tutorials, reports, ...), naming the path. */
    private static void sendPage(HttpExchange ex, String path) throws IOException {
        String p = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + p + "</title></head><body><h1>" + p + "</h1>"
                + "<p>Page " + p + " of the stand-in server.</p></body></html>";
        send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Streams the reply as server-sent events: data: {"content":..} per chunk, then data: [DONE]. */
    private static void streamSse(HttpExchange ex, String reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String chunk : reply.split("(?<=[ ，。！？；])")) {
                String ev = "data: " + J.GSON.toJson(J.obj("content", chunk)) + "\n\n";
                out.write(ev.getBytes(StandardCharsets.UTF_8));
                out.flush();
                try { Thread.sleep(15); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    // ---- stub-only routes ------------------------------------------------------------------

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private Object stubGet(String path, Map<String, String> q) {
        synchronized (store) {
            switch (path) {
                case "/stub/code": { // GET /stub/code?account=...[&type=...]
                    String account = q.get("account");
                    if (account == null) throw new ApiError(400, "account is required");
                    String type = q.get("type");
                    Store.Code c = type == null ? null : store.codes.get(account + "|" + type);
                    String code = c != null ? c.code() : type == null ? store.lastCodes.get(account) : null;
                    if (code == null) throw new ApiError(404, "no code sent to " + account);
                    return code;
                }
                case "/stub/frames": { // GET /stub/frames[?deviceId=...]: raw sync frames as hex
                    List<Object> out = new ArrayList<>();
                    for (Store.Frame f : store.frames) {
                        if (q.containsKey("deviceId") && !q.get("deviceId").equals(String.valueOf(f.deviceId()))) continue;
                        StringBuilder hex = new StringBuilder();
                        for (byte b : f.bytes()) hex.append(String.format("%02x", b));
                        out.add(J.obj("uid", f.uid(), "deviceId", f.deviceId(), "time", f.time(), "hex", hex.toString()));
                    }
                    return out;
                }
                default:
                    throw new ApiError(404, "no such stub route: " + path);
            }
        }
    }

    /** POST /stub/records {account, metric, records:[{start, end?, source?, ...values}]}: adds records. */
    private Object stubPost(String path, Req b) {
        if (!path.equals("/stub/records")) throw new ApiError(404, "no such stub route: " + path);
        synchronized (store) {
            Store.User u = store.findUser(b.need("account"));
            if (u == null) throw new ApiError(404, "no such account");
            String metric = b.need("metric");
            JsonArray list = b.arr("records");
            int n = 0;
            for (JsonElement e : list == null ? new JsonArray() : list) {
                Req r = new Req(e.getAsJsonObject());
                long start = r.needLong("start");
                JsonObject v = r.own();
                v.remove("start");
                v.remove("end");
                v.remove("source");
                store.add(u.id, metric, start, r.lng("end") == null ? start : r.lng("end"), v, r.str("source", "stub"), false, null);
                n++;
            }
            return n;
        }
    }
}
