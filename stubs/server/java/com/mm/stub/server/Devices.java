// Stand-in for the app's server (used for runs and tests): devices, binding, firmware, dials and the watch's and band's sync uploads.
package com.mm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.stub.server.StubServer.ApiError;
import com.mm.stub.server.StubServer.Call;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Devices {
    private final Store s;

    Devices(Store s) { this.s = s; }

    // ---- reference data --------------------------------------------------------------------

    /** The model for a serial number: the seed model with the longest matching sn prefix. */
    String modelForSn(String sn) {
        String best = null;
        int len = -1;
        for (JsonElement e : s.table("models")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("snPrefixes")) {
                String pre = p.getAsString();
                if (sn.toUpperCase().startsWith(pre.toUpperCase()) && pre.length() > len) {
                    best = J.str(e.getAsJsonObject(), "series");
                    len = pre.length();
                }
            }
        }
        return best != null ? best : J.str(s.seed, "defaultModel");
    }

    private JsonObject model(String series) {
        for (JsonElement e : s.table("models")) if (series.equals(J.str(e.getAsJsonObject(), "series"))) return e.getAsJsonObject();
        return new JsonObject();
    }

    /** Dotted version compare: "1.10.0" > "1.9.3". */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** The newest firmware of a model that is newer than the given version (any, when null). */
    private JsonObject newestFirmware(String model, String current) {
        JsonObject best = null;
        for (JsonElement e : s.table("firmware")) {
            JsonObject f = e.getAsJsonObject();
            if (!model.equals(J.str(f, "model"))) continue;
            String v = J.str(f, "otaVersion");
            if (current != null && compareVersions(v, current) <= 0) continue;
            if (best == null || compareVersions(v, J.str(best, "otaVersion")) > 0) best = f;
        }
        return best;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String fileMd5(String name) {
        Store.FileEntry f = s.files.get(name);
        return f == null ? null : md5(f.bytes());
    }

    // ---- devices ---------------------------------------------------------------------------

    private JsonObject rsp(Store.Device d) {
        JsonObject m = model(d.model);
        boolean update = d.version != null && newestFirmware(d.model, d.version) != null;
        return J.obj("deviceId", d.id, "sn", d.sn, "name", J.str(m, "name") != null ? J.str(m, "name") : d.model,
                "mac", d.mac, "authCode", d.authCode, "model", d.model, "role", d.role, "logo", J.str(m, "thumbnail"),
                "goodsNo", J.str(m, "goodsNo"), "category", J.str(m, "category"), "created", d.created,
                "version", d.version, "existUpdate", update, "battery", d.battery == null ? 0 : d.battery);
    }

    private Store.Device owned(Call c, Long deviceId) {
        if (deviceId == null) throw new ApiError(400, "deviceId is required");
        Store.Device d = s.devices.get(deviceId);
        if (d == null || !Long.valueOf(c.uid()).equals(d.owner)) throw new ApiError(403, "device " + deviceId + " is not yours");
        return d;
    }

    private List<Store.Device> mine(long uid) {
        List<Store.Device> out = new ArrayList<>();
        for (Store.Device d : s.devices.values()) if (Long.valueOf(uid).equals(d.owner)) out.add(d);
        out.sort((a, b) -> Long.compare(a.created == null ? 0 : a.created, b.created == null ? 0 : b.created));
        return out;
    }

    /** Finds or creates the device by sn and hands out a fresh authCode for binding. */
    Object verify(Call c) {
        String sn = c.body.need("sn");
        Store.Device d = null;
        for (Store.Device x : s.devices.values()) if (x.sn.equalsIgnoreCase(sn)) d = x;
        if (d == null) {
            d = new Store.Device();
            d.id = s.nextId();
            d.sn = sn;
            d.model = modelForSn(sn);
            s.devices.put(d.id, d);
        }
        d.mac = c.body.str("mac", d.mac);
        d.authCode = s.randomHex(4);
        int status = d.owner == null ? 1 : d.owner == c.uid() ? 3 : 2;
        return J.obj("authCode", d.authCode, "deviceId", d.id, "status", status);
    }

    Object bind(Call c) {
        Store.User u = c.user();
        Store.Device d = s.devices.get(c.body.lng("deviceId"));
        if (d == null) throw new ApiError(404, "unknown device, verify it first");
        if (d.authCode == null || !d.authCode.equals(c.body.str("authCode"))) throw new ApiError(1101, "authCode does not match");
        if (d.owner != null && d.owner != u.id) throw new ApiError(1102, "device is bound to another user");
        boolean fresh = d.owner == null;
        d.owner = u.id;
        d.role = c.body.str("role", d.role);
        if (fresh) d.created = System.currentTimeMillis();
        if (u.defaultDevice == null || !s.devices.containsKey(u.defaultDevice)) u.defaultDevice = d.id;
        return J.obj("deviceId", d.id, "authCode", d.authCode, "newDevice", fresh);
    }

    Object list(Call c) {
        List<Object> out = new ArrayList<>();
        for (Store.Device d : mine(c.uid())) out.add(rsp(d));
        return out;
    }

    Object listGroup(Call c) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Store.Device d : mine(c.uid())) {
            String cat = J.str(model(d.model), "category");
            groups.computeIfAbsent(cat == null ? "other" : cat, k -> new ArrayList<>()).add(rsp(d));
        }
        List<Object> out = new ArrayList<>();
        groups.forEach((k, v) -> out.add(J.obj("category", k, "devices", v)));
        return out;
    }

    Object series(Call c) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.table("models")) {
            JsonObject m = e.getAsJsonObject();
            out.add(J.obj("name", J.str(m, "name"), "thumbnail", J.str(m, "thumbnail"), "series", J.str(m, "series"),
                    "bluetoothName", J.str(m, "bluetoothName"), "comments", J.str(m, "comments")));
        }
        return out;
    }

    Object defaultDevice(Call c) {
        Store.User u = c.user();
        Store.Device d = u.defaultDevice == null ? null : s.devices.get(u.defaultDevice);
        return d != null && Long.valueOf(u.id).equals(d.owner) ? rsp(d) : null;
    }

    Object setDefault(Call c) {
        c.user().defaultDevice = owned(c, c.body.lng("deviceId")).id;
        return "default device set";
    }

    private void release(Store.User u, Store.Device d) {
        d.owner = null;
        d.role = null;
        d.authCode = null;
        if (Long.valueOf(d.id).equals(u.defaultDevice)) {
            List<Store.Device> rest = mine(u.id);
            u.defaultDevice = rest.isEmpty() ? null : rest.get(0).id;
        }
    }

    Object remove(Call c) {
        release(c.user(), owned(c, c.body.lng("deviceId")));
        return "device removed";
    }

    /** The device named by deviceId, when some account owns it (not necessarily the caller). */
    private Store.Device bound(Call c) {
        Long id = c.body.lng("deviceId");
        Store.Device d = id == null ? null : s.devices.get(id);
        if (d == null || d.owner == null) throw new ApiError(403, "device " + id + " is not bound");
        return d;
    }

    /** The account given (default: the caller's), when it is the owner's contact. */
    private String ownersContact(Call c, Store.User owner) {
        String account = c.body.str("email") != null ? c.body.str("email").toLowerCase() : c.body.str("mobile");
        if (account == null) account = !c.user().mobile.isEmpty() ? c.user().mobile : c.user().email;
        if (!account.equals(owner.mobile) && !account.equalsIgnoreCase(owner.email)) throw new ApiError(1008, "this is not the owner's contact");
        return account;
    }

    /** Sends a code to the owner's contact (the owner may be another account); /device/unbind then checks it. */
    Object unbindCode(Call c) {
        s.issueCode(ownersContact(c, s.users.get(bound(c).owner)), "unbind");
        return true;
    }

    Object unbind(Call c) {
        Store.Device d = bound(c);
        Store.User owner = s.users.get(d.owner);
        s.useCode(ownersContact(c, owner), "unbind", c.body.need("verifyCode"));
        release(owner, d);
        return true;
    }

    Object electricity(Call c) {
        Integer level = c.body.integer("electricity");
        if (level == null || level < 0 || level > 100) throw new ApiError(400, "electricity must be 0..100");
        owned(c, c.body.lng("deviceId")).battery = level;
        return "battery saved";
    }

    // ---- firmware and dials ----------------------------------------------------------------

    Object ota(Call c) {
        String sn = c.body.need("sn");
        String version = c.body.need("otaVersion");
        String model = modelForSn(sn);
        for (Store.Device d : s.devices.values()) {
            if (d.sn.equalsIgnoreCase(sn)) {
                d.version = version;
                model = d.model;
            }
        }
        JsonObject f = newestFirmware(model, version);
        if (f == null) return null;
        List<Object> flash = new ArrayList<>();
        JsonArray ff = f.has("flashFiles") ? f.getAsJsonArray("flashFiles") : new JsonArray();
        for (JsonElement e : ff) {
            JsonObject x = e.getAsJsonObject();
            flash.add(J.obj("type", (int) J.num(x, "type", 0), "fileUrl", "{{base}}/files/" + J.str(x, "file")));
        }
        return J.obj("description", J.str(f, "description"), "downloadUrl", "{{base}}/files/" + J.str(f, "file"),
                "md5", fileMd5(J.str(f, "file")), "otaVersion", J.str(f, "otaVersion"),
                "updateFlash", f.has("updateFlash") && f.get("updateFlash").getAsBoolean(), "flashFiles", flash);
    }

    private JsonObject dial(Call c) {
        Integer id = c.body.integer("dialId");
        // The market opens the detail with the dial's number, sent as dialId: either one finds the dial.
        for (JsonElement e : s.table("dials")) {
            if (id != null && (id == J.num(e.getAsJsonObject(), "dialId", -1) || id == J.num(e.getAsJsonObject(), "dialNo", -1))) return e.getAsJsonObject();
        }
        throw new ApiError(404, "no such dial");
    }

    Object dials(Call c) {
        String series = c.body.str("series");
        if (series == null && c.body.lng("deviceId") != null && s.devices.containsKey(c.body.lng("deviceId"))) {
            series = s.devices.get(c.body.lng("deviceId")).model;
        }
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.table("dials")) {
            JsonObject d = e.getAsJsonObject();
            if (series != null && !series.equalsIgnoreCase(J.str(d, "series"))) continue;
            out.add(J.obj("dialId", (int) J.num(d, "dialId", 0), "dialNo", (int) J.num(d, "dialNo", 0), "name", J.str(d, "name"),
                    "series", J.str(d, "series"), "picUrl", "{{base}}/files/" + J.str(d, "pic")));
        }
        return out;
    }

    Object dialDetail(Call c) {
        JsonObject d = dial(c);
        Store.FileEntry f = s.files.get(J.str(d, "file"));
        return J.obj("dialId", (int) J.num(d, "dialId", 0), "dialNo", J.str(d, "dialNo"), "name", J.str(d, "name"),
                "series", J.str(d, "series"), "desc", J.str(d, "desc"), "picUrl", "{{base}}/files/" + J.str(d, "pic"),
                "fileUrl", "{{base}}/files/" + J.str(d, "file"), "fileSize", String.valueOf(f == null ? 0 : f.bytes().length));
    }

    Object dialFile(Call c) { return "{{base}}/files/" + J.str(dial(c), "file"); }

    // ---- sync uploads from the watch -------------------------------------------------------

    /** Stores the raw frames of one sync upload and adds the records that the decoder finds. */
    Object syncFrames(Call c) {
        Store.Device d = owned(c, c.body.lng("deviceId"));
        JsonArray datas = c.body.arr("datas");
        if (datas == null) throw new ApiError(400, "datas is required");
        int added = 0;
        for (JsonElement frame : datas) {
            JsonArray a = frame.getAsJsonArray();
            byte[] bytes = new byte[a.size()];
            for (int i = 0; i < a.size(); i++) bytes[i] = (byte) a.get(i).getAsInt();
            s.frames.add(new Store.Frame(c.uid(), d.id, System.currentTimeMillis(), bytes));
            for (Store.Rec r : decodeHealthFrame(c.uid(), d.id, bytes)) {
                s.add(c.uid(), r.metric, r.start, r.end, r.v, r.source, false, d.id);
                added++;
            }
        }
        d.lastSync = System.currentTimeMillis();
        return datas.size() + " frames stored, " + added + " records";
    }

    /**
     * The decoder of the watch's health entries (heart, HRV, stress, SpO2, steps, sleep, sport;
     * their layout is at the top of stubs/device/java/com/mm/stub/watch/WatchDevice.java): one
     * reassembled sync frame in (8-byte header, entries, checksum), one record per sample, sleep
     * span or sport session out (metric names and value keys as Health reads them).
     */
    List<Store.Rec> decodeHealthFrame(long uid, long deviceId, byte[] f) {
        String[] metrics = {null, "heart", "hrv", "stress", "spo2", "step", "sleep", "sport"};
        int[] units = {0, 1, 1, 1, 1, 4, 3, 8};
        List<Store.Rec> out = new ArrayList<>();
        for (int at = 8; at + 16 <= f.length - 1; ) {
            int type = f[at] & 0xFF, body = at + 16, end = Math.min(body + u16(f, at + 2), f.length - 1);
            long t = (u16(f, at + 4) | (long) u16(f, at + 6) << 16) * 1000L, every = u16(f, at + 8) * 1000L;
            at = body + u16(f, at + 2);
            for (int i = body; type >= 1 && type <= 7 && i + units[type] <= end; i += units[type]) {
                Store.Rec r = new Store.Rec();
                long span = type == 6 ? u16(f, i + 1) * 60_000L : type == 7 ? u16(f, i + 1) * 1000L : every;
                r.v = type <= 4 ? J.obj("value", f[i] & 0xFF)
                        : type == 5 ? J.obj("steps", u16(f, i), "distance", u16(f, i + 2))
                        : type == 6 ? J.obj("type", f[i] & 0xFF)
                        : J.obj("sportType", f[i] & 0xFF, "duration", u16(f, i + 1), "kcal", u16(f, i + 3),
                                "count", u16(f, i + 5), "avgHeart", f[i + 7] & 0xFF);
                r.uid = uid;
                r.deviceId = deviceId;
                r.metric = metrics[type];
                r.start = t;
                r.end = t + span;
                t += span;
                out.add(r);
            }
        }
        return out;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    Object lastSyncTime(Call c) {
        long last = 0;
        for (Store.Device d : mine(c.uid())) last = Math.max(last, d.lastSync);
        return J.obj("dataCode", 0, "time", last == 0 ? null : last);
    }

    Object pelmenexMax(Call c) {
        Store.Device d = owned(c, c.body.lng("deviceId"));
        return J.obj("seq", d.maxSeq, "second", d.maxSecond);
    }

    /** Stores an upload of the band, adds the records its days carry and keeps the highest {seq, second} found anywhere in it. */
    Object pelmenexUpload(Call c) {
        Store.Device d = owned(c, c.body.lng("deviceId"));
        s.frames.add(new Store.Frame(c.uid(), d.id, System.currentTimeMillis(), c.raw));
        scanPositions(c.body.o, d);
        JsonArray days = c.body.arr("datas");
        if (days != null) for (JsonElement day : days) {
            JsonArray recs = day.getAsJsonObject().getAsJsonArray("datas");
            if (recs != null) for (JsonElement r : recs) bandRecords(c.uid(), d.id, r.getAsJsonObject());
        }
        d.lastSync = System.currentTimeMillis();
        return "stored";
    }

    /**
     * The records of one band minute-record (ProtoBufHisHealthData as the app uploads it, time in
     * UTC seconds): heart rate, steps, SpO2, HRV and blood pressure, each where the band measured it.
     */
    private void bandRecords(long uid, long deviceId, JsonObject r) {
        long t = (long) J.num(r, "time", 0) * 1000L, end = t + 60_000L;
        JsonObject hr = part(r, "heartRate"), pedo = part(r, "pedo"), spo2 = part(r, "spo2"), hrv = part(r, "hrv"), bp = part(r, "bp");
        if (J.num(hr, "avg_bpm", 0) > 0) s.add(uid, "heart", t, end, J.obj("value", (int) J.num(hr, "avg_bpm", 0)), "device", false, deviceId);
        if (J.num(pedo, "step", 0) > 0) s.add(uid, "step", t, end, J.obj("steps", (int) J.num(pedo, "step", 0),
                "distance", (int) J.num(pedo, "distance", 0)), "device", false, deviceId);
        if (J.num(spo2, "avgSpo2", 0) > 0) s.add(uid, "spo2", t, end, J.obj("value", (int) J.num(spo2, "avgSpo2", 0)), "device", false, deviceId);
        if (J.num(hrv, "SDNN", 0) > 0) s.add(uid, "hrv", t, end, J.obj("value", Math.round(J.num(hrv, "SDNN", 0))), "device", false, deviceId);
        if (J.num(bp, "sbp", 0) > 0) s.add(uid, "bp", t, t, J.obj("max", (int) J.num(bp, "sbp", 0), "min", (int) J.num(bp, "dbp", 0),
                "heartRate", (int) J.num(hr, "avg_bpm", 0)), "device", false, deviceId);
    }

    private static JsonObject part(JsonObject o, String k) {
        return o.get(k) instanceof JsonObject p ? p : null;
    }

    private static void scanPositions(JsonElement e, Store.Device d) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) scanPositions(x, d);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        int seq = (int) J.num(o, "seq", -1), sec = (int) J.num(o, "second", -1);
        if (seq > d.maxSeq || (seq == d.maxSeq && sec > d.maxSecond)) {
            d.maxSeq = Math.max(seq, 0);
            d.maxSecond = Math.max(sec, 0);
        }
        for (Map.Entry<String, JsonElement> x : o.entrySet()) scanPositions(x.getValue(), d);
    }
}
