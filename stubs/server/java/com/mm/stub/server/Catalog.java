// Stand-in for the app's server (used for runs and tests): catalogs (banners, countries, apps, weather, app update) and the AI chat reply.
package com.mm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.stub.server.StubServer.ApiError;
import com.mm.stub.server.StubServer.Call;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Catalog {
    private final Store s;
    private final Health health;

    Catalog(Store s, Health health) {
        this.s = s;
        this.health = health;
    }

    Object countries(Call c) { return s.table("countries"); }

    Object banners(Call c) {
        Integer type = c.body.integer("type");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.table("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (type != null && type != (int) J.num(b, "type", 0)) continue;
            out.add(J.obj("id", (int) J.num(b, "id", 0), "picUrl", J.str(b, "picUrl"), "jumpType", (int) J.num(b, "jumpType", 0),
                    "targetUrl", J.str(b, "targetUrl") == null ? "" : J.str(b, "targetUrl")));
        }
        return out;
    }

    Object whiteList(Call c) { return s.table("whiteList"); }

    Object goodsLinks(Call c) { return s.table("goodsLinks"); }

    /** An unpaid payment intent for the goods id sent; its client secret is made from that id. */
    Object paymentIntent(Call c) {
        String id = c.body.need("id");
        return J.obj("id", "pi_" + id, "status", "requires_payment_method", "clientSecret", "pi_" + id + "_secret_" + Integer.toHexString(id.hashCode()));
    }

    Object songs(Call c) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.table("songs")) {
            JsonObject x = e.getAsJsonObject();
            out.add(J.obj("id", (long) J.num(x, "id", 0), "uid", c.uid(), "name", J.str(x, "name"), "url", "{{base}}/files/" + J.str(x, "file")));
        }
        return out;
    }

    /** The newest app version above the one the app sends (code, or dotted name); null when current. */
    Object appUpdate(Call c) {
        String sent = c.body.str("appVersion", "0");
        JsonObject best = null;
        for (JsonElement e : s.table("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            boolean newer = sent.matches("\\d+")
                    ? J.num(v, "appVersion", 0) > Long.parseLong(sent)
                    : Devices.compareVersions(J.str(v, "versionName"), sent) > 0;
            if (newer && (best == null || J.num(v, "appVersion", 0) > J.num(best, "appVersion", 0))) best = v;
        }
        if (best == null) return null;
        Store.FileEntry f = s.files.get(J.str(best, "file"));
        return J.obj("appVersion", (int) J.num(best, "appVersion", 0), "versionName", J.str(best, "versionName"),
                "desc", J.str(best, "desc"), "downloadUrl", "{{base}}/files/" + J.str(best, "file"),
                "md5", f == null ? null : Devices.md5(f.bytes()));
    }

    /** The log service's token cannot be had offline: the fields stay null, so the log SDK stays off. */
    Object slsToken(Call c) {
        return J.obj("securityToken", null, "accessKeySecret", null, "accessKeyId", null, "expiration", null);
    }

    Object track(Call c) {
        JsonObject e = c.body.own();
        e.addProperty("uid", c.uid());
        s.feedback.add(e);
        return "event saved";
    }

    // ---- weather ---------------------------------------------------------------------------

    private JsonObject city(String id) {
        for (JsonElement e : s.table("cities")) if (e.getAsJsonObject().get("cityId").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    Object ipCity(Call c) {
        JsonObject city = city(J.str(s.seed, "ipCity"));
        if (city == null) throw new ApiError(404, "no city for this address");
        return city;
    }

    Object searchCity(Call c) {
        String q = c.body.str("city", "").toLowerCase();
        int size = Math.max(1, c.body.integer("pageSize", 20)), page = Math.max(1, c.body.integer("pageNum", 1));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.table("cities")) {
            JsonObject x = e.getAsJsonObject();
            if ((J.str(x, "cityName") + " " + J.str(x, "country") + " " + J.str(x, "cityId")).toLowerCase().contains(q)) hits.add(x);
        }
        int from = Math.min(hits.size(), (page - 1) * size);
        return J.obj("pages", (hits.size() + size - 1) / size, "records", hits.subList(from, Math.min(hits.size(), from + size)));
    }

    /** The stored 5-day forecast of a city (the chosen one, else the address's city), dated from today. */
    Object weather(Call c) {
        String id = c.body.str("cityId", J.str(s.seed, "ipCity"));
        JsonObject city = city(id);
        JsonArray days = s.section("forecasts").getAsJsonArray(id);
        if (city == null || days == null) throw new ApiError(404, "no forecast for city " + id);
        boolean f = "f".equalsIgnoreCase(c.body.str("unit", "c"));
        boolean zh = c.zh();
        ZoneId z = c.zone();
        LocalDate today = LocalDate.now(z);
        List<Object> daily = new ArrayList<>();
        for (int i = 0; i < Math.min(5, days.size()); i++) {
            JsonArray d = days.get(i).getAsJsonArray(); // codeDay, codeNight, high °C, low °C
            LocalDate date = today.plusDays(i);
            daily.add(J.obj("date", date.toString(), "week", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, zh ? Locale.CHINESE : Locale.ENGLISH),
                    "textDay", text(d.get(0).getAsString(), zh), "codeDay", d.get(0).getAsString(),
                    "textNight", text(d.get(1).getAsString(), zh), "codeNight", d.get(1).getAsString(),
                    "high", temp(d.get(2).getAsDouble(), f), "low", temp(d.get(3).getAsDouble(), f)));
        }
        JsonObject first = (JsonObject) daily.get(0);
        return J.obj("city", J.str(city, "cityName"), "date", today.toString(),
                "today", J.obj("textDay", first.get("textDay"), "codeDay", first.get("codeDay"), "high", first.get("high"), "low", first.get("low")),
                "daily", daily, "updateTime", s.startedAt);
    }

    private String text(String code, boolean zh) {
        JsonObject t = s.section("weatherTexts").getAsJsonObject(code);
        return t == null ? code : J.str(t, zh ? "zh" : "en");
    }

    private static String temp(double celsius, boolean fahrenheit) {
        return String.valueOf(Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius));
    }

    // ---- AI chat ---------------------------------------------------------------------------

    /**
     * A reply built from the question: each health topic it names is answered from the user's own
     * latest records; a question naming none is echoed back with what can be asked.
     */
    String chatReply(Call c) {
        String q = c.body.str("question", "");
        String lower = q.toLowerCase();
        long uid = c.uid();
        ZoneId z = c.zone();
        StringBuilder out = new StringBuilder();
        List<String> names = new ArrayList<>();
        for (JsonElement e : s.table("chatTopics")) {
            JsonObject t = e.getAsJsonObject();
            names.add(J.str(t, "name"));
            boolean hit = false;
            for (JsonElement w : t.getAsJsonArray("words")) hit |= lower.contains(w.getAsString().toLowerCase());
            if (hit) out.append(describe(uid, J.str(t, "metric"), J.str(t, "name"), z)).append(' ');
        }
        if (out.length() == 0) {
            return q.isEmpty() ? "Please type a question. I can tell you about your " + String.join(", ", names) + "."
                    : "You asked: \"" + q + "\". I answer from your own records, so please name one of: "
                    + String.join(", ", names) + ".";
        }
        return "About \"" + q + "\": " + out.toString().trim();
    }

    private String describe(long uid, String metric, String name, ZoneId z) {
        Store.Rec r = s.latest(uid, metric);
        if (r == null) return "I have no " + name + " records for you yet; measure on your watch or add one.";
        String when = java.time.Instant.ofEpochMilli(r.start).atZone(z).toLocalDateTime().withSecond(0).withNano(0).toString().replace('T', ' ');
        switch (metric) {
            case "bp": {
                JsonObject l = health.bpLevel(r.d("max"), r.d("min"));
                return "Your latest blood pressure is " + Health.ri(r.d("max")) + "/" + Health.ri(r.d("min")) + " mmHg ("
                        + J.str(l, "levelName") + "), measured " + when + ".";
            }
            case "stress":
                return "Your latest stress value is " + Health.ri(r.d("value")) + " (" + J.str(s.levelOf("stressLevels", r.d("value")), "levelName")
                        + "), at " + when + ".";
            case "spo2":
                return "Your latest blood oxygen is " + Health.ri(r.d("value")) + "% (" + J.str(s.levelOf("spo2Levels", r.d("value")), "levelName")
                        + "), at " + when + ".";
            case "sleep": {
                List<Store.Rec> night = new ArrayList<>();
                LocalDate n = Health.nightOf(r, z);
                for (Store.Rec x : s.recs(uid, "sleep", Long.MIN_VALUE, Long.MAX_VALUE)) if (Health.nightOf(x, z).equals(n)) night.add(x);
                return "On the night to " + n + " you slept " + Health.hm(Health.asleep(night)) + ".";
            }
            case "step": {
                LocalDate d = Health.day(r.start, z);
                double sum = 0;
                for (Store.Rec x : s.recs(uid, "step", Health.ms(d.atStartOfDay(z)), Health.ms(d.plusDays(1).atStartOfDay(z)))) sum += x.d("steps");
                return "On " + d + " you walked " + Math.round(sum) + " steps (target " + s.users.get(uid).stepTarget + ").";
            }
            case "sport":
                return "Your latest workout lasted " + Health.hm(r.d("duration") / 60) + " and burned " + Health.ri(r.d("kcal")) + " kcal, on " + when + ".";
            case "weight":
                return "Your latest weight is " + r.d("weight") + " kg, recorded " + when + ".";
            default:
                return "Your latest " + name + " is " + Health.ri(r.d("value")) + (metric.equals("heart") ? " bpm" : " ms") + ", at " + when + ".";
        }
    }
}
