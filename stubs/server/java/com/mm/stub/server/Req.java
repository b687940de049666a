// Stand-in for the app's server (used for runs and tests): the one lenient reader of request bodies.
package com.mm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * A JSON object body, read leniently: numbers may arrive as strings ("12"), the text "null" or a
 * blank string counts as absent, and an empty or non-object body is {}.
 */
final class Req {
    final JsonObject o;

    Req(JsonObject o) { this.o = o; }

    static Req parse(byte[] raw) {
        String s = raw == null ? "" : new String(raw, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new Req(new JsonObject());
        try {
            JsonReader r = new JsonReader(new StringReader(s));
            r.setLenient(true);
            JsonElement e = JsonParser.parseReader(r);
            return new Req(e.isJsonObject() ? e.getAsJsonObject() : new JsonObject());
        } catch (RuntimeException e) {
            return new Req(new JsonObject());
        }
    }

    String str(String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        s = s.trim();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    String str(String k, String def) {
        String s = str(k);
        return s == null ? def : s;
    }

    String need(String k) {
        String s = str(k);
        if (s == null) throw new StubServer.ApiError(400, k + " is required");
        return s;
    }

    Double dbl(String k) {
        String s = str(k);
        if (s == null) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, k + " must be a number");
        }
    }

    Long lng(String k) {
        Double d = dbl(k);
        return d == null ? null : Math.round(d);
    }

    Integer integer(String k) {
        Double d = dbl(k);
        return d == null ? null : (int) Math.round(d);
    }

    long needLong(String k) {
        Long v = lng(k);
        if (v == null) throw new StubServer.ApiError(400, k + " is required");
        return v;
    }

    int integer(String k, int def) {
        Integer v = integer(k);
        return v == null ? def : v;
    }

    Boolean bool(String k) {
        String s = str(k);
        return s == null ? null : (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    /** An array, also when it was sent as the text of an array ("[[1, 2], [3]]"). */
    JsonArray arr(String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        String s = str(k);
        if (s == null) return null;
        JsonElement p = Req.parse(("{\"a\":" + s + "}").getBytes(StandardCharsets.UTF_8)).o.get("a");
        return p != null && p.isJsonArray() ? p.getAsJsonArray() : null;
    }

    /** The body without the keys that the app's interceptor merges into every request. */
    JsonObject own() {
        JsonObject c = o.deepCopy();
        c.remove("deviceOs");
        c.remove("appVersion");
        c.remove("appId");
        return c;
    }
}
