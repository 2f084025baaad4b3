// Part of the backend stand-in (see Backend.java): payment methods and gateways, saved cards (payment devices), card
// tokenisation signatures and 3-D Secure. Card charges are "unpaid" unless a test sets them paid
// (Backend#setCardChargesPaid); only then does a card payment or card 3-D Secure check succeed.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PaymentApi {
    private PaymentApi() {
    }

    static void register(Backend b) {
        // PaymentMethodRequest: methods allowed for the country (cash only up to 200, Google Pay where the card gateway
        // takes its tokens) and the user's wallet.
        b.api("GET", "/api/checkout/payment_methods", c -> {
            JsonObject u = c.user();
            String cc = c.country();
            double amount = J.dbl(c.p("order_amount", "0")) == null ? 0 : J.dbl(c.p("order_amount", "0"));
            String cartToken = c.p("cart_token");
            if (cartToken != null && c.st.carts.containsKey(cartToken)) {
                JsonObject cart = c.st.carts.get(cartToken);
                amount = J.num(J.o(CartApi.calculate(c, cart, CartApi.data(cart), null), "cart"), "total");
                cc = J.str(cart, "countryCode", cc);
            }
            JsonObject all = J.obj("allow_types", J.arr("*"), "reject_types", new JsonArray(), "otp_enabled", false);
            // cards go through 3-D Secure where the user holds a card of the country's gateway that requires it
            JsonObject card = all.deepCopy();
            for (JsonObject d : J.objs(u, "paymentDevices")) {
                if (gatewayOf(cc).equals(J.str(d, "gateway")) && "required".equals(J.str(d, "threeDSecureStatus"))) card.addProperty("otp_enabled", true);
            }
            JsonObject r = J.obj("credit_card", card);
            if (amount <= 200) r.add("cash", all.deepCopy());
            if ("stripe".equals(gatewayOf(cc))) r.add("android_pay", all.deepCopy());
            if (MiscApi.enabled(c, "DORTEDOR") || "SG".equals(cc)) {
                if (J.bool(J.o(u, "wallet"), "termsAccepted")) r.add("dortedor", all.deepCopy());
            }
            return r;
        });

        // PaymentGatewayRequest: the card gateway of the country and the user's saved cards for it.
        b.api("GET", "/api/payment_gateways", c -> {
            JsonObject u = c.user();
            String gateway = gatewayOf(c.country());
            JsonArray devices = new JsonArray();
            for (JsonObject d : J.objs(u, "paymentDevices")) {
                if (gateway.equals(J.str(d, "gateway", gateway))) devices.add(deviceView(d));
            }
            String key = "pk_local_" + c.country().toLowerCase();
            return J.obj("payment_gateway", J.obj("name", gateway, "publishableKey", key, "publishable_key", key,
                    "androidPayKey", "gp_local_" + c.country().toLowerCase(), "android_pay_key", "gp_local_" + c.country().toLowerCase()),
                    "payment_devices", devices, "enable_auto_debit", false);
        });

        // CreatePaymentDeviceRequest: a card token (payment_source) becomes a saved card; cards requiring 3-D Secure
        // answer otp_required with a source to confirm.
        b.api("POST", "/api/payment_devices", c -> {
            JsonObject u = c.user();
            String source = c.need("payment_source");
            JsonObject device = newDevice(c, u, source);
            if ("required".equals(J.str(device, "threeDSecureStatus"))) {
                device.addProperty("status", "pending_3ds");
                device.addProperty("active", false);
                String sourceId = "src_3ds_" + J.str(device, "id");
                device.addProperty("threeDSecureSourceId", sourceId);
                return J.obj("result", "otp_required", "data", J.obj("paymentDevice", deviceView(device),
                        "three_d_secure_source", threeDSource(c, sourceId, c.p("redirect_url"))));
            }
            return J.obj("result", "success", "data", J.obj("paymentDevice", deviceView(device)));
        });

        // FinishOTPCheckingRequest: a confirmed 3-D Secure source activates its card (when charges are paid).
        b.api("POST", "/api/payment_devices/finish_otp_checking", c -> {
            JsonObject u = c.user();
            String sourceId = c.need("three_d_secure_source");
            for (JsonObject d : J.objs(u, "paymentDevices")) {
                if (sourceId.equals(J.str(d, "threeDSecureSourceId"))) {
                    if (!c.st.cardChargesPaid) throw new Backend.ApiError(402, "The card could not be verified.");
                    d.addProperty("status", "active");
                    d.addProperty("active", true);
                    return deviceView(d);
                }
            }
            throw new Backend.ApiError(404, "Card not found");
        });

        // MembershipThreeDSecureRequest: a 3-D Secure source for charging a saved card.
        b.api("POST", "/api/payment_devices/{id}/request_otp", c -> {
            JsonObject u = c.user();
            JsonObject d = device(u, c.var("id"));
            String sourceId = "src_3ds_" + J.str(d, "id") + "_" + c.st.newId();
            d.addProperty("threeDSecureSourceId", sourceId);
            return J.obj("result", "otp_required", "data", J.obj("paymentDevice", deviceView(d),
                    "three_d_secure_source", threeDSource(c, sourceId, c.p("redirect_url"))));
        });

        // DeletePaymentDeviceRequest.
        b.api("DELETE", "/api/payment_devices/{id}", c -> {
            JsonObject u = c.user();
            if (!J.removeIf(J.a(u, "paymentDevices"), d -> c.var("id").equals(J.str(d, "id")))) throw new Backend.ApiError(404, "Card not found");
            return J.obj("status", AccountApi.ok("Card removed"));
        });

        // CybsSignTokenRequest: signed fields for the card tokenisation form.
        b.api("POST", "/api/cybersource/sign_tokenization_params", c -> {
            c.user();
            String ref = "ref" + c.st.newId();
            // The signature is the hex hash code of the reference and card type, with no secret
            // key, unlike CyberSource Secure Acceptance, which signs the listed signed_field_names
            // as name=value pairs by HMAC-SHA256 in Base64.
            return J.obj("access_key", "local-access-key", "profile_id", "local-profile", "transaction_uuid", ref, "reference_number", ref,
                    "signed_date_time", java.time.Instant.now().toString().replaceAll("\\.\\d+", ""), "locale", "en",
                    "transaction_type", "create_payment_token", "currency", c.st.currency(c.p("countryCode", c.country())),
                    "payment_method", "card", "card_type", c.p("cardType"), "signed_field_names",
                    "access_key,profile_id,transaction_uuid,signed_field_names,signed_date_time,locale,transaction_type,reference_number,currency",
                    "signature", Integer.toHexString((ref + c.p("cardType")).hashCode()));
        });

        // UnitySignParamsRequest: a Unity token (the JSON of {public_key, token, expire_at} the wallet SDK stores).
        b.api("POST", "/api/unity_gateway/sign_params", c -> {
            JsonObject u = c.user();
            String token = "unity-" + c.st.randomToken();
            c.st.unityTokens.put(token, J.str(u, "id"));
            return J.obj("token", J.obj("public_key", "pk_unity_local", "token", token, "expire_at", State.now() + State.TOKEN_LIFETIME).toString());
        });

        // ThreeDSecureRequest: a 3-D Secure source for an amount on a card.
        b.api("POST", "/api/checkout/three_d_secure_objects", c -> {
            c.user();
            return threeDSource(c, "src_3ds_" + c.st.newId(), c.p("redirect_url"));
        });

        // Stripe's source retrieval, which the Stripe stand-in asks for a source the backend made: its status now.
        b.on("stripe", "GET", "/v1/sources/{id}", c -> {
            JsonObject s = J.find(J.a(c.st.db, "threeDSecureSources"), "id", c.var("id"));
            if (s == null || !J.str(s, "client_secret").equals(c.p("client_secret"))) {
                throw new Backend.ApiError(404, J.obj("error", J.obj("type", "invalid_request_error", "param", "id", "message", "No such source: " + c.var("id"))));
            }
            return J.merge(J.obj("object", "source", "type", "three_d_secure", "flow", "redirect", "usage", "single_use", "livemode", false), s);
        });

        // UnityOtpRequest: a Unity card payment of the amount (cents) asks for a one-time password where the card
        // requires 3-D Secure, as a wallet top-up does.
        b.api("POST", "/api/checkout/unity_otp_request", c -> WalletApi.requestOtp(c, c.user(), "amount"));
    }

    static String gatewayOf(String cc) {
        return "MY".equalsIgnoreCase(cc) ? "cybersource" : "stripe";
    }

    static JsonObject device(JsonObject u, String id) {
        JsonObject d = J.find(J.a(u, "paymentDevices"), "id", id);
        if (d == null) d = J.find(J.a(u, "paymentDevices"), "code", id);
        if (d == null) throw new Backend.ApiError(404, "Card not found");
        return d;
    }

    static JsonObject deviceView(JsonObject d) {
        return J.without(d, "gateway", "threeDSecureSourceId");
    }

    /**
     * A saved card from a token; the first six and last four digits are taken from the token when it holds them, and the
     * card's 3-D Secure support from the test card with those digits ("unknown" for another card).
     */
    static JsonObject newDevice(Backend.Call c, JsonObject u, String source) {
        String digits = source.replaceAll("\\D", "");
        String mask = digits.length() >= 4 ? digits.substring(digits.length() - 4) : "0000";
        String threeDSecure = "unknown";
        for (JsonObject card : J.objs(c.st.db, "testCards")) {
            String number = J.str(card, "number");
            if (digits.length() >= 10 && number.startsWith(digits.substring(0, 6)) && number.endsWith(mask)) threeDSecure = J.str(card, "threeDSecure");
        }
        String brand = source.contains("master") ? "Mastercard" : source.contains("amex") ? "American Express" : "Visa";
        JsonObject device = J.obj("id", String.valueOf(c.st.newId()), "code", source, "priority", J.a(u, "paymentDevices").size() + 1,
                "name", brand, "externalDevCode", source, "externalUserCode", "cus_" + J.str(u, "id"), "expiration", "12/2030",
                "accountMask", mask, "status", "active", "active", true, "deviceType", "credit_card", "deviceTypeName", brand,
                "issuerIdentificationNumber", digits.length() >= 6 ? digits.substring(0, 6) : "424242", "threeDSecureStatus", threeDSecure,
                "sourceType", "card", "gateway", gatewayOf(c.p("country_code", c.country())), "timestamp", System.currentTimeMillis());
        J.a(u, "paymentDevices").add(device);
        return device;
    }

    /** A new 3-D Secure source, pending until its page (MiscApi) is passed or failed; the page returns to redirect. */
    static JsonObject threeDSource(Backend.Call c, String id, String redirect) {
        J.a(c.st.db, "threeDSecureSources").add(J.obj("id", id, "client_secret", id + "_secret", "status", "pending"));
        return J.obj("id", id, "client_secret", id + "_secret", "redirect_url",
                c.base() + "/_web/three_d_secure/" + id + (redirect == null ? "" : "?return_url=" + redirect));
    }
}
