// Part of the backend stand-in (see Backend.java): membership programmes, the paid membership (active only after a
// paid subscription), store membership cards, perks and dining vouchers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;

final class MembershipApi {
    private MembershipApi() {
    }

    static void register(Backend b) {
        // MembershipProgramRequest: programmes of the country.
        b.api("GET", "/api/membership_programs", c -> {
            String cc = c.country();
            JsonArray r = new JsonArray();
            for (JsonObject p : J.objs(programs(c.st))) if (cc.equalsIgnoreCase(J.str(p, "countryCode"))) r.add(programView(p));
            return r;
        });

        // MembershipPerksRequest: voucher, commodity-store and fee-waive perks of a programme, with this user's use.
        b.api("GET", "/api/membership_programs/perks", c -> {
            JsonObject p = J.find(programs(c.st), "id", c.need("membershipProgramId"));
            if (p == null) throw new Backend.ApiError(404, "Membership programme not found");
            JsonArray waive = new JsonArray();
            for (JsonObject perk : J.objs(p, "perks")) {
                JsonObject v = perk.deepCopy();
                v.addProperty("periodRemainingUsageAmount", J.integer(perk, "periodMaximumUsageAmount"));
                v.addProperty("totalRemainingUsageAmount", J.integer(perk, "totalMaximumUsageAmount"));
                waive.add(v);
            }
            boolean vouchers = J.a(c.st.db, "diningVouchers").size() > 0;
            return J.arr(J.obj("code", "voucher", "active", vouchers), J.obj("code", "commodity_store", "active", false),
                    J.obj("code", "fee_waive_perk", "active", waive.size() > 0, "feeWaivePerks", waive));
        });

        // MembershipV2Request: the user's memberships of the country.
        b.api("GET", "/api/memberships", c -> {
            JsonObject u = c.user();
            String cc = c.country();
            JsonArray r = new JsonArray();
            for (JsonObject m : J.objs(u, "memberships")) {
                JsonObject p = J.find(programs(c.st), "id", J.str(m, "membershipProgramId"));
                if (p != null && cc.equalsIgnoreCase(J.str(p, "countryCode"))) r.add(membershipView(c.st, m));
            }
            return r;
        });

        // MembershipCreateRequest ({membership: {membership_program_id, card_number}}: a store card) and
        // MembershipSubscribeRequest ({membership: {membershipProgramId}, paymentDeviceId, paymentMethod, ...}: the paid
        // programme, charged on a card through the billing stand-in).
        b.api("POST", "/api/memberships", c -> {
            JsonObject u = c.user();
            JsonObject m = J.o(c.json(), "membership");
            if (m == null) throw new Backend.ApiError(400, "Missing parameter: membership");
            if (m.has("membership_program_id")) {
                JsonObject p = program(c, J.str(m, "membership_program_id"));
                if (!"store".equals(J.str(p, "type"))) throw new Backend.ApiError(400, "Only store cards can be added here.");
                String card = J.str(m, "card_number");
                if (card == null || !card.matches("[0-9A-Za-z-]{4,}")) throw new Backend.ApiError(400, "Please enter a valid card number.");
                JsonObject membership = J.obj("id", c.st.newId(), "membershipProgramId", J.integer(p, "id"), "cardNumber", card, "status", "active",
                        "startedOn", ZonedDateTime.now().format(CatalogApi.API_TIME));
                J.removeIf(J.a(u, "memberships"), x -> J.str(p, "id").equals(J.str(x, "membershipProgramId")));
                J.a(u, "memberships").add(membership);
                c.status = 201;
                return membershipView(c.st, membership);
            }
            JsonObject p = program(c, J.str(m, "membershipProgramId"));
            for (JsonObject x : J.objs(u, "memberships")) {
                if (J.str(p, "id").equals(J.str(x, "membershipProgramId")) && active(x)) throw new Backend.ApiError(422, "You are already a member.");
            }
            String method = c.p("paymentMethod", "credit_card");
            String deviceId = c.p("paymentDeviceId");
            double fee = J.num(p, "signupFeeCents") / 100.0;
            if ("dortedor".equals(method)) {
                if (J.num(J.o(u, "wallet"), "balanceCents") < J.num(p, "signupFeeCents")) throw new Backend.ApiError(422, "Your wallet balance is too low.");
                if (!c.st.cardChargesPaid) throw new Backend.ApiError(402, "Your wallet payment was declined.");
                WalletApi.debit(c.st, u, (long) J.num(p, "signupFeeCents"), "payment", J.str(p, "name"));
            } else {
                if (deviceId != null && !"0".equals(deviceId)) PaymentApi.device(u, deviceId);
                if (!c.st.cardChargesPaid) throw new Backend.ApiError(402, "Your card was declined.");
            }
            ZonedDateTime now = ZonedDateTime.now();
            JsonObject membership = J.obj("id", c.st.newId(), "membershipProgramId", J.integer(p, "id"), "status", "active",
                    "cardNumber", "HB" + J.str(u, "id"), "startedOn", now.format(CatalogApi.API_TIME),
                    "expiresOn", now.plusMonths(Math.max(1, J.integer(p, "periodMonths"))).format(CatalogApi.API_TIME),
                    "paymentTransactions", J.arr(J.obj("transactionDate", now.format(CatalogApi.API_TIME), "grossAmount", J.money2(fee),
                            "netAmount", J.money2(fee), "notes", method)));
            J.a(u, "memberships").add(membership);
            c.status = 201;
            return membershipView(c.st, membership);
        });

        // MembershipUpdateRequest: a new card number.
        b.api("PUT", "/api/memberships/{id}", c -> {
            JsonObject u = c.user();
            JsonObject m = J.find(J.a(u, "memberships"), "id", c.var("id"));
            if (m == null) throw new Backend.ApiError(404, "Membership not found");
            String card = J.str(J.o(c.json(), "membership"), "card_number");
            if (card == null || !card.matches("[0-9A-Za-z-]{4,}")) throw new Backend.ApiError(400, "Please enter a valid card number.");
            m.addProperty("cardNumber", card);
            return membershipView(c.st, m);
        });

        // MembershipDeleteRequest.
        b.api("DELETE", "/api/memberships/{id}", c -> {
            JsonObject u = c.user();
            if (!J.removeIf(J.a(u, "memberships"), m -> c.var("id").equals(J.str(m, "id")))) throw new Backend.ApiError(404, "Membership not found");
            return J.obj("status", AccountApi.ok("Membership removed"));
        });

        // Dining vouchers: list (members only), one, onboarding list, redemptions, redeem.
        b.api("GET", "/api/dining_vouchers", c -> {
            JsonObject u = c.userOrNull();
            JsonObject m = u == null ? null : hbMembership(c.st, u);
            JsonArray r = new JsonArray();
            for (JsonObject v : J.objs(J.a(c.st.db, "diningVouchers"))) {
                JsonObject s = c.st.store(J.str(v, "storeId"));
                if (s != null && c.country().equalsIgnoreCase(J.str(s, "countryCode"))) r.add(voucherView(c, v, u, m));
            }
            return r;
        });
        b.api("GET", "/api/dining_vouchers/onboarding_list", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject v : J.objs(J.a(c.st.db, "diningVouchers"))) {
                JsonObject s = c.st.store(J.str(v, "storeId"));
                if (s != null && c.country().equalsIgnoreCase(J.str(s, "countryCode"))) r.add(voucherView(c, v, null, null));
            }
            return r;
        });
        b.api("GET", "/api/dining_vouchers/{id}", c -> {
            JsonObject v = J.find(J.a(c.st.db, "diningVouchers"), "id", c.var("id"));
            if (v == null) throw new Backend.ApiError(404, "Voucher not found");
            JsonObject u = c.userOrNull();
            return voucherView(c, v, u, u == null ? null : hbMembership(c.st, u));
        });
        b.api("GET", "/api/memberships/{id}/dining_voucher_redemptions", c -> {
            JsonObject u = c.user();
            JsonArray r = new JsonArray();
            for (JsonObject x : J.objs(u, "voucherRedemptions")) if (c.var("id").equals(J.str(x, "membershipId"))) r.add(x);
            return r;
        });
        b.api("POST", "/api/memberships/{id}/dining_vouchers/{voucherId}/redeem", c -> {
            JsonObject u = c.user();
            JsonObject m = J.find(J.a(u, "memberships"), "id", c.var("id"));
            if (m == null || !active(m)) throw new Backend.ApiError(403, "Only members can redeem dining vouchers.");
            JsonObject v = J.find(J.a(c.st.db, "diningVouchers"), "id", c.var("voucherId"));
            if (v == null) throw new Backend.ApiError(404, "Voucher not found");
            JsonObject s = c.st.store(J.str(v, "storeId"));
            String pin = c.need("pin_code");
            if (!pin.equals(J.str(v, "pinCode"))) throw new Backend.ApiError(422, "The store PIN is not correct.");
            if (used(u, v) >= J.integer(v, "maximumUsageAmount")) throw new Backend.ApiError(422, "You have used this voucher already.");
            JsonObject view = voucherView(c, v, u, m);
            J.a(u, "voucherRedemptions").add(J.obj("id", c.st.newId(), "membershipId", J.str(m, "id"), "brandName", J.str(s, "name"),
                    "storeId", J.str(s, "id"), "storeName", J.str(s, "name"), "address", J.o(s, "address"), "diningVoucher", view,
                    "redeemedDate", ZonedDateTime.now().format(CatalogApi.API_TIME)));
            return J.obj("status", AccountApi.ok("Voucher redeemed"));
        });
    }

    static JsonArray programs(State st) {
        return J.a(st.db, "membershipPrograms");
    }

    private static JsonObject program(Backend.Call c, String id) {
        JsonObject p = J.find(programs(c.st), "id", id);
        if (p == null) throw new Backend.ApiError(404, "Membership programme not found");
        return p;
    }

    static JsonObject programView(JsonObject p) {
        return J.without(p, "perks", "periodMonths");
    }

    static boolean active(JsonObject m) {
        if (!"active".equals(J.str(m, "status"))) return false;
        String expires = J.str(m, "expiresOn");
        return expires == null || ZonedDateTime.parse(expires, CatalogApi.API_TIME).isAfter(ZonedDateTime.now());
    }

    static JsonObject membershipView(State st, JsonObject m) {
        JsonObject v = J.without(m, "membershipProgramId");
        JsonObject p = J.find(programs(st), "id", J.str(m, "membershipProgramId"));
        if (p != null) v.add("membershipProgram", programView(p));
        v.addProperty("active", active(m));
        v.addProperty("expired", !active(m) && J.str(m, "expiresOn") != null);
        return v;
    }

    /** The user's active paid ("Dornemex") membership, or null. */
    static JsonObject hbMembership(State st, JsonObject u) {
        if (u == null) return null;
        for (JsonObject m : J.objs(u, "memberships")) {
            JsonObject p = J.find(programs(st), "id", J.str(m, "membershipProgramId"));
            if (p != null && "Dornemex".equals(J.str(p, "type")) && active(m)) return m;
        }
        return null;
    }

    /** The active fee-waive perk of the user's paid membership for a service, or null. */
    static JsonObject perk(State st, JsonObject u, String serviceType) {
        JsonObject m = hbMembership(st, u);
        if (m == null) return null;
        JsonObject p = J.find(programs(st), "id", J.str(m, "membershipProgramId"));
        for (JsonObject perk : J.objs(p, "perks")) if (serviceType.equals(J.str(perk, "serviceType")) && J.bool(perk, "active")) return perk;
        return null;
    }

    private static int used(JsonObject u, JsonObject v) {
        int n = 0;
        if (u != null) for (JsonObject x : J.objs(u, "voucherRedemptions")) if (J.str(v, "id").equals(J.str(J.o(x, "diningVoucher"), "id"))) n++;
        return n;
    }

    private static JsonObject voucherView(Backend.Call c, JsonObject v, JsonObject u, JsonObject membership) {
        JsonObject s = c.st.store(J.str(v, "storeId"));
        ZonedDateTime now = ZonedDateTime.now();
        int left = J.integer(v, "maximumUsageAmount") - used(u, v);
        return J.obj("id", J.integer(v, "id"), "brandId", J.str(s, "id"), "brandSlug", J.str(s, "slug"), "brandName", J.str(s, "name"),
                "code", J.str(v, "code"), "description", J.str(v, "description"), "storeId", J.str(s, "id"), "storeName", J.str(s, "name"),
                "address", J.o(s, "address"), "maximumUsageAmount", J.integer(v, "maximumUsageAmount"),
                "availableUsageCount", membership == null ? 0 : Math.max(0, left), "voucherType", J.str(v, "voucherType"),
                "startDate", now.minusDays(1).format(CatalogApi.API_TIME), "endDate", now.plusDays(J.integer(v, "days")).format(CatalogApi.API_TIME),
                "available", left > 0, "storeDeliveryTypes", J.a(v, "storeDeliveryTypes"),
                "stores", J.arr(c.st.brandView(s, false)));
    }
}
