// Part of the backend stand-in (see Backend.java): the e-wallet (DorteDor) host and the Unity card host: wallet
// tokens, terms of use, accounts and balances, transactions, top-ups (card top-ups go through the billing stand-in),
// transfers and gifts, QR payments, PIN, banks and withdrawals, cashback, marketplace promotions, the card issuer's OTP page.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

final class WalletApi {
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private WalletApi() {
    }

    static void register(Backend b) {
        // termsAndConditionStatus: asked by main-app customer id, before any wallet session.
        b.on("dortedor", "GET", "/api/dornemex/term_of_usage_agreements", c -> {
            JsonObject u = c.st.user(c.p("customer_id"));
            String status = u == null ? "no_user_account" : J.bool(J.o(u, "wallet"), "termsAccepted") ? "accepted" : "not_accepted";
            return J.obj("status", status);
        });
        // token: an authorization code (from the main API's /oauth/authorizations) for a wallet session.
        b.on("dortedor", "POST", "/api/dornemex/tokens", c -> {
            JsonObject auth = J.find(J.a(c.st.db, "authCodes"), "code", c.need("code"));
            if (auth == null || J.bool(auth, "used")) throw error(401, "invalid_grant", "The authorization code is not valid.");
            auth.addProperty("used", true);
            JsonObject u = c.st.user(J.str(auth, "userId"));
            JsonObject s = c.st.openSession(J.str(u, "id"), null);
            c.status = 201;
            return J.obj("access_token", J.str(s, "accessToken"), "refresh_token", J.str(s, "refreshToken"),
                    "created_at", ZonedDateTime.now(ZoneOffset.UTC).format(UTC), "expires_in", State.TOKEN_LIFETIME, "token_type", "bearer");
        });
        b.on("dortedor", "POST", "/api/me/term_of_usage_agreements", c -> {
            JsonObject u = user(c);
            J.o(u, "wallet").addProperty("termsAccepted", true);
            return J.obj("status", "accepted");
        });
        b.on("dortedor", "GET", "/api/me", c -> userView(c.st, user(c)));
        b.on("dortedor", "GET", "/api/me/accounts", c -> account(c.st, user(c)));
        b.on("dortedor", "GET", "/api/user/basic_public_info", c -> {
            user(c);
            JsonObject other = byPhone(c.st, c.need("phone_number"));
            if (other == null) throw error(404, "user_not_found", "No wallet user has this phone number.");
            return J.obj("first_name", J.str(other, "givenName", J.str(other, "name")), "last_name", J.str(other, "surname", ""));
        });

        // Transactions and cashback.
        b.on("dortedor", "GET", "/api/me/accounts/{id}/transactions", c -> {
            JsonObject u = user(c);
            String type = c.p("credit_type");
            JsonArray all = J.filter(J.a(J.o(u, "wallet"), "transactions"), t -> type == null || type.equals(J.str(t, "credit_type")));
            int page = Math.max(1, c.pInt("page", 1)), per = Math.max(1, c.pInt("per_page", 20));
            JsonArray r = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * per, n = 0; i >= 0 && n < per; i--, n++) r.add(all.get(i));
            return J.obj("data", r, "total_count", all.size());
        });
        b.on("dortedor", "GET", "/api/me/transactions/{id}", c -> {
            JsonObject t = J.find(J.a(J.o(user(c), "wallet"), "transactions"), "id", c.var("id"));
            if (t == null) throw error(404, "not_found", "Transaction not found");
            return J.merge(t.deepCopy(), J.obj("transaction_id", J.str(t, "id"), "description", J.str(t, "title"),
                    "available_to_use_at", J.str(t, "created_at")));
        });
        b.on("dortedor", "GET", "/api/me/cashback_entitlements", c -> {
            JsonObject u = user(c);
            JsonArray r = new JsonArray();
            for (JsonObject t : J.objs(J.a(J.o(u, "wallet"), "transactions"))) {
                if (!"cashback".equals(J.str(t, "type"))) continue;
                r.add(J.obj("transaction_id", J.str(t, "id"), "title", J.str(t, "title"), "description", J.str(t, "title"),
                        "amount_cents", J.num(t, "amount_cents"), "created_at", J.str(t, "created_at"), "type", "earned",
                        "available_to_use_at", J.str(t, "created_at"), "currency", J.str(t, "currency")));
            }
            return J.obj("data", r, "page", c.pInt("page", 1), "per_page", c.pInt("per_page", 20), "total_count", r.size());
        });

        // Top-ups: card (billing stand-in), OTP, 3-D Secure, bank transfer, auto debit.
        b.on("dortedor", "GET", "/api/payment_gateway", c -> {
            JsonObject u = user(c);
            JsonArray devices = new JsonArray();
            for (JsonObject d : J.objs(u, "paymentDevices")) devices.add(sdkDevice(d));
            JsonObject w = J.o(u, "wallet");
            return J.obj("payment_gateway", J.obj("name", PaymentApi.gatewayOf(c.p("country_code", c.country())), "publishable_key", "pk_local"),
                    "payment_devices", devices, "default_payment_device_id", devices.size() > 0 ? J.str(devices.get(0).getAsJsonObject(), "id") : null,
                    "auto_debit_enabled", J.bool(w, "autoDebit"));
        });
        b.on("dortedor", "POST", "/api/topups", c -> {
            JsonObject u = user(c);
            long cents = Long.parseLong(c.need("amount_cents"));
            JsonObject w = J.o(u, "wallet");
            if (cents < 1000) throw error(422, "min_topup", "The minimum top-up is 10.00.");
            if (J.num(w, "balanceCents") + cents > 500000) throw error(422, "balance_limit", "This top-up would exceed your wallet limit.");
            // A card that requires 3-D Secure is charged only for an amount its issuer confirmed by OTP, once.
            JsonObject card = J.find(J.a(u, "paymentDevices"), "code", c.p("gateway_payment_source", ""));
            JsonObject confirmed = confirmedOtp(c, u, card, cents);
            if (!c.st.cardChargesPaid) throw error(402, "card_declined", "Your card was declined.");
            if (confirmed != null) confirmed.addProperty("status", "used");
            if ("true".equals(c.p("enable_auto_debit"))) w.addProperty("autoDebit", true);
            credit(c.st, u, cents, "topup", "Top up");
            return account(c.st, u);
        });
        // The card's issuer asks for a one-time password only where the card requires 3-D Secure: it sends the code by
        // SMS to the cardholder's phone, and its OTP page (redirect_url) takes the code for this card and amount.
        b.on("dortedor", "POST", "/api/request_otp", c -> requestOtp(c, user(c), "amount_cents"));
        b.on("dortedor", "POST", "/api/gateway_payment_sources/three_d_secure", c -> {
            user(c);
            return PaymentApi.threeDSource(c, "src_3ds_" + c.st.newId(), c.p("redirect_url"));
        });
        b.on("dortedor", "POST", "/api/auto_debit/config", c -> {
            J.o(user(c), "wallet").addProperty("autoDebit", "true".equals(c.p("enable_auto_debit")));
            return J.tree(true);
        });
        b.on("dortedor", "GET", "/api/auto_debit/predebit_info", c -> {
            JsonObject u = user(c);
            JsonObject w = J.o(u, "wallet");
            long need = Math.max(0, Long.parseLong(c.p("payment_amount_cents", "0")) - (long) J.num(w, "balanceCents"));
            JsonObject device = J.objs(u, "paymentDevices").isEmpty() ? null : sdkDevice(J.objs(u, "paymentDevices").get(0));
            return J.obj("auto_debit_enabled", J.bool(w, "autoDebit"), "auto_debit_amount_cents", need > 0 ? Math.max(1000, need) : 0,
                    "currency", c.p("currency", J.str(w, "currency")), "default_payment_device", device);
        });
        b.on("dortedor", "GET", "/api/auto_debit/info_from_order", c -> {
            JsonObject u = user(c);
            JsonObject o = OrderApi.order(c, c.need("order_reference_number"));
            JsonObject t = J.o(o, "autoDebit");
            return J.obj("auto_debited", t != null, "detail", t == null ? null : J.obj("auto_debit_amount_cents", J.integer(t, "cents"),
                    "currency", J.str(J.o(u, "wallet"), "currency"), "payment_device", sdkDevice(PaymentApi.device(u, J.str(t, "deviceId")))));
        });
        b.on("dortedor", "POST", "/api/bank_transfer_topups", c -> {
            JsonObject u = user(c);
            long cents = Long.parseLong(c.need("amount_cents"));
            JsonObject t = transaction(c.st, u, cents, "topup", "credit", "created", "Bank transfer top up");
            t.addProperty("payment_method", "bank_transfer");
            t.addProperty("user_input_amount_cents", cents);
            t.addProperty("expires_at", ZonedDateTime.now().plusDays(3).format(CatalogApi.API_TIME));
            return t;
        });
        b.on("dortedor", "POST", "/api/bank_transfer_topups/{id}/transfer", c -> {
            JsonObject t = J.find(J.a(J.o(user(c), "wallet"), "transactions"), "id", c.var("id"));
            if (t == null) throw error(404, "not_found", "Top-up not found");
            t.addProperty("status", "transferred");
            return t;
        });

        // Transfers and gifts.
        b.on("dortedor", "GET", "/api/sumojis", c -> {
            user(c);
            JsonArray r = new JsonArray();
            for (JsonObject s : J.objs(J.a(J.o(c.st.db, "wallet"), "sumojis"))) {
                r.add(J.obj("id", J.str(s, "id"), "normal_image_url", c.base() + "/_assets/" + J.str(s, "imageUrl")));
            }
            return J.obj("data", r);
        });
        b.on("dortedor", "GET", "/api/gifting/assets", c -> {
            user(c);
            return giftingAssets(c);
        });
        b.on("dortedor", "POST", "/api/transfers", c -> {
            JsonObject u = user(c);
            JsonObject receiver = J.o(c.json(), "receiver");
            String email = J.str(receiver, "email", c.p("receiver[email]"));
            String phone = J.str(receiver, "phone_number", c.p("receiver[phone_number]"));
            JsonObject to = email != null ? c.st.userByEmail(email) : phone != null ? byPhone(c.st, phone) : null;
            if (to == null) throw error(404, "user_not_found", "The receiver has no wallet.");
            if (J.str(to, "id").equals(J.str(u, "id"))) throw error(422, "invalid_receiver", "You cannot send money to yourself.");
            long cents = Long.parseLong(c.need("amount_cents"));
            if (cents <= 0) throw error(422, "invalid_amount", "Enter an amount.");
            ensureFunds(u, cents);
            requirePin(c, u);
            debit(c.st, u, cents, "user_input_payment", "Sent to " + J.str(to, "name"));
            int id = c.st.newId();
            JsonObject pending = J.obj("id", String.valueOf(id), "type", c.p("type", "transfer"), "amount_cents", cents,
                    "currency", J.str(J.o(u, "wallet"), "currency"), "senderId", J.str(u, "id"), "receiverId", J.str(to, "id"),
                    "sender", J.obj("first_name", J.str(u, "givenName", J.str(u, "name")), "last_name", J.str(u, "surname", "")),
                    "metadata", J.o(c.json(), "metadata") == null ? new JsonObject() : J.o(c.json(), "metadata"), "accepted", false);
            J.a(c.st.db, "transfers").add(pending);
            c.status = 201;
            return transferView(c, pending);
        });
        b.on("dortedor", "GET", "/api/transfers/pending", c -> {
            JsonObject u = user(c);
            JsonArray r = new JsonArray();
            for (JsonObject t : J.objs(J.a(c.st.db, "transfers"))) {
                if (J.str(u, "id").equals(J.str(t, "receiverId")) && !J.bool(t, "accepted")) r.add(transferView(c, t));
            }
            return J.obj("data", r);
        });
        b.on("dortedor", "GET", "/api/transfers/{id}", c -> transferView(c, transfer(c, user(c))));
        b.on("dortedor", "PUT", "/api/transfers/{id}", c -> {
            JsonObject u = user(c);
            JsonObject t = transfer(c, u);
            if (J.bool(t, "accepted")) throw error(422, "already_accepted", "This transfer was accepted already.");
            t.addProperty("accepted", true);
            JsonObject from = c.st.user(J.str(t, "senderId"));
            credit(c.st, u, (long) J.num(t, "amount_cents"), "user_input_payment", "Received from " + J.str(from, "name"));
            return J.tree("accepted");
        });

        // QR codes and payments.
        b.on("dortedor", "GET", "/api/user_id_code", c -> J.obj("full_code", "https://qr.withsumo.com/uid_" + J.str(user(c), "id")));
        // getTotpCode: a one-time code the user shows at a counter (valid 30 s).
        b.on("dortedor", "POST", "/api/user_code_payments/create_totp", c -> {
            JsonObject u = user(c);
            String code = String.format("%06d", Math.abs((J.str(u, "id") + State.now() / 30).hashCode()) % 1000000);
            J.o(u, "wallet").addProperty("totp", code);
            return J.obj("code", "https://qr.withsumo.com/ucp_" + J.str(u, "id") + "-" + code, "expires_in", 30);
        });
        // getQRCodeData: {data: participant, full_code}. uid_<userId> is a user {name, email}, mid_<code> a merchant
        // {short_name}, pmt_<code> a merchant's payment request {merchant, amount_cents}.
        b.on("dortedor", "GET", "/api/qr_code_info", c -> {
            user(c);
            String code = c.need("code");
            String kind = code.substring(code.lastIndexOf('/') + 1);
            String value = kind.contains("_") ? kind.substring(kind.indexOf('_') + 1) : "";
            JsonObject participant;
            if (kind.startsWith("uid_")) {
                JsonObject other = c.st.user(value);
                if (other == null) throw error(404, "unsupported_qr_code", "This QR code is not valid.");
                participant = J.obj("name", J.str(other, "name"), "email", J.str(other, "email"));
            } else if (kind.startsWith("mid_")) {
                JsonObject m = merchant(c.st, value);
                participant = J.obj("short_name", J.str(m, "name"));
            } else if (kind.startsWith("pmt_")) {
                JsonObject req = paymentRequest(c.st, value);
                participant = J.obj("merchant", J.obj("short_name", J.str(merchant(c.st, J.str(req, "merchantCode")), "name")),
                        "amount_cents", (long) J.num(req, "amountCents"));
            } else {
                throw error(422, "unsupported_qr_code", "This QR code is not supported.");
            }
            return J.obj("data", participant, "full_code", code);
        });
        b.on("dortedor", "POST", "/api/code_transfers", c -> pay(c, c.need("code"), Long.parseLong(c.need("amount_cents"))));
        b.on("dortedor", "POST", "/api/qr_code_payments/pay", c -> pay(c, c.need("code"), -1));
        b.on("dortedor", "POST", "/api/gift_cards/redemptions", c -> {
            JsonObject u = user(c);
            String code = c.need("code");
            String key = code.substring(code.lastIndexOf('/') + 1).replaceFirst("^gcd_", "");
            JsonObject card = null;
            for (JsonObject g : J.objs(J.a(J.o(c.st.db, "wallet"), "giftCards"))) if (key.equals(J.str(g, "code"))) card = g;
            if (card == null) throw error(404, "invalid_gift_card", "This gift card is not valid.");
            if (J.bool(card, "redeemed")) throw error(422, "gift_card_redeemed", "This gift card has been redeemed.");
            card.addProperty("redeemed", true);
            credit(c.st, u, (long) J.num(card, "amountCents"), "gift_card", "Gift card");
            return J.obj("amount_cents", J.num(card, "amountCents"), "currency", J.str(card, "currency"), "description", "Gift card " + key);
        });

        // PIN.
        b.on("dortedor", "POST", "/api/pin/setups", c -> {
            JsonObject w = J.o(user(c), "wallet");
            String pin = c.need("pin");
            if (!pin.matches("\\d{6}")) throw error(422, "invalid_pin", "The PIN must have 6 digits.");
            w.addProperty("pin", pin);
            w.addProperty("pinSet", true);
            return J.obj("success", true);
        });
        b.on("dortedor", "POST", "/api/pin/changes", c -> {
            JsonObject w = J.o(user(c), "wallet");
            if (!c.need("current_pin").equals(J.str(w, "pin"))) throw error(422, "incorrect_pin", "The PIN is not correct.");
            String pin = c.need("new_pin");
            if (!pin.matches("\\d{6}")) throw error(422, "invalid_pin", "The PIN must have 6 digits.");
            w.addProperty("pin", pin);
            return J.obj("success", true);
        });
        b.on("dortedor", "POST", "/api/pin/resets", c -> {
            JsonObject w = J.o(user(c), "wallet");
            c.need("gateway_payment_source");
            if (!c.st.cardChargesPaid) throw error(402, "card_declined", "The card could not be verified.");
            w.remove("pin");
            w.addProperty("pinSet", false);
            w.addProperty("pinTries", 0);
            return J.obj("success", true);
        });

        // Banks and withdrawals.
        b.on("dortedor", "GET", "/api/banks/withdrawal_supported", c -> {
            user(c);
            JsonArray r = new JsonArray();
            for (JsonObject bank : J.objs(J.a(J.o(c.st.db, "wallet"), "banks"))) r.add(bankView(bank));
            return J.obj("data", r);
        });
        b.on("dortedor", "GET", "/api/me/bank_accounts", c -> J.obj("data", J.a(J.o(user(c), "wallet"), "bankAccounts")));
        b.on("dortedor", "POST", "/api/me/bank_accounts", c -> {
            JsonObject u = user(c);
            JsonObject bank = J.find(J.a(J.o(c.st.db, "wallet"), "banks"), "id", c.need("bank_id"));
            if (bank == null) throw error(404, "bank_not_found", "Bank not found");
            String number = c.need("account_number");
            if (!number.matches("\\d{6,}")) throw error(422, "invalid_account_number", "Enter a valid account number.");
            JsonObject saved = J.obj("id", c.st.newId(), "account_mask", "****" + number.substring(number.length() - 4),
                    "holder_name", c.need("holder_name"), "bank", bankView(bank));
            J.a(J.o(u, "wallet"), "bankAccounts").add(saved);
            return saved;
        });
        b.on("dortedor", "POST", "/api/withdrawals", c -> {
            JsonObject u = user(c);
            JsonObject bank = J.find(J.a(J.o(u, "wallet"), "bankAccounts"), "id", c.need("bank_account_id"));
            if (bank == null) throw error(404, "bank_account_not_found", "Bank account not found");
            long cents = Long.parseLong(c.need("amount_cents"));
            if (cents < 1000) throw error(422, "min_withdrawal", "The minimum withdrawal is 10.00.");
            JsonObject t = debit(c.st, u, cents, "withdrawal", "Withdrawal to " + J.str(J.o(bank, "bank"), "short_name"));
            t.addProperty("status", "pending");
            t.add("bank_account", bank);
            return t;
        });
        b.on("dortedor", "POST", "/api/me/id_proof_images", c -> {
            JsonObject w = J.o(user(c), "wallet");
            J.a(w, "idImages").add(J.obj("at", MiscApi.isoNow(), "bytes", c.rawBody.length()));
            // multipart form: the ready_for_review part says whether the ID photos are complete
            if (c.rawBody.matches("(?s).*name=\"ready_for_review\".{0,80}?\\r?\\n\\r?\\n\\s*true.*")) w.addProperty("kycStatus", "pending");
            return J.tree(true);
        });

        // Marketplace promotions.
        b.on("dortedor", "GET", "/api/consumer/marketplace/pinned_contents", c -> {
            user(c);
            JsonArray r = new JsonArray();
            for (JsonObject p : J.objs(J.a(J.o(c.st.db, "wallet"), "promotions"))) {
                r.add(J.obj("image_url", c.base() + "/_assets/" + J.str(p, "imageUrl"), "content_url", "dornemex://wallet/promotions/" + J.str(p, "id")));
            }
            return J.obj("data", r);
        });
        b.on("dortedor", "GET", "/api/consumer/marketplace/promotions", c -> {
            JsonObject u = user(c);
            JsonArray all = J.a(J.o(c.st.db, "wallet"), "promotions");
            int start = c.pInt("start_index", 0), stop = c.pInt("stop_index", start + 10);
            JsonArray r = new JsonArray();
            for (int i = start; i < Math.min(stop, all.size()); i++) r.add(promotionView(c, all.get(i).getAsJsonObject(), u));
            return J.obj("start_index", start, "stop_index", stop, "total_count", all.size(), "data", r);
        });
        b.on("dortedor", "GET", "/api/consumer/marketplace/promotions/{id}", c -> promotionView(c, promotion(c, c.var("id")), user(c)));
        b.on("dortedor", "POST", "/api/consumer/marketplace/promotions/{id}/redeem", c -> {
            JsonObject u = user(c);
            JsonObject p = promotion(c, c.var("id"));
            long quantity = Long.parseLong(c.p("quantity", "1"));
            if (J.integer(p, "stock") < quantity) throw error(422, "sold_out", "Not enough left.");
            long cost = quantity * (long) J.num(p, "priceCents");
            if (cost > 0) debit(c.st, u, cost, "marketplace_payment", J.str(p, "title"));
            p.addProperty("stock", J.integer(p, "stock") - (int) quantity);
            JsonObject purchase = J.obj("uuid", "pur-" + c.st.newId(), "status", "paid", "delivered_at", null, "currency", J.str(J.o(u, "wallet"), "currency"),
                    "order_items", J.arr(J.obj("quantity", quantity, "effective_price", J.num(p, "priceCents"), "product", rewardObject(c, p))),
                    "promotions", J.arr(J.obj("collection_point", "Wallet", "title", J.str(p, "title"))));
            J.a(J.o(u, "wallet"), "purchases").add(purchase);
            return purchase;
        });
        b.on("dortedor", "GET", "/api/consumer/marketplace/purchases", c -> {
            JsonArray all = J.a(J.o(user(c), "wallet"), "purchases");
            int start = c.pInt("start_index", 0), stop = c.pInt("stop_index", start + 10);
            JsonArray r = new JsonArray();
            for (int i = start; i < Math.min(stop, all.size()); i++) r.add(all.get(i));
            return J.obj("start_index", start, "stop_index", stop, "total_count", all.size(), "data", r);
        });
        b.on("dortedor", "GET", "/api/consumer/marketplace/purchases/{id}", c -> {
            JsonObject p = J.find(J.a(J.o(user(c), "wallet"), "purchases"), "uuid", c.var("id"));
            if (p == null) throw error(404, "not_found", "Purchase not found");
            return p;
        });
        b.on("dortedor", "GET", "/term_of_use", c -> MiscApi.page("/wallet terms of use"));

        // Unity card host: the user's cards, default card, delete, tokenisation page.
        b.on("unity", "GET", "/api/cards", c -> {
            JsonObject u = unityUser(c);
            JsonArray r = new JsonArray();
            for (JsonObject d : J.objs(u, "paymentDevices")) r.add(unityDevice(d, c.p("country_code")));
            JsonObject def = r.size() == 0 ? null : r.get(0).getAsJsonObject();
            for (JsonObject d : J.objs(r)) if (J.str(d, "code").equals(J.str(J.o(u, "wallet"), "defaultCard"))) def = d;
            return J.obj("payment_devices", r, "default_payment_method", "credit_card", "default_payment_device", def);
        });
        b.on("unity", "POST", "/api/cards/{code}/default", c -> {
            JsonObject u = unityUser(c);
            PaymentApi.device(u, c.var("code"));
            J.o(u, "wallet").addProperty("defaultCard", c.var("code"));
            return J.tree(true);
        });
        b.on("unity", "DELETE", "/api/cards/{code}", c -> {
            JsonObject u = unityUser(c);
            if (!J.removeIf(J.a(u, "paymentDevices"), d -> c.var("code").equals(J.str(d, "code")))) throw error(404, "not_found", "Card not found");
            return J.tree(true);
        });
        // The card page: its form posts the card to the Unity host, and its script hands the saved card to the app
        // through the app's bridge (UnityJsInterface.emit).
        b.on("unity", "GET", "/api/cards/tokenize/settings", c -> {
            unityUser(c);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Add a card</title></head><body>"
                    + "<form id=\"card\" method=\"post\" action=\"" + c.base() + "/_unity/api/cards\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + c.p("token") + "\">"
                    + "<input type=\"hidden\" name=\"country_code\" value=\"" + c.p("country_code", "") + "\">"
                    + "<input name=\"card_number\" inputmode=\"numeric\"><input name=\"expiration\" placeholder=\"MM/YYYY\">"
                    + "<button type=\"submit\">Add card</button></form><script>"
                    + "document.getElementById('card').onsubmit=function(e){e.preventDefault();"
                    + "fetch(this.action,{method:'POST',body:new URLSearchParams(new FormData(this))}).then(function(r){return r.json();})"
                    + ".then(function(d){UnityJsInterface.emit(JSON.stringify(d.error?{type:'ADD_CARD_ERROR',data:d}:{type:'ADD_CARD_SUCCESS',data:d}));});};"
                    + "</script></body></html>";
            return new Backend.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        // The card issuer's OTP page: its form posts the code the cardholder got by SMS, and its script hands the
        // answer to the app through the app's bridge (OTP_SUCCESS with the card, OTP_FAILURE with the error).
        b.on("unity", "GET", "/otp/{id}", c -> {
            JsonObject o = cardOtp(c);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Confirm payment</title></head><body>"
                    + "<p>Enter the code sent to your phone ending " + J.str(o, "phone").substring(J.str(o, "phone").length() - 4)
                    + " to pay " + J.str(o, "currency", "") + " " + J.money2(J.num(o, "amountCents") / 100) + ".</p>"
                    + "<form id=\"otp\" method=\"post\" action=\"" + c.base() + "/_unity/otp/" + J.str(o, "id") + "\">"
                    + "<input name=\"otp\" inputmode=\"numeric\" autocomplete=\"one-time-code\"><button type=\"submit\">Confirm</button></form><script>"
                    + "document.getElementById('otp').onsubmit=function(e){e.preventDefault();"
                    + "fetch(this.action,{method:'POST',body:new URLSearchParams(new FormData(this))}).then(function(r){return r.json();})"
                    + ".then(function(d){UnityJsInterface.emit(JSON.stringify(d.error?{type:'OTP_FAILURE',data:d}:{type:'OTP_SUCCESS',data:d}));});};"
                    + "</script></body></html>";
            return new Backend.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        // Checks the code; a right one confirms the payment and answers the card.
        b.on("unity", "POST", "/otp/{id}", c -> {
            JsonObject o = cardOtp(c);
            if (!"sent".equals(J.str(o, "status"))) throw error(422, "otp_expired", "This code has expired.");
            if (!c.need("otp").equals(J.str(o, "code"))) throw error(422, "incorrect_otp", "The code is not correct.");
            o.addProperty("status", "verified");
            JsonObject u = c.st.user(J.str(o, "userId"));
            return unityDevice(PaymentApi.device(u, J.str(o, "deviceCode")), J.str(o, "countryCode"));
        });
        // Tokenise: the card typed on the card page becomes a saved card of the user.
        b.on("unity", "POST", "/api/cards", c -> {
            JsonObject u = unityUser(c);
            String number = c.need("card_number").replaceAll("\\s", "");
            if (!number.matches("\\d{12,19}")) throw error(422, "invalid_card_number", "The card number is not valid.");
            JsonObject d = PaymentApi.newDevice(c, u, "card_" + number.substring(0, 6) + "_" + number.substring(number.length() - 4));
            if (c.p("expiration") != null) d.addProperty("expiration", c.p("expiration"));
            c.status = 201;
            return unityDevice(d, c.p("country_code"));
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The OTP request of a payment on the card payment_device_code (amount in cents in the parameter named), for wallet top-ups and Unity checkouts. */
    static JsonObject requestOtp(Backend.Call c, JsonObject u, String amountParam) {
        JsonObject d = PaymentApi.device(u, c.need("payment_device_code"));
        boolean otp = "required".equals(J.str(d, "threeDSecureStatus"));
        String url = null;
        if (otp) {
            String phone = J.str(J.objs(u, "phoneNumbers").get(0), "number");
            String code = String.format("%06d", Math.abs(c.st.randomToken().hashCode()) % 1000000);
            int id = c.st.newId();
            J.a(c.st.db, "cardOtps").add(J.obj("id", String.valueOf(id), "userId", J.str(u, "id"), "deviceCode", J.str(d, "code"),
                    "amountCents", Long.parseLong(c.need(amountParam)), "currency", c.p("currency"), "countryCode", c.p("country_code"),
                    "phone", phone, "code", code, "status", "sent"));
            c.st.otps.put(phone, code);
            url = c.base() + "/_unity/otp/" + id;
        }
        return J.obj("otp_required", otp, "redirect_url", url, "payment_device_code", c.p("payment_device_code"));
    }

    /**
     * The verified, unused OTP request of this user for a payment of cents on the card; null for a card without one, and
     * an error where the card requires 3-D Secure and its issuer has confirmed no such payment.
     */
    static JsonObject confirmedOtp(Backend.Call c, JsonObject u, JsonObject card, long cents) {
        JsonObject confirmed = null;
        for (JsonObject o : J.objs(J.a(c.st.db, "cardOtps"))) {
            if (card != null && J.str(card, "code").equals(J.str(o, "deviceCode")) && J.str(u, "id").equals(J.str(o, "userId"))
                    && cents == (long) J.num(o, "amountCents") && "verified".equals(J.str(o, "status"))) confirmed = o;
        }
        if (card != null && "required".equals(J.str(card, "threeDSecureStatus")) && confirmed == null) {
            throw error(422, "otp_required", "Your card issuer has not confirmed this payment.");
        }
        return confirmed;
    }

    static Backend.ApiError error(int status, String code, String message) {
        if (status == 401) return new Backend.ApiError(401, J.obj("error", message));
        return new Backend.ApiError(status, J.obj("error", J.obj("code", code, "message", message, "user_message", message),
                "status", J.obj("code", code, "message", message)));
    }

    /** The wallet user from the session access token. */
    static JsonObject user(Backend.Call c) {
        JsonObject u = c.userOrNull();
        if (u == null) throw error(401, "invalid_token", "The access token is invalid");
        if (J.o(u, "wallet") == null) u.add("wallet", J.obj("balanceCents", 0, "currency", c.st.currency(J.str(u, "countryCode"))));
        return u;
    }

    private static JsonObject unityUser(Backend.Call c) {
        JsonObject u = c.st.user(c.st.unityTokens.get(c.p("token", "")));
        if (u == null) throw error(401, "invalid_token", "The Unity token is invalid");
        return u;
    }

    private static JsonObject cardOtp(Backend.Call c) {
        JsonObject o = J.find(J.a(c.st.db, "cardOtps"), "id", c.var("id"));
        if (o == null) throw error(404, "not_found", "Payment not found");
        return o;
    }

    static JsonObject byPhone(State st, String phone) {
        String digits = phone.replaceAll("\\D", "");
        for (JsonObject u : J.objs(st.users())) {
            for (JsonObject p : J.objs(u, "phoneNumbers")) {
                String full = J.str(p, "countryCode", "") + J.str(p, "number", "");
                if (digits.equals(full) || digits.equals(J.str(p, "number")) || digits.endsWith(J.str(p, "number", "-"))) return u;
            }
        }
        return null;
    }

    static JsonObject account(State st, JsonObject u) {
        JsonObject w = J.o(u, "wallet");
        long earned = 0;
        for (JsonObject t : J.objs(J.a(w, "transactions"))) if ("cashback".equals(J.str(t, "type"))) earned += (long) J.num(t, "amount_cents");
        return J.obj("id", J.integer(u, "id"), "balance_cents", (long) J.num(w, "balanceCents"), "currency", J.str(w, "currency"),
                "limits", J.obj("min_topup", 1000, "transaction", 100000, "balance", 500000, "min_withdrawal", 1000),
                "cashback_info", J.obj("total_earning_amount_cents", earned, "total_pending_amount_cents", 0));
    }

    private static JsonObject userView(State st, JsonObject u) {
        JsonObject w = J.o(u, "wallet");
        String kyc = J.str(w, "kycStatus", "unverified");
        return J.obj("id", Long.parseLong(J.str(u, "id")), "first_name", J.str(u, "givenName", J.str(u, "name")), "last_name", J.str(u, "surname", ""),
                "email", J.str(u, "email"), "default_currency", J.str(w, "currency"), "accounts", J.arr(account(st, u)),
                "pin_setup_status", J.bool(w, "pinSet") ? "set" : "not_set",
                "id_verification_status", "verified".equals(kyc) ? "e_verified" : kyc);
    }

    static JsonObject transaction(State st, JsonObject u, long cents, String type, String creditType, String status, String title) {
        JsonObject w = J.o(u, "wallet");
        JsonObject t = J.obj("id", String.valueOf(st.newId()), "title", title, "amount_cents", cents, "currency", J.str(w, "currency"),
                "credit_type", creditType, "type", type, "created_at", ZonedDateTime.now().format(CatalogApi.API_TIME), "status", status,
                "credited_at", "credit".equals(creditType) && "completed".equals(status) ? ZonedDateTime.now().format(CatalogApi.API_TIME) : null);
        J.a(w, "transactions").add(t);
        return t;
    }

    static JsonObject credit(State st, JsonObject u, long cents, String type, String title) {
        JsonObject w = J.o(u, "wallet");
        w.addProperty("balanceCents", (long) J.num(w, "balanceCents") + cents);
        return transaction(st, u, cents, type, "credit", "completed", title);
    }

    static JsonObject debit(State st, JsonObject u, long cents, String type, String title) {
        JsonObject w = J.o(u, "wallet");
        ensureFunds(u, cents);
        w.addProperty("balanceCents", (long) J.num(w, "balanceCents") - cents);
        return transaction(st, u, cents, type, "debit", "completed", title);
    }

    /** A payment larger than the balance is refused before the PIN is asked. */
    private static void ensureFunds(JsonObject u, long cents) {
        if (J.num(J.o(u, "wallet"), "balanceCents") < cents) throw error(422, "user_insufficient_funds", "Your wallet balance is too low.");
    }

    /** Payments need the PIN once it is set: missing gives pin_required, wrong gives incorrect_pin (5 tries). */
    private static void requirePin(Backend.Call c, JsonObject u) {
        JsonObject w = J.o(u, "wallet");
        if (!J.bool(w, "pinSet")) return;
        if (J.integer(w, "pinTries") >= 5) throw error(423, "account_locked_due_to_incorrect_pin", "Too many wrong PINs. Reset your PIN.");
        String pin = c.p("pin");
        if (pin == null) throw error(403, "pin_required", "Enter your PIN.");
        if (!pin.equals(J.str(w, "pin"))) {
            w.addProperty("pinTries", J.integer(w, "pinTries") + 1);
            throw error(403, "incorrect_pin", "The PIN is not correct.");
        }
        w.addProperty("pinTries", 0);
    }

    /**
     * Pays by code: a merchant (mid_, amount given, with cashback), a merchant's payment request (pmt_, its amount) or
     * another user (uid_). Answers {id, amount_cents, currency, cashback}.
     */
    private static JsonObject pay(Backend.Call c, String code, long cents) {
        JsonObject u = user(c);
        String kind = code.substring(code.lastIndexOf('/') + 1);
        String value = kind.contains("_") ? kind.substring(kind.indexOf('_') + 1) : "";
        JsonObject t;
        JsonObject cashback = null;
        if (kind.startsWith("mid_") || kind.startsWith("pmt_")) {
            JsonObject req = kind.startsWith("pmt_") ? paymentRequest(c.st, value) : null;
            if (req != null && J.bool(req, "paid")) throw error(422, "already_paid", "This payment has been made already.");
            JsonObject m = merchant(c.st, req == null ? value : J.str(req, "merchantCode"));
            if (req != null) cents = (long) J.num(req, "amountCents");
            if (cents <= 0) throw error(422, "invalid_amount", "Enter an amount.");
            ensureFunds(u, cents);
            requirePin(c, u);
            t = debit(c.st, u, cents, "qr_code_payment", "Paid " + J.str(m, "name"));
            if (req != null) req.addProperty("paid", true);
            long back = Math.round(cents * J.num(J.o(c.st.db, "wallet"), "cashbackPercentage") / 100);
            if (back > 0) {
                credit(c.st, u, back, "cashback", "Cashback at " + J.str(m, "name"));
                cashback = J.obj("amount_cents", back, "currency", J.str(J.o(u, "wallet"), "currency"));
            }
        } else if (kind.startsWith("uid_")) {
            JsonObject to = c.st.user(value);
            if (to == null || to == u) throw error(422, "invalid_receiver", "This code cannot be paid.");
            ensureFunds(u, cents);
            requirePin(c, u);
            t = debit(c.st, u, cents, "user_code_payment", "Paid " + J.str(to, "name"));
            credit(c.st, to, cents, "user_code_payment", "Received from " + J.str(u, "name"));
        } else {
            throw error(422, "unsupported_qr_code", "This QR code is not supported.");
        }
        return J.obj("id", J.str(t, "id"), "amount_cents", cents, "currency", J.str(t, "currency"), "cashback", cashback);
    }

    private static JsonObject merchant(State st, String code) {
        for (JsonObject m : J.objs(J.a(J.o(st.db, "wallet"), "merchants"))) if (code.equals(J.str(m, "code"))) return m;
        throw error(404, "unsupported_qr_code", "This QR code is not valid.");
    }

    private static JsonObject paymentRequest(State st, String code) {
        JsonObject r = J.find(J.a(J.o(st.db, "wallet"), "paymentRequests"), "code", code);
        if (r == null) throw error(404, "unsupported_qr_code", "This payment code is not valid.");
        return r;
    }

    private static JsonObject transfer(Backend.Call c, JsonObject u) {
        JsonObject t = J.find(J.a(c.st.db, "transfers"), "id", c.var("id"));
        if (t == null || !(J.str(u, "id").equals(J.str(t, "receiverId")) || J.str(u, "id").equals(J.str(t, "senderId")))) {
            throw error(404, "not_found", "Transfer not found");
        }
        return t;
    }

    private static JsonObject giftingAssets(Backend.Call c) {
        String base = c.base() + "/_assets/gifting/";
        return J.obj("envelopes", J.arr(J.obj("id", "env-red", "normal_body_image_url", base + "red-body.png", "normal_lid_image_url", base + "red-lid.png",
                "message_key", "gift_message_red", "sign_off_key", "gift_sign_off_red")),
                "cards", J.arr(J.obj("id", "card-thanks", "normal_image_url", base + "card-thanks.png")));
    }

    /** A transfer as its receiver sees it: the metadata's envelope, card and sumoji ids resolved to the assets. */
    private static JsonObject transferView(Backend.Call c, JsonObject t) {
        JsonObject view = J.without(t, "senderId", "receiverId", "accepted");
        JsonObject ids = J.o(t, "metadata");
        JsonObject assets = giftingAssets(c);
        JsonObject sumoji = J.find(J.a(J.o(c.st.db, "wallet"), "sumojis"), "id", J.str(ids, "sumoji_id"));
        view.add("metadata", J.obj("envelope", J.find(J.a(assets, "envelopes"), "id", J.str(ids, "envelope_id")),
                "card", J.find(J.a(assets, "cards"), "id", J.str(ids, "card_id")),
                "sumoji", sumoji == null ? null : J.obj("id", J.str(sumoji, "id"), "normal_image_url", c.base() + "/_assets/" + J.str(sumoji, "imageUrl"))));
        return view;
    }

    private static JsonObject bankView(JsonObject bank) {
        return J.obj("id", J.integer(bank, "id"), "short_name", J.str(bank, "code"), "full_name", J.str(bank, "name"));
    }

    private static JsonObject sdkDevice(JsonObject d) {
        return J.obj("id", J.str(d, "id"), "expiration", J.str(d, "expiration"), "account_mask", J.str(d, "accountMask"),
                "device_type", J.str(d, "deviceType"), "device_type_name", J.str(d, "deviceTypeName"), "three_d_secure_support",
                J.str(d, "threeDSecureStatus"), "iin_number", J.str(d, "issuerIdentificationNumber"));
    }

    private static JsonObject unityDevice(JsonObject d, String cc) {
        return J.obj("code", J.str(d, "code"), "user_code", J.str(d, "externalUserCode"), "payment_gateway", "unity", "country_code", cc,
                "device_type", J.str(d, "deviceType"), "device_type_name", J.str(d, "deviceTypeName"), "card_type", J.str(d, "name").toLowerCase(),
                "iin_number", J.str(d, "issuerIdentificationNumber"), "account_mask", J.str(d, "accountMask"), "expiration", J.str(d, "expiration"),
                "three_d_secure_support", J.str(d, "threeDSecureStatus"), "created_at", MiscApi.isoNow());
    }

    private static JsonObject promotion(Backend.Call c, String id) {
        JsonObject p = J.find(J.a(J.o(c.st.db, "wallet"), "promotions"), "id", id);
        if (p == null) throw error(404, "not_found", "Promotion not found");
        return p;
    }

    private static JsonObject rewardObject(Backend.Call c, JsonObject p) {
        JsonArray imgs = J.arr(c.base() + "/_assets/" + J.str(p, "imageUrl"));
        return J.obj("name", J.str(p, "title"), "images", imgs, "short_name", J.str(p, "title"), "country_of_origin", "SG", "dashboard_images", imgs);
    }

    private static JsonObject promotionView(Backend.Call c, JsonObject p, JsonObject u) {
        return J.obj("uuid", J.str(p, "id"), "title", J.str(p, "title"), "total_quantity", J.integer(p, "stock") + 0L,
                "remaining_quantity", J.integer(p, "stock"), "quantity_limit_per_customer", 2,
                "end_time", ZonedDateTime.now().plusDays(J.integer(p, "days")).format(CatalogApi.API_TIME),
                "expected_delivery_time", ZonedDateTime.now().plusDays(1).format(CatalogApi.API_TIME),
                "currency", J.str(J.o(u, "wallet"), "currency"), "terms_and_conditions", "<p>While stocks last.</p>",
                "description", J.str(p, "description"), "price_cents", J.num(p, "priceCents"),
                "promotion_rewards", J.arr(J.obj("reward_type", "product", "value", J.num(p, "priceCents"), "reward_object", rewardObject(c, p))));
    }
}
