// Part of the backend stand-in (see Backend.java): app version, feature toggles, banners, tags, asset and web hosts,
// Parse installations.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MiscApi {
    private MiscApi() {
    }

    static void register(Backend b) {
        // MobileVersionCheckRequest: the latest version for the app type and OS asked for, and as "version" the oldest
        // one still served (the latest unless a minimum was set); an older app must upgrade.
        b.api("GET", "/api/mobile/version", c -> {
            String latest = J.str(J.o(c.st.db, "config"), "latestVersion");
            String minimum = J.str(J.o(c.st.db, "config"), "minimumVersion", latest);
            return J.obj("latest_version", latest, "version", minimum, "app_type", c.p("app_type", "consumer"), "os", c.p("os", "android"));
        });

        // GetFeatureToggleRequest and the typed toggle requests (live chat, peak fee, fake timeslot, scan & go,
        // verticals order, vertical home pages): {result: {enabled, variant}, values}.
        b.api("GET", "/api/feature_toggle/{key}", c -> toggle(c, c.var("key")));

        // BannersRequest: banners of the country whose tags hold all (filter=join) or any (filter=any) asked tags.
        b.api("GET", "/api/banners", c -> {
            String cc = c.country();
            List<String> tags = c.all("tags[]");
            boolean any = "any".equals(c.p("filter"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject banner : J.objs(J.a(c.st.db, "banners"))) {
                if (!cc.equalsIgnoreCase(J.str(banner, "countryCode"))) continue;
                JsonArray bt = J.a(banner, "tags");
                boolean ok = tags.isEmpty() || (any ? tags.stream().anyMatch(t -> J.contains(bt, t)) : tags.stream().allMatch(t -> J.contains(bt, t)));
                if (ok) r.add(banner);
            }
            r.sort(Comparator.comparingInt(x -> J.integer(x, "position")));
            return Backend.list(r);
        });

        // FetchTagRequest: tags of the stores of a service in the country, with their store count, matching q.
        b.api("GET", "/api/tags", c -> {
            String q = c.p("q");
            JsonObject counts = new JsonObject();
            JsonArray r = new JsonArray();
            for (JsonObject s : c.st.storesFor(c.country(), c.p("serviceType"), c.lat(), c.lng())) {
                for (JsonObject t : J.objs(s, "tags")) {
                    String key = J.str(t, "key");
                    if (q != null && !J.matches(J.str(t, "title"), q)) continue;
                    if (!counts.has(key)) {
                        JsonObject tag = t.deepCopy();
                        r.add(tag);
                        counts.add(key, tag);
                    }
                    JsonObject tag = counts.getAsJsonObject(key);
                    tag.addProperty("brandsCount", J.integer(tag, "brandsCount") + 1);
                }
            }
            int limit = c.pInt("limit", r.size());
            JsonArray limited = new JsonArray();
            for (int i = 0; i < Math.min(limit, r.size()); i++) limited.add(r.get(i));
            return J.obj("tags", limited);
        });

        // ContactUsRequest: stores the message and answers with its id.
        b.api("POST", "/api/contact_us_submissions", c -> {
            String email = c.need("email");
            String message = c.need("message");
            int id = c.st.newId();
            J.a(c.st.db, "contactUs").add(J.obj("id", id, "name", c.p("name"), "email", email, "subject", c.p("subject"),
                    "message", message, "countryCode", c.p("countryCode"), "serviceType", c.p("serviceType")));
            return J.obj("id", id, "name", c.p("name"), "email", email, "subject", c.p("subject"), "message", message,
                    "status", J.obj("code", "200", "message", "Thank you, we will get back to you soon.", "success", true));
        });

        // Asset host: the coverage polygon of a zone or, for a country code (the map's CoverageAreaPolygonRequest), of all
        // the country's zones; images for any other path.
        b.on("assets", "GET", "/country_service_area/{file}", c -> {
            String id = c.var("file").replaceAll("(?i)\\.json$", "");
            JsonArray features = new JsonArray();
            for (JsonObject z : c.st.zones()) {
                if (id.equalsIgnoreCase(J.str(z, "coverageId")) || id.equalsIgnoreCase(J.str(z, "countryCode"))) features.add(geoJson(z));
            }
            if (features.size() == 0) throw new Backend.ApiError(404, "No coverage area " + id);
            return J.obj("type", "FeatureCollection", "features", features);
        });
        for (int depth = 1; depth <= 8; depth++) {
            StringBuilder p = new StringBuilder();
            for (int i = 0; i < depth; i++) p.append("/{p").append(i).append("}");
            b.on("assets", "GET", p.toString(), c -> image(c.path));
        }

        // The card issuer's 3-D Secure page of a source the backend made: passing or failing it sets the source's status,
        // then the browser goes back to the app's return_url with the source.
        b.on("web", "GET", "/three_d_secure/{id}", c -> {
            threeDSecureSource(c);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>3-D Secure</title></head><body><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"return_url\" value=\"" + c.p("return_url", "").replace("\"", "&quot;") + "\">"
                    + "<button name=\"result\" value=\"chargeable\">Confirm</button><button name=\"result\" value=\"failed\">Fail</button></form></body></html>";
            return new Backend.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        b.on("web", "POST", "/three_d_secure/{id}", c -> {
            JsonObject s = threeDSecureSource(c);
            if ("pending".equals(J.str(s, "status"))) s.addProperty("status", "chargeable".equals(c.need("result")) ? "chargeable" : "failed");
            String back = c.need("return_url");
            c.ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "source=" + J.str(s, "id")
                    + "&client_secret=" + J.str(s, "client_secret"));
            c.status = 302;
            return new Backend.Raw(new byte[0], "text/plain");
        });

        // Website host (WebActivity relative paths, terms pages): a small HTML page titled after the path.
        for (int depth = 1; depth <= 4; depth++) {
            StringBuilder p = new StringBuilder();
            for (int i = 0; i < depth; i++) p.append("/{p").append(i).append("}");
            b.on("web", "GET", p.toString(), c -> page(c.path));
        }

        // Parse server: installations are accepted and kept.
        b.on("parse", "POST", "/classes/_Installation", c -> installation(c, null));
        b.on("parse", "PUT", "/classes/_Installation/{id}", c -> installation(c, c.var("id")));
    }

    /** One toggle: enabled for the asked country (and all countries when it names none), or as the signed-in user's own toggles say; values as seeded. */
    static JsonObject toggle(Backend.Call c, String key) {
        JsonObject t = J.o(J.o(c.st.db, "toggles"), key);
        boolean enabled = false;
        JsonElement values = null;
        String variant = "v1";
        if (t != null) {
            enabled = J.bool(t, "enabled");
            String cc = c.p("input[country]");
            JsonArray countries = t.has("countries") ? J.a(t, "countries") : null;
            if (enabled && cc != null && countries != null) enabled = J.contains(countries, cc);
            JsonObject own = c.userOrNull() == null ? null : J.o(c.userOrNull(), "toggles");
            if (own != null && own.has(key)) enabled = J.bool(own, key);
            values = t.get("values");
            variant = J.str(t, "variant", "v1");
        }
        if (values == null) values = new com.google.gson.JsonPrimitive(enabled);
        return J.obj("key", key, "result", J.obj("enabled", enabled, "variant", enabled ? variant : "v1"), "values", values,
                "enabled", enabled);
    }

    static boolean enabled(Backend.Call c, String key) {
        return J.bool(J.o(toggle(c, key), "result"), "enabled");
    }

    private static JsonObject geoJson(JsonObject zone) {
        JsonArray ring = new JsonArray();
        for (JsonElement pt : J.a(zone, "polygon")) {
            JsonArray latLng = pt.getAsJsonArray();
            ring.add(J.arr(latLng.get(1), latLng.get(0)));
        }
        ring.add(ring.get(0).deepCopy());
        return J.obj("type", "Feature", "properties", J.obj("id", J.str(zone, "coverageId"), "name", J.str(zone, "name")),
                "geometry", J.obj("type", "Polygon", "coordinates", J.arr(ring)));
    }

    /** A 64x64 PNG (a banner 64x32, as wide as banners are) whose colour is derived from the path, so each asset looks distinct. */
    static Backend.Raw image(String path) throws IOException {
        int size = 64, height = path.contains("/banners/") ? 32 : size;
        BufferedImage img = new BufferedImage(size, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, 0x404040 | (path.hashCode() & 0xBFBFBF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Backend.Raw(out.toByteArray(), "image/png");
    }

    private static JsonObject threeDSecureSource(Backend.Call c) {
        JsonObject s = J.find(J.a(c.st.db, "threeDSecureSources"), "id", c.var("id"));
        if (s == null) throw new Backend.ApiError(404, "No such source: " + c.var("id"));
        return s;
    }

    static Backend.Raw page(String path) {
        String title = path.replaceAll("^/+", "").replaceAll("[-_/]+", " ").trim();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>This page is served by the local replacement of the website.</p></body></html>";
        return new Backend.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static JsonObject installation(Backend.Call c, String id) {
        String objectId = id == null ? "inst" + c.st.newId() : id;
        JsonObject inst = J.merge(J.obj("objectId", objectId), c.json());
        // Every call, a PUT included, appends a new record, and no objectId is checked. Parse
        // Server instead updates the stored installation on PUT and answers an unknown objectId
        // with an error.
        J.a(c.st.db, "installations").add(inst);
        if (id == null) c.status = 201;
        return J.obj("objectId", objectId, "createdAt", isoNow(), "updatedAt", isoNow());
    }

    static String isoNow() {
        return java.time.Instant.now().toString();
    }
}
