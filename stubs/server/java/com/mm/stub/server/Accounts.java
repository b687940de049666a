// Stand-in for the app's server (used for runs and tests): accounts, login, profile and file upload.
package com.mm.stub.server;

import com.google.gson.JsonObject;
import com.mm.stub.server.StubServer.ApiError;
import com.mm.stub.server.StubServer.Call;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Accounts {
    /** /user/update/{path} -> profile field and its kind: s text, i int, d double, l long, b boolean. */
    static final String[][] FIELDS = {
        {"avatar", "avatar", "s"}, {"nick/name", "nickName", "s"}, {"gender", "gender", "i"},
        {"weight", "weight", "d"}, {"height", "height", "i"}, {"birth", "birth", "l"},
        {"wrist", "wrist", "d"}, {"hypertension", "hypertension", "b"},
    };

    private final Store s;

    Accounts(Store s) { this.s = s; }

    /** The contact that a request names: the e-mail if given, else the mobile number. */
    private static String contact(Req b) {
        String email = b.str("email");
        if (email != null) return email.toLowerCase();
        String mobile = b.str("mobile");
        if (mobile == null) throw new ApiError(400, "mobile or email is required");
        return mobile;
    }

    private Store.User create(Req b) {
        Store.User u = s.newUser();
        String email = b.str("email");
        if (email != null) u.email = email.toLowerCase();
        else {
            u.mobile = b.str("mobile", "");
            u.areaCode = b.str("areaCode", "");
        }
        return u;
    }

    private JsonObject login(Store.User u) {
        String name = J.str(u.profile, "nickName");
        if (name == null) name = !u.mobile.isEmpty() ? u.mobile : !u.email.isEmpty() ? u.email : "user" + u.id;
        return J.obj("id", u.id, "username", name, "token", s.issueToken(u), "areaCode", u.areaCode,
                "mobile", u.mobile, "email", u.email, "newUser", !u.profileDone, "newMobile", u.phone == null,
                "noPassword", u.password == null);
    }

    Object sendCode(Call c) {
        String account = contact(c.body);
        String type = c.body.str("type", "2");
        if (type.equals("3") && s.findUser(account) == null) throw new ApiError(1002, "account is not registered");
        s.issueCode(account, type);
        return true;
    }

    Object captchaLogin(Call c) {
        String account = contact(c.body);
        s.useCode(account, "2", c.body.need("captcha"));
        Store.User u = s.findUser(account);
        return login(u != null ? u : create(c.body));
    }

    Object passwordLogin(Call c) {
        Store.User u = s.findUser(c.body.need("username"));
        if (u == null || u.password == null || !u.password.equals(c.body.need("password"))) {
            throw new ApiError(1003, "wrong account or password");
        }
        return login(u);
    }

    private JsonObject external(String id) {
        for (Store.User u : s.users.values()) if (id.equals(u.externalId)) return login(u);
        Store.User u = s.newUser();
        u.externalId = id;
        return login(u);
    }

    /** One-click login: the carrier token cannot be checked offline, so gyuid is the identity. */
    Object oneClick(Call c) { return external("gy:" + c.body.need("gyuid")); }

    Object thirdLogin(Call c) { return external(c.body.need("source") + ":" + c.body.need("token")); }

    Object register(Call c) {
        String mobile = c.body.need("mobile");
        s.useCode(mobile, null, c.body.need("captcha"));
        if (s.findUser(mobile) != null) throw new ApiError(1004, "account is already registered");
        Store.User u = create(c.body);
        u.password = checkedPassword(c.body.need("password"));
        u.phone = J.obj("brand", c.body.str("deviceBrand"), "model", c.body.str("deviceModel"),
                "osVersion", c.body.str("sysVersion"));
        return String.valueOf(u.id);
    }

    private static String checkedPassword(String p) {
        if (p.length() < 6) throw new ApiError(1005, "password must have at least 6 characters");
        return p;
    }

    Object checkResetCode(Call c) {
        String account = contact(c.body);
        Store.User u = s.findUser(account);
        if (u == null) throw new ApiError(1002, "account is not registered");
        s.useCode(account, "3", c.body.need("captcha"));
        u.resetAllowed = true;
        return account;
    }

    Object resetPassword(Call c) {
        Store.User u = s.findUser(contact(c.body));
        if (u == null) throw new ApiError(1002, "account is not registered");
        if (!u.resetAllowed) throw new ApiError(1006, "verify the reset code first");
        String p = checkedPassword(c.body.need("password"));
        if (!p.equals(c.body.need("confirmPassword"))) throw new ApiError(1007, "the passwords differ");
        u.password = p;
        u.resetAllowed = false;
        return "password reset";
    }

    /** password/set and password/modify: the caller's new password. */
    Object setPassword(Call c) {
        c.user().password = checkedPassword(c.body.need("password"));
        return true;
    }

    /** type 0 checks a code sent to the current contact; type 1 binds the new contact. */
    Object checkBind(Call c) {
        Store.User u = c.user();
        String account = contact(c.body);
        s.useCode(account, "0", c.body.need("captcha"));
        boolean email = c.body.str("email") != null;
        if (c.body.integer("type", 0) == 0) {
            if (!account.equals(email ? u.email : u.mobile)) throw new ApiError(1008, "this is not your current contact");
            u.contactVerified = true;
            return true;
        }
        Store.User other = s.findUser(account);
        if (other != null && other != u) throw new ApiError(1004, "this contact belongs to another account");
        if (!(email ? u.email : u.mobile).isEmpty() && !u.contactVerified) {
            throw new ApiError(1006, "verify the current contact first");
        }
        if (email) u.email = account;
        else {
            u.mobile = account;
            u.areaCode = c.body.str("areaCode", u.areaCode);
        }
        u.contactVerified = false;
        return true;
    }

    Object registerMobile(Call c) {
        JsonObject phone = c.body.own();
        phone.addProperty("time", System.currentTimeMillis());
        s.phones.add(phone);
        if (c.uid != null && s.users.containsKey(c.uid)) s.users.get(c.uid).phone = phone;
        return String.valueOf(s.phones.size());
    }

    Object cancel(Call c) {
        s.deleteUser(c.uid());
        return true;
    }

    Object info(Call c) {
        Store.User u = c.user();
        JsonObject p = u.profile;
        String name = J.str(p, "nickName");
        return J.obj("id", u.id, "mobile", u.mobile, "username", name != null ? name : u.mobile.isEmpty() ? u.email : u.mobile,
                "email", u.email, "avatar", p.get("avatar"), "nickName", p.get("nickName"), "height", p.get("height"),
                "weight", p.get("weight"), "gender", p.get("gender"), "birth", p.get("birth"), "wrist", p.get("wrist"),
                "hypertension", p.has("hypertension") && p.get("hypertension").getAsBoolean());
    }

    /** /user/update: the profile completion after the first login. */
    Object replenish(Call c) {
        Store.User u = c.user();
        for (String[] f : FIELDS) {
            if (!f[1].equals("avatar") && !f[1].equals("nickName") && c.body.str(f[1]) != null) set(u, c.body, f[1], f[1], f[2]);
        }
        u.profileDone = true;
        return "profile saved";
    }

    Object updateField(Call c, String field, String kind) {
        set(c.user(), c.body, "value", field, kind);
        return field + " saved";
    }

    private static void set(Store.User u, Req b, String key, String field, String kind) {
        JsonObject p = u.profile;
        switch (kind) {
            case "s" -> p.addProperty(field, b.need(key));
            case "i" -> p.addProperty(field, b.integer(key));
            case "d" -> p.addProperty(field, b.dbl(key));
            case "l" -> p.addProperty(field, b.lng(key));
            default -> p.addProperty(field, Boolean.TRUE.equals(b.bool(key)));
        }
        if (field.equals("gender") && p.get("gender") != null && !p.get("gender").isJsonNull()
                && p.get("gender").getAsInt() != 0 && p.get("gender").getAsInt() != 1) {
            throw new ApiError(400, "gender must be 0 or 1");
        }
    }

    /** Clasp hole for a wrist circumference in mm, from the seed's buckle table. */
    int buckleFor(double wrist) {
        JsonObject t = s.section("buckle");
        long hole = Math.round((wrist - J.num(t, "baseWrist", 80)) / J.num(t, "stepPerHole", 15)) + (long) J.num(t, "minHole", 1);
        return (int) Math.max(J.num(t, "minHole", 1), Math.min(J.num(t, "maxHole", 10), hole));
    }

    Object buckle(Call c) {
        Double wrist = c.body.dbl("wrist");
        if (wrist == null || wrist <= 0) throw new ApiError(400, "wrist is required");
        return buckleFor(wrist);
    }

    Object wrist(Call c) {
        double w = J.num(c.user().profile, "wrist", 0);
        return J.obj("wrist", (int) Math.round(w), "buckle", w > 0 ? buckleFor(w) : null);
    }

    /** The user's family QR code: a PNG (served by /files) of the family page's link. */
    Object familyQrcode(Call c) {
        String link = c.base + "/family/join?uid=" + c.uid();
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(link, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return "{{base}}/files/" + s.addFile("family_" + c.uid() + ".png", "image/png", out.toByteArray());
        } catch (Exception e) {
            throw new ApiError(500, "QR code failed: " + e);
        }
    }

    /** Multipart upload: stores the part named "file" and answers its URL on this server. */
    Object upload(Call c) {
        c.user();
        String ctype = c.headers.getFirst("Content-Type");
        int bi = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (bi < 0) throw new ApiError(400, "multipart body expected");
        String boundary = ctype.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = c.raw;
        String firstName = null;
        String firstId = null;
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int partStart = pos + delim.length;
            if (partStart + 2 <= raw.length && raw[partStart] == '-' && raw[partStart + 1] == '-') break;
            int next = indexOf(raw, delim, partStart);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(raw, partStart, headEnd - partStart, StandardCharsets.UTF_8);
            int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
            byte[] data = Arrays.copyOfRange(raw, headEnd + 4, dataEnd);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                String type = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                String id = s.addFile(filename, type == null || type.startsWith("multipart") ? null : type, data);
                if ("file".equals(name) || firstId == null) {
                    firstName = name;
                    firstId = id;
                }
                if ("file".equals(firstName)) break;
            }
            pos = next;
        }
        if (firstId == null) throw new ApiError(400, "no file part in the upload");
        return "{{base}}/files/" + firstId;
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
