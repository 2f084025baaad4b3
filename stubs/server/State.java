// Part of the backend stand-in (see Backend.java): the in-memory state, seeded from seed.json, with the lookups the
// handlers share (sessions and tokens, users, countries, zones, stores, products).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class State {
    static final long TOKEN_LIFETIME = 5 * 3600;

    final JsonObject db;
    /** access token -> session {userId (absent for guests), refreshToken, createdAt, expiresIn, cartToken} */
    final Map<String, JsonObject> sessions = new HashMap<>();
    /** refresh token -> access token it was issued with */
    final Map<String, String> refreshTokens = new HashMap<>();
    /** cart token -> server copy of a cart (namespace, owner, country, and the cart body the app last sent) */
    final Map<String, JsonObject> carts = new HashMap<>();
    /** phone number (digits) -> last one-time code sent to it */
    final Map<String, String> otps = new HashMap<>();
    /** habitat access token -> user id; Unity token -> user id */
    final Map<String, String> habitatTokens = new HashMap<>();
    final Map<String, String> unityTokens = new HashMap<>();
    /** Billing stand-in: card charges are unpaid until a test's own call sets them paid. */
    boolean cardChargesPaid;
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    private State(JsonObject db) {
        this.db = db;
        nextId = Math.max(5000, J.integer(J.o(db, "config"), "firstId"));
    }

    static State load() throws IOException {
        try (Reader r = seedReader()) {
            return new State(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    /** seed.json from -Ddornemex.backend.seed, the class path (stubs/server/seed.json) or stubs/server/ above the working dir. */
    private static Reader seedReader() throws IOException {
        String prop = System.getProperty("dornemex.backend.seed");
        if (prop != null) return Files.newBufferedReader(new File(prop).toPath(), StandardCharsets.UTF_8);
        InputStream in = State.class.getResourceAsStream("/stubs/server/seed.json");
        if (in == null) in = State.class.getResourceAsStream("seed.json");
        if (in != null) return new InputStreamReader(in, StandardCharsets.UTF_8);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
        }
        throw new IOException("stubs/server/seed.json not found (set -Ddornemex.backend.seed)");
    }

    // ---------------------------------------------------------------- ids and tokens

    int newId() {
        return ++nextId;
    }

    String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A Firebase custom token (JWT, HS256 over the secret -Ddornemex.firebase.secret) for the given uid. */
    static String firebaseToken(String uid, long expires) {
        try {
            Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
            String header = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            JsonObject payload = J.obj("v", 0, "iat", now(), "exp", expires, "d", J.obj("uid", uid));
            String body = enc.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("dornemex.firebase.secret", "dornemex-firebase-secret")
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = enc.encodeToString(mac.doFinal((header + "." + body).getBytes(StandardCharsets.UTF_8)));
            return header + "." + body + "." + sig;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a session for a user (userId) or a guest (null) and returns it. */
    JsonObject openSession(String userId, String cartToken) {
        String access = randomToken();
        String refresh = randomToken();
        JsonObject s = J.obj("accessToken", access, "refreshToken", refresh, "userId", userId,
                "createdAt", now(), "expiresIn", TOKEN_LIFETIME, "cartToken", cartToken);
        sessions.put(access, s);
        refreshTokens.put(refresh, access);
        return s;
    }

    JsonObject sessionFor(String accessToken) {
        JsonObject s = sessions.get(accessToken);
        if (s == null) return null;
        if (J.num(s, "createdAt") + J.num(s, "expiresIn") < now()) return null;
        return s;
    }

    JsonObject userForToken(String accessToken) {
        JsonObject s = sessionFor(accessToken);
        return s == null ? null : user(J.str(s, "userId"));
    }

    void revoke(String accessToken) {
        JsonObject s = sessions.remove(accessToken);
        if (s != null) refreshTokens.remove(J.str(s, "refreshToken"));
    }

    // ---------------------------------------------------------------- users

    JsonArray users() {
        return J.a(db, "users");
    }

    JsonObject user(String id) {
        return id == null ? null : J.find(users(), "id", id);
    }

    JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : J.objs(users())) if (email.trim().equalsIgnoreCase(J.str(u, "email"))) return u;
        return null;
    }

    JsonObject userByPhone(String countryCode, String number) {
        for (JsonObject u : J.objs(users())) {
            for (JsonObject p : J.objs(u, "phoneNumbers")) {
                if (number != null && number.equals(J.str(p, "number"))
                        && (countryCode == null || countryCode.replace("+", "").equals(J.str(p, "countryCode", "").replace("+", "")))) {
                    return u;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- countries and zones

    JsonArray countries() {
        return J.a(db, "countries");
    }

    JsonObject country(String cc) {
        if (cc == null) return null;
        for (JsonObject c : J.objs(countries())) if (cc.equalsIgnoreCase(J.str(c, "countryCode"))) return c;
        return null;
    }

    String defaultCountry() {
        return J.str(J.objs(countries()).get(0), "countryCode");
    }

    String currency(String cc) {
        JsonObject c = country(cc);
        return c == null ? "SGD" : J.str(c, "currency");
    }

    List<JsonObject> zones() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : J.objs(countries())) {
            for (JsonObject z : J.objs(c, "zones")) {
                JsonObject zone = z.deepCopy();
                zone.addProperty("countryCode", J.str(c, "countryCode"));
                all.add(zone);
            }
        }
        return all;
    }

    JsonObject zone(String id) {
        for (JsonObject z : zones()) if (String.valueOf(id).equals(J.str(z, "id"))) return z;
        return null;
    }

    /** The zone whose coverage polygon holds the point, or whose postal-code prefixes match; null when not served. */
    JsonObject zoneAt(Double lat, Double lng, String postalCode) {
        if (lat != null && lng != null) {
            for (JsonObject z : zones()) if (inside(J.a(z, "polygon"), lat, lng)) return z;
        }
        if (postalCode != null && !postalCode.isEmpty()) {
            for (JsonObject z : zones()) {
                for (JsonElement prefix : J.a(z, "postalCodePrefixes")) {
                    if (postalCode.startsWith(prefix.getAsString())) return z;
                }
            }
        }
        return null;
    }

    /** Ray casting over a polygon given as [[lat, lng], ...]. */
    static boolean inside(JsonArray polygon, double lat, double lng) {
        boolean in = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double yi = polygon.get(i).getAsJsonArray().get(0).getAsDouble(), xi = polygon.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = polygon.get(j).getAsJsonArray().get(0).getAsDouble(), xj = polygon.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** Public shape of a zone (the app's Zone model). */
    static JsonObject zoneView(JsonObject z) {
        return z == null ? null : J.pick(z, "id", "name", "countryCode", "coverageId", "timeZone");
    }

    // ---------------------------------------------------------------- stores, departments, products

    JsonArray stores() {
        return J.a(db, "stores");
    }

    JsonObject store(String idOrSlug) {
        if (idOrSlug == null) return null;
        for (JsonObject s : J.objs(stores())) {
            if (idOrSlug.equals(J.str(s, "id")) || idOrSlug.equals(J.str(s, "storeId")) || idOrSlug.equalsIgnoreCase(J.str(s, "slug"))) {
                return s;
            }
        }
        return null;
    }

    /** Stores of a country and service type; with a point, only those whose zones cover it. */
    List<JsonObject> storesFor(String cc, String serviceType, Double lat, Double lng) {
        JsonObject zone = lat == null || lng == null ? null : zoneAt(lat, lng, null);
        List<JsonObject> r = new ArrayList<>();
        if (lat != null && lng != null && zone == null) return r;
        for (JsonObject s : J.objs(stores())) {
            if (cc != null && !cc.equalsIgnoreCase(J.str(s, "countryCode"))) continue;
            if (serviceType != null && !serviceType.equalsIgnoreCase(J.str(s, "serviceType"))) continue;
            if (zone != null && !J.contains(J.a(s, "zoneIds"), J.str(zone, "id"))) continue;
            r.add(s);
        }
        return r;
    }

    /** The app's Brand shape of a store (departments left out unless asked for). */
    JsonObject brandView(JsonObject s, boolean withDepartments) {
        JsonObject b = J.without(s, "zoneIds", "hours", "departments", "countryCode");
        if (withDepartments) b.add("departments", departmentsView(s));
        b.addProperty("closed", !isOpen(s));
        // traits such as a holiday opening; the stores of the seed have none
        if (!b.has("brandTraits")) b.add("brandTraits", new JsonArray());
        return b;
    }

    boolean isOpen(JsonObject s) {
        if (J.bool(s, "officialClosed")) return false;
        JsonArray hours = J.a(s, "hours");
        if (hours.size() < 2) return true;
        int hour = java.time.LocalTime.now().getHour();
        return hour >= hours.get(0).getAsInt() && hour < hours.get(1).getAsInt();
    }

    JsonArray departmentsView(JsonObject s) {
        JsonArray r = new JsonArray();
        for (JsonObject d : J.objs(s, "departments")) {
            JsonObject dv = d.deepCopy();
            int count = 0;
            for (JsonObject p : productsOfStore(J.str(s, "id"))) if (J.str(d, "id").equals(J.str(p, "departmentId"))) count++;
            dv.addProperty("productsCount", count);
            r.add(dv);
        }
        return r;
    }

    JsonObject department(String id) {
        for (JsonObject s : J.objs(stores())) {
            JsonObject d = J.find(J.a(s, "departments"), "id", id);
            if (d != null) {
                JsonObject copy = d.deepCopy();
                copy.addProperty("storeId", J.str(s, "id"));
                return copy;
            }
        }
        return null;
    }

    JsonObject category(String id) {
        for (JsonObject s : J.objs(stores())) {
            for (JsonObject d : J.objs(s, "departments")) {
                JsonObject c = J.find(J.a(d, "categories"), "id", id);
                if (c != null) {
                    JsonObject copy = c.deepCopy();
                    copy.addProperty("departmentId", J.str(d, "id"));
                    copy.addProperty("storeId", J.str(s, "id"));
                    return copy;
                }
            }
        }
        return null;
    }

    JsonArray products() {
        return J.a(db, "products");
    }

    JsonObject product(String id) {
        return J.find(products(), "id", id);
    }

    List<JsonObject> productsOfStore(String storeId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : J.objs(products())) if (String.valueOf(storeId).equals(J.str(p, "storeId"))) r.add(p);
        return r;
    }

    /** The app's Product shape: stock decides status and maxQuantity, prices in the store currency. */
    JsonObject productView(JsonObject p) {
        JsonObject v = J.without(p, "stock", "storeId", "departmentId", "categoryId", "recommendations", "keywords");
        int stock = J.integer(p, "stock");
        v.addProperty("status", stock > 0 ? "status_available" : "status_out_of_stock");
        v.addProperty("maxQuantity", stock);
        if (!v.has("normalPrice")) v.addProperty("normalPrice", J.num(p, "price"));
        v.addProperty("amount", J.num(p, "price"));
        if (!v.has("amountPerUnit")) v.addProperty("amountPerUnit", 1);
        JsonObject s = store(J.str(p, "storeId"));
        if (s != null) {
            v.addProperty("currency", currency(J.str(s, "countryCode")));
            v.addProperty("brandSlug", J.str(s, "slug"));
            v.addProperty("catalogId", J.str(s, "catalogId"));
            v.addProperty("storeId", J.str(s, "id"));
            v.addProperty("departmentId", J.str(p, "departmentId"));
            v.addProperty("categoryId", J.str(p, "categoryId"));
        }
        return v;
    }

    JsonArray productViews(Iterable<JsonObject> ps) {
        JsonArray a = new JsonArray();
        for (JsonObject p : ps) a.add(productView(p));
        return a;
    }

    /** Products whose title, brand, category or keywords match all words of the query. */
    List<JsonObject> search(String storeId, String query, String serviceType, String cc) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : J.objs(products())) {
            JsonObject s = store(J.str(p, "storeId"));
            if (s == null) continue;
            if (storeId != null && !storeId.equals(J.str(s, "id")) && !storeId.equals(J.str(s, "catalogId"))) continue;
            if (serviceType != null && !serviceType.equalsIgnoreCase(J.str(s, "serviceType"))) continue;
            if (cc != null && !cc.equalsIgnoreCase(J.str(s, "countryCode"))) continue;
            JsonObject cat = category(J.str(p, "categoryId"));
            String text = J.str(p, "title", "") + " " + J.str(p, "productBrand", "") + " " + J.str(p, "keywords", "")
                    + " " + (cat == null ? "" : J.str(cat, "title", ""));
            if (query == null || J.matches(text, query)) r.add(p);
        }
        return r;
    }
}
