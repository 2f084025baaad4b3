// Part of the backend stand-in (see Backend.java): the habitat host (office/condo locations, the habitat user and its
// tokens, packages) and the main API's habitat (offline / Scan & Go) checkout.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class HabitatApi {
    private HabitatApi() {
    }

    static void register(Backend b) {
        // GetHabitatTokenRequest: an authorization code (from /oauth/authorizations) for a habitat JWT {id, exp}.
        b.on("habitat", "POST", "/api/v1/users/token", c -> {
            String code = c.need("code");
            JsonObject auth = J.find(J.a(c.st.db, "authCodes"), "code", code);
            if (auth == null || J.bool(auth, "used")) throw new Backend.ApiError(401, "Invalid authorization code");
            auth.addProperty("used", true);
            JsonObject u = c.st.user(J.str(auth, "userId"));
            long exp = State.now() + State.TOKEN_LIFETIME;
            String token = jwt(J.obj("id", J.integer(u, "id"), "exp", exp));
            c.st.habitatTokens.put(token, J.str(u, "id"));
            return J.obj("accessToken", token, "expiresIn", State.TOKEN_LIFETIME, "userId", J.integer(u, "id"));
        });
        b.on("habitat", "GET", "/api/v1/users/{id}", c -> habitatUser(c, user(c)));
        b.on("habitat", "PUT", "/api/v1/users/{id}", c -> {
            JsonObject u = user(c);
            JsonObject h = J.o(u, "habitat");
            if (h == null) u.add("habitat", h = new JsonObject());
            JsonObject body = c.json();
            for (String k : new String[]{"inStore", "hasScanNGo", "paymentDeviceId", "paymentDeviceCode", "paymentMethod", "cartToken", "locale"}) {
                if (body.has(k) && !body.get(k).isJsonNull()) h.add(k, body.get(k));
            }
            if (body.has("currentLocationID")) h.addProperty("locationId", J.str(body, "currentLocationID"));
            JsonObject loc = J.o(body, "location");
            if (loc != null && J.str(loc, "id") != null) h.addProperty("locationId", J.str(loc, "id"));
            return habitatUser(c, u);
        });
        // GetHabitatQRCodeTokenRequest: a short-lived token for the user's exit / pick-up QR code.
        b.on("habitat", "GET", "/api/v1/users/{id}/token", c -> {
            JsonObject u = user(c);
            long exp = State.now() + 60;
            return J.obj("accessToken", jwt(J.obj("id", J.integer(u, "id"), "exp", exp, "qr", true)), "expiresIn", 60);
        });
        // GetHabitatPackagesRequest: the user's parcels (habitat orders) by status.
        b.on("habitat", "GET", "/api/v1/transport_units", c -> {
            JsonObject u = user(c);
            JsonArray r = new JsonArray();
            for (JsonObject o : OrderApi.userOrders(c.st, u)) {
                if (!"habitat".equals(J.str(o, "serviceType"))) continue;
                for (JsonObject f : J.objs(o, "orderFulfillments")) {
                    int status = "completed".equals(J.str(f, "fulfillmentStatus")) ? 5 : 0;
                    if (!c.all("status[]").isEmpty() && !c.all("status[]").contains(String.valueOf(status))) continue;
                    r.add(J.obj("id", "TU" + J.str(f, "id"), "containerId", "C" + J.str(f, "id"), "userId", J.integer(u, "id"),
                            "orderId", J.integer(o, "id"), "locationId", 1, "retailType", 0, "cartToken", J.str(o, "cartToken"), "status", status,
                            "estimatePickupTime", J.str(f, "expectedDeliveryTime")));
                }
            }
            return J.obj("transportUnits", r);
        });
        // HabitatLocationRequest: locations whose radius holds the point.
        b.on("habitat", "GET", "/api/v2/locations", c -> {
            Double lat = J.dbl(c.p("lat")), lng = J.dbl(c.p("lng"));
            JsonArray r = new JsonArray();
            for (JsonObject loc : J.objs(J.a(c.st.db, "habitatLocations"))) {
                if (lat != null && lng != null && distanceMeters(lat, lng, J.num(loc, "latitude"), J.num(loc, "longitude")) > J.num(loc, "radius")) continue;
                r.add(locationView(c.st, loc));
            }
            return J.obj("locations", r);
        });

        // HabitatCheckoutRequest: the Scan & Go / offline cart (raw JSON body) paid on a card or the wallet.
        b.api("POST", "/api/habitat/checkout", c -> {
            JsonObject u = c.user();
            JsonObject body = c.json();
            String method = c.p("paymentMethod", "credit_card");
            String token = J.str(body, "cartToken");
            JsonObject cart = token == null ? null : c.st.carts.get(token);
            if (cart == null) {
                cart = CartApi.newCart(c.st, J.str(u, "id"), "habitat", c.p("countryCode", c.country()));
                token = J.str(cart, "token");
            }
            cart.add("data", body.has("brand-carts") || body.has("brandCarts") ? body : J.obj("brand-carts", body));
            JsonObject order = OrderApi.checkout(c, u, token, method, c.p("payment_device_code"));
            JsonArray ids = new JsonArray();
            for (JsonObject f : J.objs(order, "orderFulfillments")) {
                f.addProperty("offline", true);
                ids.add(J.integer(f, "id"));
            }
            JsonObject card = null;
            for (JsonObject d : J.objs(u, "paymentDevices")) if (J.str(d, "code").equals(c.p("payment_device_code"))) card = d;
            return J.obj("orderId", J.integer(order, "id"), "userId", J.integer(u, "id"), "cardSuffix", card == null ? null : J.str(card, "accountMask"),
                    "amount", J.str(order, "totalAmount"), "transactionTime", J.str(order, "createdAt"), "orderFulfillmentIds", ids);
        });
    }

    /** The habitat user from accessToken (a habitat JWT). */
    private static JsonObject user(Backend.Call c) {
        String token = c.p("accessToken");
        String id = token == null ? null : c.st.habitatTokens.get(token);
        JsonObject u = c.st.user(id);
        if (u == null) throw new Backend.ApiError(401, "Invalid habitat access token");
        if (c.var("id") != null && !c.var("id").equals(J.str(u, "id"))) throw new Backend.ApiError(403, "Not this user");
        return u;
    }

    private static JsonObject habitatUser(Backend.Call c, JsonObject u) {
        JsonObject h = J.o(u, "habitat");
        JsonObject v = J.obj("id", J.integer(u, "id"), "backendReferenceId", J.integer(u, "id"), "name", J.str(u, "name"), "email", J.str(u, "email"),
                "phoneNumber", J.str(AccountApi.userView(c, u), "mobileNumber"), "locale", J.str(u, "locale", "en"), "role", 0);
        if (h != null) {
            for (String k : new String[]{"inStore", "hasScanNGo", "paymentDeviceId", "paymentDeviceCode", "paymentMethod", "cartToken", "locale"}) {
                if (h.has(k)) v.add(k, h.get(k));
            }
            JsonObject loc = J.find(J.a(c.st.db, "habitatLocations"), "id", J.str(h, "locationId"));
            if (loc == null) {
                for (JsonObject l : J.objs(J.a(c.st.db, "habitatLocations"))) if (J.str(h, "locationId", "-").equals(String.valueOf(numericId(l)))) loc = l;
            }
            if (loc != null) v.add("location", locationView(c.st, loc));
        }
        return v;
    }

    static JsonObject locationView(State st, JsonObject loc) {
        JsonArray essentials = new JsonArray(), restaurants = new JsonArray(), scanAndGo = new JsonArray();
        for (JsonElement id : J.a(loc, "storeIds")) {
            JsonObject s = st.store(id.getAsString());
            if (s == null) continue;
            if ("restaurant".equals(J.str(s, "habitatRole"))) restaurants.add(id);
            else essentials.add(id);
            if (J.contains(J.a(s, "shippingModes"), "scan_and_go")) scanAndGo.add(id);
        }
        // The app reads a location id as a number (HabitatLocationController, deep links).
        return J.obj("id", String.valueOf(numericId(loc)), "name", J.str(loc, "name"), "locationType", "office".equals(J.str(loc, "type")) ? 1 : 2,
                "geoLoc", J.obj("lat", J.num(loc, "latitude"), "lng", J.num(loc, "longitude")),
                "storeInfo", J.obj("essentials", essentials, "restaurants", restaurants, "scanAndGo", scanAndGo));
    }

    private static int numericId(JsonObject loc) {
        return Integer.parseInt(J.str(loc, "id").replaceAll("\\D", "0"));
    }

    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String jwt(JsonObject payload) {
        try {
            Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
            String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String body = enc.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("habitat-local".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return head + "." + body + "." + enc.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
