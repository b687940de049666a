// Stand-in for the app's server (used for runs and tests): health records, their buckets and the summaries the screens show.
package com.mm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.stub.server.StubServer.ApiError;
import com.mm.stub.server.StubServer.Call;
import com.mm.stub.server.Store.Rec;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Metrics and their value keys: bp {max,min,heartRate}, heart/hrv/stress/spo2 {value},
 * step {steps,distance}, sleep spans {type 0 awake,1 active,2 light,3 deep},
 * sport spans {sportType,duration s,kcal,count,...}, weight {weight,fatRate}.
 */
final class Health {
    private final Store s;

    Health(Store s) { this.s = s; }

    // ---- periods and buckets ---------------------------------------------------------------

    record Bucket(int index, long start, long end) {}

    /** A query range: [from, to) from local midnights; buckets of an hour, a day or a month. */
    record Range(long from, long to, int type, ZoneId zone, LocalDate first, LocalDate last, List<Bucket> buckets) {}

    static long ms(ZonedDateTime t) { return t.toInstant().toEpochMilli(); }

    static LocalDate day(long t, ZoneId z) { return Instant.ofEpochMilli(t).atZone(z).toLocalDate(); }

    Range range(Call c) {
        ZoneId z = c.zone();
        LocalDate d0 = day(c.body.needLong("start"), z);
        LocalDate d1 = day(c.body.needLong("end"), z);
        if (d1.isBefore(d0)) d1 = d0;
        int type = c.body.integer("periodType", 0);
        ZonedDateTime a = d0.atStartOfDay(z), b = d1.plusDays(1).atStartOfDay(z);
        List<Bucket> bs = new ArrayList<>();
        for (ZonedDateTime t = a; t.isBefore(b); ) {
            ZonedDateTime n = type == 0 ? t.plusHours(1) : type == 3 ? t.plusMonths(1) : t.plusDays(1);
            if (n.isAfter(b)) n = b;
            bs.add(new Bucket(bs.size(), ms(t), ms(n)));
            t = n;
        }
        return new Range(ms(a), ms(b), type, z, d0, d1, bs);
    }

    /** Records by bucket, in bucket order; buckets without records are left out. */
    static Map<Bucket, List<Rec>> group(Range r, List<Rec> recs) {
        Map<Bucket, List<Rec>> out = new LinkedHashMap<>();
        for (Bucket b : r.buckets()) {
            for (Rec x : recs) if (x.start >= b.start() && x.start < b.end()) out.computeIfAbsent(b, k -> new ArrayList<>()).add(x);
        }
        return out;
    }

    /** The fractional axis position of a time: bucket index plus the part of the bucket passed. */
    static float pos(Range r, long t) {
        for (Bucket b : r.buckets()) {
            if (t >= b.start() && t < b.end()) return b.index() + (float) (t - b.start()) / (b.end() - b.start());
        }
        return 0f;
    }

    static double[] vals(List<Rec> rs, String key) {
        return rs.stream().mapToDouble(x -> x.d(key)).toArray();
    }

    static double avg(double[] v) { return v.length == 0 ? 0 : Arrays.stream(v).average().orElse(0); }

    static double min(double[] v) { return Arrays.stream(v).min().orElse(0); }

    static double max(double[] v) { return Arrays.stream(v).max().orElse(0); }

    static double sum(double[] v) { return Arrays.stream(v).sum(); }

    static int ri(double d) { return (int) Math.round(d); }

    static float r1(double d) { return Math.round(d * 10) / 10f; }

    /** Nearest-rank percentile (0..100). */
    static double pct(double[] v, double p) {
        if (v.length == 0) return 0;
        double[] c = v.clone();
        Arrays.sort(c);
        return c[Math.max(0, (int) Math.ceil(p / 100 * c.length) - 1)];
    }

    static String hm(double minutes) {
        long m = Math.round(minutes);
        return (m / 60) + "h " + (m % 60) + "m";
    }

    private List<Rec> recs(Call c, String metric, Range r) { return s.recs(c.uid(), metric, r.from(), r.to()); }

    private Rec own(Call c, String metric, Long id) {
        for (Rec x : s.recs(c.uid())) if (x.metric.equals(metric) && id != null && x.id == id) return x;
        throw new ApiError(404, "no such record");
    }

    // ---- summary ---------------------------------------------------------------------------

    Object homeCards(Call c) { return s.seed.get("homeCards"); }

    Object summary(Call c) {
        long uid = c.uid();
        ZoneId z = c.zone();
        LocalDate today = LocalDate.now(z);
        long t0 = ms(today.atStartOfDay(z)), t1 = ms(today.plusDays(1).atStartOfDay(z));
        List<Rec> steps = s.recs(uid, "step", t0, t1);
        Rec bp = s.latest(uid, "bp"), sport = s.latest(uid, "sport");
        JsonObject o = J.obj("todayStep", J.obj("curStep", ri(sum(vals(steps, "steps"))), "targetStep", c.user().stepTarget,
                "time", steps.isEmpty() ? null : steps.get(steps.size() - 1).end),
                "bloodPressure", bp == null ? null : J.obj("min", ri(bp.d("min")), "max", ri(bp.d("max")), "time", bp.start),
                "sleep", null,
                "heart", latestValue(uid, "heart"), "hrv", latestValue(uid, "hrv"), "pressure", latestValue(uid, "stress"),
                "bloodOxygen", latestValue(uid, "spo2"),
                "sport", sport == null ? null : J.obj("value", ri(sport.d("duration") / 60), "time", sport.start));
        Rec lastSleep = s.latest(uid, "sleep");
        if (lastSleep != null) {
            List<Rec> night = nights(uid, z).get(nightOf(lastSleep, z));
            if (night != null) {
                double m = asleep(night);
                o.add("sleep", J.obj("hour", (int) m / 60, "minute", (int) m % 60, "time", night.get(night.size() - 1).end));
            }
        }
        return o;
    }

    private JsonObject latestValue(long uid, String metric) {
        Rec r = s.latest(uid, metric);
        return r == null ? null : J.obj("value", ri(r.d("value")), "time", r.start);
    }

    // ---- blood pressure --------------------------------------------------------------------

    /** Level 5..2 when either value reaches the level's threshold; else 1 (normal) or 0 (low). */
    JsonObject bpLevel(double max, double min) {
        JsonArray t = s.table("bpLevels");
        for (int i = t.size() - 1; i >= 2; i--) {
            JsonObject l = t.get(i).getAsJsonObject();
            if (max >= J.num(l, "sys", 999) || min >= J.num(l, "dia", 999)) return l;
        }
        JsonObject normal = t.get(1).getAsJsonObject();
        return max >= J.num(normal, "sys", 90) && min >= J.num(normal, "dia", 60) ? normal : t.get(0).getAsJsonObject();
    }

    private JsonObject bpBean(Rec r) {
        JsonObject l = bpLevel(r.d("max"), r.d("min"));
        return J.obj("id", r.id, "uid", r.uid, "max", ri(r.d("max")), "min", ri(r.d("min")), "level", (int) J.num(l, "level", 0),
                "levelName", J.str(l, "levelName"), "heartRate", ri(r.d("heartRate")), "start", r.start, "end", r.end,
                "source", r.source, "isManual", r.manual);
    }

    private static JsonObject bpValues(Req b) {
        Integer max = b.integer("max"), min = b.integer("min");
        if (max == null || min == null || max <= 0 || min <= 0 || min >= max) {
            throw new ApiError(400, "max and min must be positive with max > min");
        }
        return J.obj("max", max, "min", min, "heartRate", b.integer("heartRate", 0));
    }

    Object bpAdd(Call c) {
        long date = c.body.needLong("date");
        return bpBean(s.add(c.uid(), "bp", date, date, bpValues(c.body), "", true, null));
    }

    Object bpUpdate(Call c) {
        Rec r = own(c, "bp", c.body.lng("id"));
        r.v = bpValues(c.body);
        if (c.body.lng("date") != null) r.start = r.end = c.body.lng("date");
        return bpBean(r);
    }

    Object bpDelete(Call c) {
        JsonArray ids = c.body.arr("ids");
        if (ids == null) throw new ApiError(400, "ids is required");
        List<Long> want = new ArrayList<>();
        for (JsonElement e : ids) want.add(e.getAsLong());
        return s.recs(c.uid()).removeIf(r -> r.metric.equals("bp") && want.contains(r.id));
    }

    Object bpAnalysis(Call c) {
        JsonObject v = bpValues(c.body);
        JsonObject l = bpLevel(v.get("max").getAsInt(), v.get("min").getAsInt());
        return J.obj("level", (int) J.num(l, "level", 0), "levelName", J.str(l, "levelName"));
    }

    Object bpCorrect(Call c) {
        JsonObject f = c.body.own();
        f.addProperty("uid", c.uid());
        f.addProperty("time", System.currentTimeMillis());
        s.feedback.add(f);
        return "feedback saved";
    }

    Object bpLevels(Call c) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.table("bpLevels")) {
            JsonObject l = e.getAsJsonObject();
            out.add(J.obj("level", (int) J.num(l, "level", 0), "levelName", J.str(l, "levelName"), "max", J.str(l, "max"), "min", J.str(l, "min")));
        }
        return J.obj("level", out);
    }

    Object bpUpload(Call c) {
        long t = c.body.lng("time") == null ? System.currentTimeMillis() : c.body.lng("time");
        s.add(c.uid(), "bp", t, t, bpValues(c.body), "device", false, c.body.lng("deviceId"));
        return true;
    }

    Object bpGroupUpload(Call c) {
        JsonArray data = c.body.arr("data");
        if (data == null || data.isEmpty()) throw new ApiError(400, "data is required");
        List<Rec> added = new ArrayList<>();
        for (JsonElement e : data) {
            Req m = new Req(e.getAsJsonObject());
            long t = m.lng("time") == null ? System.currentTimeMillis() : m.lng("time");
            added.add(s.add(c.uid(), "bp", t, t, bpValues(m), "device", false, m.lng("deviceId")));
        }
        double max = avg(vals(added, "max")), min = avg(vals(added, "min"));
        JsonObject l = bpLevel(max, min);
        return J.obj("max", ri(max), "min", ri(min), "rate", ri(avg(vals(added, "heartRate"))),
                "level", (int) J.num(l, "level", 0), "levelName", J.str(l, "levelName"));
    }

    /** month -> day -> {summary: record}, newest first, optionally only one level. */
    Object bpRecordTree(Call c) {
        Integer level = c.body.integer("level");
        ZoneId z = c.zone();
        TreeMap<Long, TreeMap<Long, List<Object>>> tree = new TreeMap<>();
        List<Rec> all = new ArrayList<>(s.recs(c.uid(), "bp", Long.MIN_VALUE, Long.MAX_VALUE));
        all.sort((a, b) -> Long.compare(b.start, a.start));
        for (Rec r : all) {
            JsonObject bean = bpBean(r);
            if (level != null && bean.get("level").getAsInt() != level) continue;
            LocalDate d = day(r.start, z);
            long month = ms(d.withDayOfMonth(1).atStartOfDay(z)), dayStart = ms(d.atStartOfDay(z));
            tree.computeIfAbsent(month, k -> new TreeMap<>()).computeIfAbsent(dayStart, k -> new ArrayList<>()).add(J.obj("summary", bean));
        }
        List<Object> months = new ArrayList<>();
        for (Map.Entry<Long, TreeMap<Long, List<Object>>> m : tree.descendingMap().entrySet()) {
            List<Object> days = new ArrayList<>();
            m.getValue().descendingMap().forEach((d, list) -> days.add(J.obj("label", d, "childNode", list)));
            months.add(J.obj("label", m.getKey(), "childNode", days));
        }
        return J.obj("records", months);
    }

    Object bpData(Call c) {
        Range r = range(c);
        List<Rec> rs = recs(c, "bp", r);
        List<Object> items = new ArrayList<>(), abnormal = new ArrayList<>(), list = new ArrayList<>();
        group(r, rs).forEach((b, g) -> {
            double max = avg(vals(g, "max")), min = avg(vals(g, "min"));
            JsonObject l = bpLevel(max, min);
            items.add(J.obj("max", ri(max), "min", ri(min), "level", (int) J.num(l, "level", 0), "levelName", J.str(l, "levelName"),
                    "heartRate", ri(avg(vals(g, "heartRate"))), "start", b.start(), "end", b.end(),
                    "source", g.get(g.size() - 1).source, "axisPos", (float) b.index()));
        });
        int[] counts = new int[s.table("bpLevels").size()];
        for (int i = rs.size() - 1; i >= 0; i--) {
            JsonObject bean = bpBean(rs.get(i));
            int lv = bean.get("level").getAsInt();
            if (lv >= 0 && lv < counts.length) counts[lv]++;
            if (lv != 1) abnormal.add(bean);
            list.add(bean);
        }
        List<Object> detail = new ArrayList<>();
        for (JsonElement e : s.table("bpLevels")) {
            int lv = (int) J.num(e.getAsJsonObject(), "level", 0);
            detail.add(J.obj("level", lv, "rate", rs.isEmpty() ? 0f : (float) counts[lv] / rs.size(), "count", counts[lv],
                    "levelName", J.str(e.getAsJsonObject(), "levelName")));
        }
        JsonObject avgs = J.obj("maxAvg", ri(avg(vals(rs, "max"))), "minAvg", ri(avg(vals(rs, "min"))),
                "heartRateAvg", ri(avg(vals(rs, "heartRate"))), "bloodPressureLevelDetail", detail);
        return J.obj("bloodPressureItemList", items, "bloodPressureAvg", avgs,
                "abnormalBloodPressureList", abnormal, "bloodPressureList", list);
    }

    // ---- heart, HRV, stress, SpO2 ----------------------------------------------------------

    Object heart(Call c) {
        Range r = range(c);
        long uid = c.uid();
        List<Rec> rs = recs(c, "heart", r);
        double low = J.num(s.section("heart"), "low", 50), high = J.num(s.section("heart"), "high", 100);
        List<Object> ranges = new ArrayList<>(), quiet = new ArrayList<>(), ext = new ArrayList<>(), points = new ArrayList<>(), abn = new ArrayList<>();
        List<Double> quietVals = new ArrayList<>();
        group(r, rs).forEach((b, g) -> {
            double[] v = vals(g, "value");
            ranges.add(J.obj("id", g.get(0).id, "uid", uid, "axisPos", (float) b.index(), "axisValue", r1(avg(v)),
                    "max", ri(max(v)), "min", ri(min(v)), "start", b.start(), "end", b.end()));
            double rest = pct(v, 10);
            quietVals.add(rest);
            quiet.add(J.obj("axisPos", (float) b.index(), "axisValue", r1(rest), "start", b.start(), "end", b.end()));
            // the spread of the hourly lows and highs inside the bucket
            Map<Long, double[]> hourly = new TreeMap<>();
            for (Rec x : g) {
                double[] mm = hourly.computeIfAbsent(x.start / 3_600_000L, k -> new double[]{Double.MAX_VALUE, -Double.MAX_VALUE});
                mm[0] = Math.min(mm[0], x.d("value"));
                mm[1] = Math.max(mm[1], x.d("value"));
            }
            double[] lows = hourly.values().stream().mapToDouble(m -> m[0]).toArray();
            double[] highs = hourly.values().stream().mapToDouble(m -> m[1]).toArray();
            ext.add(J.obj("axisPos", (float) b.index(), "max", ri(max(v)), "min", ri(min(v)), "lowMax", ri(max(lows)),
                    "lowMin", ri(min(lows)), "highMax", ri(max(highs)), "highMin", ri(min(highs)), "highValue", ri(max(v)),
                    "lowValue", ri(min(v)), "start", b.start(), "end", b.end()));
        });
        for (Rec x : rs) {
            double v = x.d("value");
            points.add(J.obj("id", x.id, "uid", uid, "axisPos", pos(r, x.start), "axisValue", (float) v, "max", ri(v), "min", ri(v),
                    "start", x.start, "end", x.end));
            if (v < low || v > high) {
                abn.add(J.obj("max", ri(v), "min", ri(v), "start", String.valueOf(x.start), "end", String.valueOf(x.end),
                        "level", v < low ? 1 : 2));
            }
        }
        List<Object> types = new ArrayList<>();
        if (!rs.isEmpty()) {
            double[] v = vals(rs, "value");
            double[] q = quietVals.stream().mapToDouble(Double::doubleValue).toArray();
            types.add(J.obj("type", 0, "value", ri(avg(v)), "max", ri(max(v)), "min", ri(min(v))));
            types.add(J.obj("type", 1, "value", ri(avg(q)), "max", ri(max(q)), "min", ri(min(q))));
            types.add(J.obj("type", 2, "value", ri(min(v)), "max", ri(min(v)), "min", ri(min(v))));
            types.add(J.obj("type", 3, "value", ri(max(v)), "max", ri(max(v)), "min", ri(max(v))));
        }
        return J.obj("heartRangeList", ranges, "heartTypeList", types, "quietHeartList", quiet, "extremumList", ext,
                "abnormalList", abn, "recordList", points);
    }

    /** Age in whole years from the profile's birth (ms), at the given day; 0 when unknown. */
    private int age(Store.User u, LocalDate at, ZoneId z) {
        if (!u.profile.has("birth") || u.profile.get("birth").isJsonNull()) return 0;
        return Math.max(0, Period.between(day(u.profile.get("birth").getAsLong(), z), at).getYears());
    }

    Object hrv(Call c) {
        Range r = range(c);
        List<Rec> rs = recs(c, "hrv", r);
        List<Object> chart = new ArrayList<>();
        group(r, rs).forEach((b, g) -> {
            double[] v = vals(g, "value");
            chart.add(J.obj("id", g.get(0).id, "uid", c.uid(), "instantHeartRate", ri(v[v.length - 1]), "max", ri(max(v)),
                    "min", ri(min(v)), "avg", ri(avg(v)), "start", b.start(), "end", b.end(), "axisPos", (float) b.index()));
        });
        double[] v = vals(rs, "value");
        return J.obj("chartList", chart, "analyzeData", J.obj("bodyAge", age(c.user(), r.last(), r.zone()),
                "latest", rs.isEmpty() ? null : ri(v[v.length - 1]), "mid", rs.isEmpty() ? null : ri(pct(v, 50)),
                "max", ri(max(v)), "min", ri(min(v))));
    }

    /** Chart, analysis and level shares for a 0..100-style value with a level table (stress, SpO2). */
    private JsonObject leveled(Call c, String metric, String table) {
        Range r = range(c);
        List<Rec> rs = recs(c, metric, r);
        List<Object> chart = new ArrayList<>(), records = new ArrayList<>(), shares = new ArrayList<>();
        group(r, rs).forEach((b, g) -> {
            double[] v = vals(g, "value");
            JsonObject l = s.levelOf(table, avg(v));
            chart.add(J.obj("id", g.get(0).id, "uid", c.uid(), "axisPos", (float) b.index(), "axisValue", r1(avg(v)),
                    "axisMin", (float) min(v), "axisMax", (float) max(v), "level", (int) J.num(l, "level", 0),
                    "levelName", J.str(l, "levelName"), "start", b.start(), "end", b.end()));
        });
        Map<Integer, Integer> counts = new TreeMap<>();
        for (int i = rs.size() - 1; i >= 0; i--) {
            JsonObject l = s.levelOf(table, rs.get(i).d("value"));
            counts.merge((int) J.num(l, "level", 0), 1, Integer::sum);
            records.add(J.obj("saturation", ri(rs.get(i).d("value")), "time", rs.get(i).start, "level", (int) J.num(l, "level", 0),
                    "levelName", J.str(l, "levelName")));
        }
        for (JsonElement e : s.table(table)) {
            int lv = (int) J.num(e.getAsJsonObject(), "level", 0);
            shares.add(J.obj("level", lv, "rate", rs.isEmpty() ? 0f : (float) counts.getOrDefault(lv, 0) / rs.size()));
        }
        double[] v = vals(rs, "value");
        JsonObject l = s.levelOf(table, avg(v));
        JsonObject analyze = J.obj("average", rs.isEmpty() ? null : r1(avg(v)), "level", rs.isEmpty() ? null : (int) J.num(l, "level", 0),
                "max", rs.isEmpty() ? null : ri(max(v)), "min", rs.isEmpty() ? null : ri(min(v)),
                "comments", rs.isEmpty() ? "" : J.str(l, "comments"));
        return J.obj("chart", chart, "analyze", analyze, "shares", shares, "records", records);
    }

    Object stress(Call c) {
        JsonObject x = leveled(c, "stress", "stressLevels");
        JsonObject a = x.getAsJsonObject("analyze");
        if (!a.get("average").isJsonNull()) a.addProperty("average", ri(a.get("average").getAsDouble()));
        return J.obj("pressureChartList", x.get("chart"), "pressureAnalyze", a, "pressureLevelList", x.get("shares"));
    }

    Object oxygen(Call c) {
        JsonObject x = leveled(c, "spo2", "spo2Levels");
        JsonObject a = x.getAsJsonObject("analyze");
        a.remove("level");
        if (a.get("max").isJsonNull()) { a.addProperty("max", 0); a.addProperty("min", 0); }
        return J.obj("bloodOxygenChartList", x.get("chart"), "bloodOxygenAnalyze", a,
                "bloodOxygenLevelList", x.get("shares"), "bloodOxygenRecordList", x.get("records"));
    }

    // ---- steps -----------------------------------------------------------------------------

    Object steps(Call c) {
        Range r = range(c);
        List<Rec> rs = recs(c, "step", r);
        List<Object> chart = new ArrayList<>(), records = new ArrayList<>();
        group(r, rs).forEach((b, g) -> chart.add(J.obj("id", g.get(0).id, "uid", c.uid(), "axisPos", (float) b.index(),
                "axisValue", (float) sum(vals(g, "steps")), "start", b.start(), "end", b.end())));
        for (int i = rs.size() - 1; i >= 0; i--) {
            records.add(J.obj("step", ri(rs.get(i).d("steps")), "distance", ri(rs.get(i).d("distance")), "time", rs.get(i).start));
        }
        int total = ri(sum(vals(rs, "steps")));
        long now = System.currentTimeMillis();
        int days = 0;
        for (LocalDate d = r.first(); !d.isAfter(r.last()); d = d.plusDays(1)) if (ms(d.atStartOfDay(r.zone())) <= now) days++;
        return J.obj("chartList", chart, "analyzeData", J.obj("totalStep", total, "targetStep", c.user().stepTarget,
                "averageStep", total / Math.max(1, days)), "recordList", records);
    }

    Object stepTarget(Call c) {
        Integer t = c.body.integer("target");
        if (t == null || t <= 0) throw new ApiError(400, "target must be a positive number");
        c.user().stepTarget = t;
        return "step target saved";
    }

    // ---- sleep -----------------------------------------------------------------------------

    /** The night a sleep span belongs to: the local date six hours after it ends. */
    static LocalDate nightOf(Rec r, ZoneId z) { return day(r.end + 6 * 3_600_000L, z); }

    private TreeMap<LocalDate, List<Rec>> nights(long uid, ZoneId z) {
        TreeMap<LocalDate, List<Rec>> out = new TreeMap<>();
        for (Rec r : s.recs(uid, "sleep", Long.MIN_VALUE, Long.MAX_VALUE)) out.computeIfAbsent(nightOf(r, z), k -> new ArrayList<>()).add(r);
        return out;
    }

    private static double minutes(Rec r) { return (r.end - r.start) / 60_000.0; }

    private static double[] byType(List<Rec> night) {
        double[] d = new double[4];
        for (Rec r : night) {
            int t = (int) r.d("type");
            if (t >= 0 && t < 4) d[t] += minutes(r);
        }
        return d;
    }

    static double asleep(List<Rec> night) {
        double[] d = byType(night);
        return d[1] + d[2] + d[3];
    }

    /** The six analysed values of a night: minutes asleep, deep %, light %, active %, longest deep, times awake. */
    private static double[] analyse(List<Rec> night) {
        double[] d = byType(night);
        double total = d[1] + d[2] + d[3];
        double longestDeep = 0, run = 0;
        int wakes = 0;
        for (int i = 0; i < night.size(); i++) {
            int t = (int) night.get(i).d("type");
            run = t == 3 ? run + minutes(night.get(i)) : 0;
            longestDeep = Math.max(longestDeep, run);
            if (t == 0 && i > 0 && i < night.size() - 1) wakes++;
        }
        return new double[]{total, total == 0 ? 0 : 100 * d[3] / total, total == 0 ? 0 : 100 * d[2] / total,
                total == 0 ? 0 : 100 * d[1] / total, longestDeep, wakes};
    }

    private JsonObject sleepAnalysis(List<List<Rec>> nights, ZoneId z) {
        if (nights.isEmpty()) {
            return J.obj("totalScore", 0, "star", 0f, "tip", "", "advice", "", "scoreList", List.of(), "analyzeList", List.of());
        }
        double[] mean = new double[6];
        double bedScore = 0;
        for (List<Rec> n : nights) {
            double[] a = analyse(n);
            for (int i = 0; i < 6; i++) mean[i] += a[i] / nights.size();
            ZonedDateTime bed = Instant.ofEpochMilli(n.get(0).start).atZone(z);
            double lateHours = bed.getHour() >= 12 ? Math.max(0, bed.getHour() + bed.getMinute() / 60.0 - 23) : bed.getHour() + bed.getMinute() / 60.0 + 1;
            bedScore += Math.max(0, 100 - 15 * lateHours) / nights.size();
        }
        double[] weights = {0.35, 0.25, 0.10, 0.05, 0.10, 0.10};
        List<Object> scores = new ArrayList<>(), analysis = new ArrayList<>();
        double total = 0.05 * bedScore;
        for (JsonElement e : s.table("sleepReference")) {
            JsonObject ref = e.getAsJsonObject();
            int t = (int) J.num(ref, "type", 0);
            double lo = J.num(ref, "min", 0), hi = J.num(ref, "max", 0), v = mean[t];
            int level = v < lo ? 1 : v > hi ? 2 : 0;
            double score = level == 0 ? 100 : level == 1 ? 100 * v / lo : Math.max(0, 100 - 100 * (v - hi) / Math.max(hi, 1));
            total += weights[t] * score;
            scores.add(J.obj("type", t, "score", ri(score)));
            analysis.add(J.obj("type", t, "value", r1(v), "max", hi, "min", lo, "level", level));
        }
        scores.add(J.obj("type", 6, "score", ri(bedScore)));
        int totalScore = ri(total);
        JsonObject advice = null;
        for (JsonElement e : s.table("sleepAdvice")) {
            if (totalScore >= J.num(e.getAsJsonObject(), "minScore", 0) && advice == null) advice = e.getAsJsonObject();
        }
        return J.obj("totalScore", totalScore, "star", Math.round(totalScore / 10.0) / 2f, "tip", advice == null ? "" : J.str(advice, "tip"),
                "advice", advice == null ? "" : J.str(advice, "advice"), "scoreList", scores, "analyzeList", analysis);
    }

    Object sleep(Call c) {
        Range r = range(c);
        ZoneId z = r.zone();
        List<List<Rec>> inRange = new ArrayList<>();
        List<Object> bars = new ArrayList<>(), periods = new ArrayList<>(), area = new ArrayList<>(), dayRecord = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Rec>> e : nights(c.uid(), z).subMap(r.first(), true, r.last(), true).entrySet()) {
            List<Rec> n = e.getValue();
            inRange.add(n);
            double[] d = byType(n);
            List<Object> values = new ArrayList<>();
            for (int t = 0; t < 4; t++) values.add(J.obj("type", t, "duration", r1(d[t])));
            long bed = n.get(0).start, rise = n.get(n.size() - 1).end;
            bars.add(J.obj("axisPos", (float) (e.getKey().toEpochDay() - r.first().toEpochDay()), "valueList", values, "start", bed, "end", rise));
            periods.add(0, J.obj("time", ms(e.getKey().atStartOfDay(z)), "sleepTime", bed, "riseTime", rise, "duration", ri(asleep(n)),
                    "desc", hm(asleep(n)) + " asleep, " + Instant.ofEpochMilli(bed).atZone(z).toLocalTime().withNano(0).withSecond(0)
                            + " - " + Instant.ofEpochMilli(rise).atZone(z).toLocalTime().withNano(0).withSecond(0)));
        }
        JsonObject dayDuration = J.obj("sleepTime", 0L, "riseTime", 0L, "duration", 0);
        if (!inRange.isEmpty()) {
            List<Rec> last = inRange.get(inRange.size() - 1);
            dayDuration = J.obj("sleepTime", last.get(0).start, "riseTime", last.get(last.size() - 1).end, "duration", ri(asleep(last)));
            for (Rec x : last) area.add(J.obj("type", (int) x.d("type"), "start", x.start, "end", x.end, "duration", r1(minutes(x))));
            double[] d = byType(last);
            double all = d[0] + d[1] + d[2] + d[3];
            for (JsonElement e : s.table("sleepTypes")) {
                int t = (int) J.num(e.getAsJsonObject(), "type", 0);
                dayRecord.add(J.obj("type", t, "typeName", J.str(e.getAsJsonObject(), "typeName"), "duration", ri(d[t]),
                        "desc", hm(d[t]) + " (" + ri(all == 0 ? 0 : 100 * d[t] / all) + "%)"));
            }
        }
        return J.obj("areaList", area, "barList", bars, "analyzeData", sleepAnalysis(inRange, z), "dayRecord", dayRecord,
                "periodRecord", periods, "dayDuration", dayDuration);
    }

    // ---- sport -----------------------------------------------------------------------------

    private static String clock(double seconds) {
        long t = Math.round(seconds);
        return String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
    }

    /** duration (minutes), sessions, kcal of a list of sport records. */
    private static double[] totals(List<Rec> rs) {
        return new double[]{sum(vals(rs, "duration")) / 60, rs.size(), sum(vals(rs, "kcal"))};
    }

    Object sport(Call c) {
        Range r = range(c);
        List<Rec> rs = recs(c, "sport", r);
        List<List<Object>> charts = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        group(r, rs).forEach((b, g) -> {
            double[] t = totals(g);
            for (int i = 0; i < 3; i++) charts.get(i).add(J.obj("axisPos", (float) b.index(), "axisValue", r1(t[i]), "start", b.start(), "end", b.end()));
        });
        double[] all = totals(rs);
        List<Object> stats = new ArrayList<>(), shares = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            stats.add(J.obj("type", i, "value", r1(all[i]), "selected", false));
            Map<Integer, List<Rec>> byType = new TreeMap<>();
            for (Rec x : rs) byType.computeIfAbsent((int) x.d("sportType"), k -> new ArrayList<>()).add(x);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, List<Rec>> e : byType.entrySet()) {
                double v = totals(e.getValue())[i];
                list.add(J.obj("sportType", e.getKey(), "value", (double) r1(v), "percent", all[i] == 0 ? 0.0 : (double) r1(100 * v / all[i]),
                        "statisticalType", i));
            }
            shares.add(J.obj("statisticalType", i, "list", list));
        }
        return J.obj("sportDurationList", charts.get(0), "sportCountList", charts.get(1), "sportKoalList", charts.get(2),
                "sportStatisticalList", stats, "sportProportionList", shares);
    }

    Object sportRecords(Call c) {
        ZoneId z = c.zone();
        TreeMap<LocalDate, List<Rec>> days = new TreeMap<>();
        for (Rec x : s.recs(c.uid(), "sport", Long.MIN_VALUE, Long.MAX_VALUE)) days.computeIfAbsent(day(x.start, z), k -> new ArrayList<>()).add(x);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Rec>> e : days.descendingMap().entrySet()) {
            double[] t = totals(e.getValue());
            List<Object> list = new ArrayList<>();
            for (int i = e.getValue().size() - 1; i >= 0; i--) {
                Rec x = e.getValue().get(i);
                list.add(J.obj("duration", clock(x.d("duration")), "type", (int) x.d("sportType"), "koal", x.d("kcal"),
                        "frequency", x.d("count"), "date", x.start, "id", (int) x.id));
            }
            out.add(J.obj("date", ms(e.getKey().atStartOfDay(z)), "duration", (double) r1(t[0]), "durationDesc", hm(t[0]),
                    "count", (int) t[1], "koal", ri(t[2]), "statisticalList",
                    List.of(J.obj("type", 0, "value", r1(t[0])), J.obj("type", 1, "value", t[1]), J.obj("type", 2, "value", r1(t[2]))),
                    "recordList", list));
        }
        return out;
    }

    Object sportTotal(Call c) {
        double[] t = totals(s.recs(c.uid(), "sport", Long.MIN_VALUE, Long.MAX_VALUE));
        return J.obj("duration", Math.round(t[0]), "durationDesc", hm(t[0]), "count", (int) t[1], "koal", ri(t[2]));
    }

    Object sportDetail(Call c) {
        Rec x = own(c, "sport", c.body.lng("id"));
        List<Rec> heart = s.recs(c.uid(), "heart", x.start, x.end + 1);
        double[] hv = vals(heart, "value");
        List<Object> summary = new ArrayList<>();
        summary.add(J.obj("summaryType", 0, "value", clock(x.d("duration"))));
        summary.add(J.obj("summaryType", 1, "value", String.valueOf(heart.isEmpty() ? ri(x.d("avgHeart")) : ri(avg(hv)))));
        for (Map.Entry<String, JsonElement> k : s.section("sportSummaryKeys").entrySet()) {
            if (x.v.has(k.getKey())) summary.add(J.obj("summaryType", k.getValue().getAsInt(), "value", x.v.get(k.getKey()).getAsString()));
        }
        List<Object> chart = new ArrayList<>();
        for (Rec h : heart) chart.add(J.obj("axisPos", (float) ((h.start - x.start) / 60_000.0), "axisValue", (float) h.d("value")));
        return J.obj("sportType", (int) x.d("sportType"), "date", x.start, "koal", x.d("kcal"), "summaryList", summary,
                "infoList", List.of(J.obj("infoType", 0, "avg", ri(avg(hv)), "max", ri(max(hv)), "chartList", chart)));
    }

    // ---- weight ----------------------------------------------------------------------------

    Object weightSave(Call c) {
        Double w = c.body.dbl("weight");
        if (w == null || w <= 0) throw new ApiError(400, "weight must be positive");
        long t = c.body.lng("time") == null ? System.currentTimeMillis() : c.body.lng("time");
        JsonObject v = J.obj("weight", w, "fatRate", c.body.dbl("fatRate") == null ? 0.0 : c.body.dbl("fatRate"));
        LocalDate d = day(t, c.zone());
        for (Rec x : s.recs(c.uid())) {
            if (x.metric.equals("weight") && day(x.start, c.zone()).equals(d)) {
                x.v = v;
                x.start = x.end = t;
                return "weight updated";
            }
        }
        s.add(c.uid(), "weight", t, t, v, "manual", true, null);
        return "weight saved";
    }

    Object weight(Call c) {
        Range r = range(c);
        List<Rec> rs = recs(c, "weight", r);
        double h = J.num(c.user().profile, "height", 0) / 100.0;
        double standard = h > 0 ? 22 * h * h : 0;
        List<Object> chart = new ArrayList<>();
        group(r, rs).forEach((b, g) -> {
            double w = avg(vals(g, "weight"));
            double bmi = h > 0 ? w / (h * h) : 0;
            JsonObject l = h > 0 ? s.levelOf("bmiLevels", bmi) : J.obj("level", 0, "levelName", "");
            chart.add(J.obj("id", g.get(0).id, "uid", c.uid(), "weight", r1(w), "bmi", r1(bmi), "bodyFatRate", r1(avg(vals(g, "fatRate"))),
                    "standardWeight", r1(standard), "fatLevel", (int) J.num(l, "level", 0), "levelName", J.str(l, "levelName"),
                    "start", b.start(), "end", b.end(), "axisPos", (float) b.index()));
        });
        double[] w = vals(rs, "weight"), f = vals(rs, "fatRate");
        List<Object> types = rs.isEmpty() ? List.of() : List.of(
                J.obj("type", 0, "max", r1(max(w)), "min", r1(min(w)), "selected", false),
                J.obj("type", 1, "max", r1(max(f)), "min", r1(min(f)), "selected", false));
        Rec latest = s.latest(c.uid(), "weight");
        return J.obj("chartList", chart, "typeList", types, "analyzeData", J.obj("targetWeight", r1(standard),
                "realWeight", latest == null ? 0f : r1(latest.d("weight")),
                "weightTrend", rs.isEmpty() ? 0f : r1(w[w.length - 1] - w[0]), "fatTrend", rs.isEmpty() ? 0f : r1(f[f.length - 1] - f[0])));
    }
}
