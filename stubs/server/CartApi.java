// Part of the backend stand-in (see Backend.java): cart tokens, cart refresh and calculation (totals summed from the
// items at catalogue prices, fees, membership perks, coupons, deals), cart deals, recommendations, shared-cart links,
// promotion codes and cashback.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CartApi {
    private CartApi() {
    }

    static void register(Backend b) {
        // CreateCartTokenRequest: a new cart of a namespace (service) for the signed-in user or a guest. The request
        // carries the country as its raw body (or country_code).
        b.api("POST", "/api/carts", c -> {
            JsonObject u = c.userOrNull();
            String namespace = c.p("namespace", "groceries");
            String body = c.rawBody.trim().replace("\"", "");
            String cc = body.matches("[A-Za-z]{2}") ? body.toUpperCase() : c.st.country(c.p("country_code")) != null ? c.p("country_code").toUpperCase()
                    : u != null ? J.str(u, "countryCode") : c.st.defaultCountry();
            String token;
            if (u != null) {
                JsonObject tokens = J.o(u, "cartTokens");
                if (tokens != null) tokens.remove(namespace);
                token = AccountApi.cartToken(c.st, u, namespace, cc);
            } else {
                token = J.str(newCart(c.st, null, namespace, cc), "token");
            }
            long expires = State.now() + State.TOKEN_LIFETIME;
            c.status = 201;
            return J.obj("id", token, "token", State.firebaseToken(token, expires), "expires", expires);
        });

        // RefreshCartRequest: recomputes the Firebase cart at catalogue prices and writes the results back into it.
        b.api("POST", "/api/carts/{token}/refresh", c -> {
            JsonObject cart = cart(c, c.var("token"));
            JsonObject data = data(cart);
            JsonObject calc = calculate(c, cart, data, c.p("payment_method"));
            JsonObject result = J.obj("id", c.var("token"), "status", J.bool(calc, "changed") ? "updated" : "unchanged",
                    "message", J.bool(calc, "changed") ? "Some prices or items in your cart have changed." : null, "calculation", response(calc));
            String path = "carts/" + c.var("token");
            Backend.firebaseWrite(path + "/result", result);
            Backend.firebaseWrite(path + "/cartFeeFromServer", J.o(calc, "cart"));
            for (Map.Entry<String, JsonElement> e : J.o(calc, "brandsFromServer").entrySet()) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    Backend.firebaseWrite(path + "/brand-carts/" + e.getKey() + "/" + f.getKey(), f.getValue());
                }
            }
            return J.str(result, "status");
        });

        // RefreshLocalCartRequest: the app sends its local cart; it comes back recomputed with result.calculation.
        b.api("POST", "/api/carts/refresh", c -> {
            JsonObject data = c.json().deepCopy();
            String token = J.str(data, "cartToken");
            JsonObject cart = token == null ? null : c.st.carts.get(token);
            if (cart == null) {
                cart = newCart(c.st, c.userOrNull() == null ? null : J.str(c.userOrNull(), "id"), namespaceOf(c.st, data),
                        J.str(data, "countryCode", c.country()));
                token = J.str(cart, "token");
                data.addProperty("cartToken", token);
            }
            cart.add("data", data);
            JsonObject calc = calculate(c, cart, data, c.p("payment_method"));
            data.add("cartFeeFromServer", J.o(calc, "cart"));
            JsonObject brands = brandCarts(data);
            for (Map.Entry<String, JsonElement> e : J.o(calc, "brandsFromServer").entrySet()) {
                if (brands.has(e.getKey())) J.merge(brands.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            }
            if (J.str(calc, "couponError") != null) data.addProperty("couponError", J.str(calc, "couponError"));
            data.add("result", J.obj("id", token, "status", J.bool(calc, "changed") ? "updated" : "unchanged", "calculation", response(calc)));
            return data;
        });

        // CartCalculateRequest: {cart, brands, couponError, loyaltyPoints}.
        b.api("GET", "/api/carts/{token}/calculate", c -> {
            JsonObject cart = cart(c, c.var("token"));
            return response(calculate(c, cart, data(cart), c.p("payment_method")));
        });

        // DealRefreshCartRequest: the deals applied to and missed by the cart's items.
        b.api("POST", "/api/carts/{token}/deals", c -> {
            JsonObject cart = cart(c, c.var("token"));
            return J.without(deals(c.st, data(cart)), "byStore");
        });

        // CartRecommendationRequest / FoodCartRecommendationRequest: per store of the cart, in-stock products not in it.
        b.api("GET", "/api/carts/{token}/recommendations", c -> {
            JsonObject cart = cart(c, c.var("token"));
            JsonArray r = new JsonArray();
            for (Map.Entry<String, JsonElement> e : brandCarts(data(cart)).entrySet()) {
                JsonObject bc = e.getValue().getAsJsonObject();
                JsonObject s = c.st.store(storeIdOf(e.getKey(), bc));
                if (s == null) continue;
                List<String> inCart = new ArrayList<>();
                for (JsonObject item : items(bc)) inCart.add(J.str(item, "productId"));
                List<JsonObject> ps = c.st.productsOfStore(J.str(s, "id"));
                ps.removeIf(p -> J.integer(p, "stock") <= 0 || inCart.contains(J.str(p, "id")));
                r.add(J.obj("recommenderName", "frequently_bought_together", "storeId", J.integer(s, "id"),
                        "products", c.st.productViews(ps), "sponsoredProducts", new JsonArray(), "experimentDetails", new JsonObject()));
            }
            return r;
        });

        // FetchShareCartLinkRequest: a web link to join the cart.
        b.api("GET", "/api/carts/{token}/share", c -> {
            cart(c, c.var("token")).addProperty("shared", true);
            return J.obj("sharedLink", c.base() + "/_web/shared-cart/" + c.var("token"), "cartToken", c.var("token"));
        });

        // CashbackInfoRequest / CashbackInfoV2Request: wallet cashback on the cart total.
        b.api("GET", "/api/carts/{token}/calculate_cashback", c -> cashback(c, data(cart(c, c.var("token")))));
        b.api("GET", "/api/carts/calculate_cashback", c -> cashback(c, new JsonObject()));
        b.api("POST", "/api/carts/calculate_cashback", c -> cashback(c, c.json()));

        // RedeemCouponRequest: a promotion code becomes a credit account (coupon) of the user.
        b.api("POST", "/api/redeemed_promotion_codes", c -> {
            JsonObject u = c.user();
            String code = c.need("code").trim();
            JsonObject promo = null;
            for (JsonObject p : J.objs(J.a(c.st.db, "promotionCodes"))) if (code.equalsIgnoreCase(J.str(p, "code"))) promo = p;
            if (promo == null) throw new Backend.ApiError(404, "This promo code is not valid.");
            String service = c.p("serviceType");
            if (service != null && !J.contains(J.a(promo, "serviceTypes"), service)) {
                throw new Backend.ApiError(422, "This promo code cannot be used for " + service + ".");
            }
            if (J.bool(promo, "firstPurchase") && J.integer(u, "ordersCount") > 0) {
                throw new Backend.ApiError(422, "This promo code is for your first order only.");
            }
            for (JsonObject acc : J.objs(u, "creditAccounts")) {
                if (J.str(promo, "id").equals(J.str(J.o(acc, "coupon"), "promotionId"))) {
                    throw new Backend.ApiError(422, "You have already redeemed this promo code.");
                }
            }
            JsonObject account = creditAccount(c, u, promo);
            return J.obj("ok", true, "status", AccountApi.ok("Promo code applied"), "creditAccounts", J.arr(account));
        });
    }

    // ---------------------------------------------------------------- carts

    static JsonObject newCart(State st, String userId, String namespace, String cc) {
        String token = "cart-" + st.randomToken().substring(0, 20);
        JsonObject cart = J.obj("token", token, "userId", userId, "namespace", namespace, "countryCode", cc, "data", new JsonObject());
        st.carts.put(token, cart);
        return cart;
    }

    static JsonObject cart(Backend.Call c, String token) {
        JsonObject cart = c.st.carts.get(token);
        if (cart == null) throw new Backend.ApiError(404, "Cart not found");
        JsonObject u = c.userOrNull();
        if (J.str(cart, "userId") != null && u != null && !J.str(cart, "userId").equals(J.str(u, "id")) && !J.bool(cart, "shared")) {
            throw new Backend.ApiError(403, "This cart belongs to another user");
        }
        return cart;
    }

    /** The cart body: the Firebase node when the Firebase replacement is wired, else the copy last sent here. */
    static JsonObject data(JsonObject cart) {
        JsonElement remote = Backend.firebaseRead("carts/" + J.str(cart, "token"));
        if (remote != null && remote.isJsonObject()) cart.add("data", remote);
        JsonObject d = J.o(cart, "data");
        return d == null ? new JsonObject() : d;
    }

    static JsonObject brandCarts(JsonObject data) {
        JsonObject b = J.o(data, "brand-carts");
        if (b == null) b = J.o(data, "brandCarts");
        if (b == null) data.add("brand-carts", b = new JsonObject());
        return b;
    }

    static List<JsonObject> items(JsonObject brandCart) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement items = brandCart.get("items");
        if (items != null && items.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : items.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonObject()) r.add(e.getValue().getAsJsonObject());
            }
        } else if (items != null && items.isJsonArray()) {
            r.addAll(J.objs(items.getAsJsonArray()));
        }
        return r;
    }

    static String storeIdOf(String key, JsonObject bc) {
        String id = J.str(bc, "storeId", J.str(bc, "brandId"));
        return id != null ? id : key.replace("brand-cart-", "");
    }

    private static String namespaceOf(State st, JsonObject data) {
        for (Map.Entry<String, JsonElement> e : brandCarts(data).entrySet()) {
            JsonObject s = st.store(storeIdOf(e.getKey(), e.getValue().getAsJsonObject()));
            if (s != null) return J.str(s, "serviceType");
        }
        return "groceries";
    }

    /** Item quantity: quantity, or quantityDisplay for weighed items. */
    static double quantity(JsonObject item) {
        double q = J.num(item, "quantity");
        return q > 0 ? q : J.num(item, "quantityDisplay");
    }

    static double addOnsPrice(JsonObject item) {
        double sum = 0;
        JsonElement adds = item.get("additionalSetItems");
        if (adds != null && adds.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : adds.getAsJsonObject().entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                sum += J.num(a, "price") * Math.max(1, J.num(a, "quantity"));
            }
        }
        return sum;
    }

    /**
     * Sums the cart from its items at catalogue prices: per brand subtotal, deal discount, delivery and concierge fees
     * (waived by the free-delivery amount, membership perks or a coupon), minimum-spend fee, coupon discount, and the
     * loyalty points the total earns. Returns {cart, brands, brandsFromServer, couponError, loyaltyPoints, changed,
     * lines}.
     */
    static JsonObject calculate(Backend.Call c, JsonObject cart, JsonObject data, String paymentMethod) {
        JsonObject user = J.str(cart, "userId") == null ? c.userOrNull() : c.st.user(J.str(cart, "userId"));
        JsonObject coupon = couponOf(c.st, user, data);
        JsonObject deals = deals(c.st, data);
        JsonObject brands = new JsonObject();
        JsonObject fromServer = new JsonObject();
        JsonArray lines = new JsonArray();
        boolean changed = false;
        double sub = 0, delivery = 0, concierge = 0, extra = 0, discount = 0, memberDiscount = 0, cnc = 0, normalDelivery = 0, normalConcierge = 0;
        boolean member = false;
        for (Map.Entry<String, JsonElement> e : brandCarts(data).entrySet()) {
            JsonObject bc = e.getValue().getAsJsonObject();
            JsonObject s = c.st.store(storeIdOf(e.getKey(), bc));
            if (s == null) continue;
            double bSub = 0;
            for (JsonObject item : items(bc)) {
                JsonObject p = c.st.product(J.str(item, "productId"));
                double q = quantity(item);
                if (p == null || q <= 0) continue;
                double unit = J.num(p, "price") + addOnsPrice(item);
                boolean inStock = J.integer(p, "stock") >= Math.ceil(q);
                Double sent = J.dbl(J.str(item, "amount"));
                if (sent != null && Math.abs(sent - J.num(p, "price")) > 0.001) changed = true;
                if (!inStock) changed = true;
                if (!inStock) continue;
                bSub += unit * q;
                lines.add(J.obj("storeId", J.str(s, "id"), "productId", J.integer(p, "id"), "title", J.str(p, "title"), "quantity", q,
                        "unitPrice", J.money(unit), "total", J.money(unit * q), "notes", J.str(item, "notes"),
                        "additionalSetItems", item.get("additionalSetItems")));
            }
            double dealDiscount = J.num(J.o(J.o(deals, "byStore"), J.str(s, "id")), "discount");
            String service = J.str(s, "serviceType");
            JsonObject perk = MembershipApi.perk(c.st, user, service);
            boolean clickAndCollect = "click_and_collect".equals(J.str(bc, "shippingMode"));
            double bDelivery = clickAndCollect ? 0 : J.num(s, "defaultDeliveryFee");
            double bConcierge = J.num(s, "defaultConciergeFee");
            double free = J.num(s, "minimumOrderFreeDelivery");
            if (free > 0 && bSub >= free) bDelivery = 0;
            double nDelivery = bDelivery, nConcierge = bConcierge;
            if (perk != null && bSub >= J.num(perk, "minimumOrderAmount")) {
                member = true;
                if (J.bool(perk, "freeDeliveryFeeEnabled")) bDelivery = 0;
                if (J.bool(perk, "freeConciergeFeeEnabled")) bConcierge = 0;
            }
            double bExtra = bSub > 0 && bSub < J.num(s, "minimumSpend") ? J.num(s, "minimumSpendExtraFee") : 0;
            double bCnc = clickAndCollect ? J.money(bSub * J.num(s, "clickAndCollectDiscountPercentage") / 100) : 0;
            double bMemberDiscount = nDelivery - bDelivery + nConcierge - bConcierge;
            double bTotal = bSub - dealDiscount - bCnc + bDelivery + bConcierge + bExtra;
            brands.add(J.str(s, "id"), fees(bSub, bDelivery, bConcierge, dealDiscount, bTotal, bExtra, bMemberDiscount, bCnc, nDelivery, nConcierge, perk != null));
            fromServer.add(e.getKey(), J.obj("brandTotalPriceFromServer", J.money2(bTotal), "conciergeFeeFromServer", J.money2(bConcierge),
                    "minimumSpendExtraFeeFromServer", J.money2(bExtra), "nonMemberFeeFromServer", "0.00",
                    "membershipDiscountFromServer", J.money2(bMemberDiscount), "deliveryFee", J.money2(bDelivery),
                    "freeDeliveryEligible", bDelivery == 0, "isStoreClosed", !c.st.isOpen(s)));
            sub += bSub;
            delivery += bDelivery;
            concierge += bConcierge;
            extra += bExtra;
            discount += dealDiscount;
            memberDiscount += bMemberDiscount;
            cnc += bCnc;
            normalDelivery += nDelivery;
            normalConcierge += nConcierge;
        }
        String couponError = null;
        if (coupon != null && sub > 0) {
            double min = J.num(J.o(coupon, "order"), "minSpending");
            if (sub < min) {
                couponError = "Spend " + J.money2(min - sub) + " more to use this coupon.";
            } else {
                discount += Math.min(sub, J.num(J.o(coupon, "order"), "discountAmount"));
                if (J.bool(coupon, "freeDelivery")) {
                    discount += delivery;
                }
            }
        }
        double total = Math.max(0, sub - discount - cnc + delivery + concierge + extra);
        JsonObject fees = fees(sub, delivery, concierge, discount, total, extra, memberDiscount, cnc, normalDelivery, normalConcierge, member);
        int points = (int) Math.floor(total * J.num(J.o(c.st.db, "config"), "loyaltyPointsPerCurrencyUnit"));
        return J.obj("cart", fees, "brands", brands, "brandsFromServer", fromServer, "couponError", couponError, "loyaltyPoints", points,
                "changed", changed, "lines", lines, "coupon", coupon, "deals", deals,
                "currency", c.st.currency(J.str(cart, "countryCode")), "paymentMethod", paymentMethod);
    }

    private static JsonObject fees(double sub, double delivery, double concierge, double discount, double total, double extra,
                                   double memberDiscount, double cnc, double normalDelivery, double normalConcierge, boolean member) {
        return J.obj("subtotal", J.money(sub), "delivery", J.money(delivery), "concierge", J.money(concierge), "discount", J.money(discount),
                "total", J.money(total), "storeMinimumSpendExtraFee", J.money(extra), "nonMemberFee", 0.0,
                "membershipDiscount", J.money(memberDiscount), "clickAndCollectDiscount", J.money(cnc),
                "normalDelivery", J.money(normalDelivery), "normalConcierge", J.money(normalConcierge), "appliedMembershipDeduction", member);
    }

    /** CartCalculateResponse of a calculation. */
    static JsonObject response(JsonObject calc) {
        return J.obj("cart", J.o(calc, "cart"), "brands", J.o(calc, "brands"), "couponError", J.str(calc, "couponError"),
                "loyaltyPoints", J.integer(calc, "loyaltyPoints"));
    }

    /** The coupon the cart carries (by id among the user's credit accounts, or by promo code). */
    static JsonObject couponOf(State st, JsonObject user, JsonObject data) {
        JsonObject c = J.o(data, "coupon");
        String id = J.str(c, "id");
        if (user != null && id != null) {
            for (JsonObject acc : J.objs(user, "creditAccounts")) {
                if (id.equals(J.str(J.o(acc, "coupon"), "id")) && !J.bool(acc, "used")) return J.o(acc, "coupon");
            }
        }
        String code = J.str(data, "promoCode");
        if (code != null) {
            for (JsonObject p : J.objs(J.a(st.db, "promotionCodes"))) if (code.equalsIgnoreCase(J.str(p, "code"))) return couponOfPromo(st, p, "SGD");
        }
        return null;
    }

    /** The app's Coupon shape of a promotion or reward. */
    static JsonObject couponOfPromo(State st, JsonObject promo, String currency) {
        return J.obj("id", st.newId(), "promotionId", J.str(promo, "id"), "name", J.str(promo, "name"), "description", J.str(promo, "description"),
                "expirationDate", java.time.ZonedDateTime.now().plusDays(Math.max(1, J.integer(promo, "days"))).format(CatalogApi.API_TIME),
                "currency", currency, "creditAmount", (int) Math.round(J.num(promo, "discountAmount") * 100), "firstPurchase", J.bool(promo, "firstPurchase"),
                "freeDelivery", J.bool(promo, "freeDelivery"),
                "order", J.obj("minSpending", J.money2(J.num(promo, "minSpending")), "discountAmount", J.money2(J.num(promo, "discountAmount"))),
                "services", J.obj("serviceTypes", J.a(promo, "serviceTypes")));
    }

    static JsonObject creditAccount(Backend.Call c, JsonObject u, JsonObject promo) {
        JsonObject coupon = couponOfPromo(c.st, promo, c.st.currency(J.str(u, "countryCode")));
        JsonObject account = J.obj("id", c.st.newId(), "coupon", coupon,
                "creditType", J.obj("name", J.str(promo, "name"), "description", J.str(promo, "description")));
        J.a(u, "creditAccounts").add(account);
        return account;
    }

    /** CartDeals: per deal, how many times the cart's items complete it and the discount, or what is missing. */
    static JsonObject deals(State st, JsonObject data) {
        JsonObject applied = new JsonObject();
        JsonObject missed = new JsonObject();
        JsonObject productDealMap = new JsonObject();
        JsonObject byStore = new JsonObject();
        double total = 0;
        for (Map.Entry<String, JsonElement> e : brandCarts(data).entrySet()) {
            JsonObject bc = e.getValue().getAsJsonObject();
            String storeId = storeIdOf(e.getKey(), bc);
            JsonObject cache = CatalogApi.dealCache(st, storeId);
            double storeDiscount = 0;
            for (Map.Entry<String, JsonElement> d : J.o(cache, "deals").entrySet()) {
                JsonObject deal = d.getValue().getAsJsonObject();
                int times = Integer.MAX_VALUE;
                double perDeal = 0;
                JsonObject missing = new JsonObject();
                for (Map.Entry<String, JsonElement> di : J.o(deal, "dealItems").entrySet()) {
                    JsonObject dealItem = di.getValue().getAsJsonObject();
                    double have = 0;
                    for (JsonObject item : items(bc)) if (di.getKey().equals(J.str(item, "productId"))) have += quantity(item);
                    int min = Math.max(1, J.integer(dealItem, "minQuantity"));
                    times = Math.min(times, (int) Math.floor(have / min));
                    perDeal += J.num(dealItem, "itemDiscountPerDeal");
                    if (have > 0) productDealMap.addProperty(di.getKey(), d.getKey());
                    if (have < min) {
                        missing.add(di.getKey(), J.obj("entityId", Long.parseLong(di.getKey()), "missingItemQuantity", (int) (min - have),
                                "discountType", J.str(dealItem, "discountType"), "discountValue", J.str(dealItem, "discountValue"),
                                "freeQuantity", J.integer(dealItem, "freeQuantity"), "minQuantity", min));
                    }
                }
                if (times == Integer.MAX_VALUE) times = 0;
                if (times > 0) {
                    applied.add(d.getKey(), J.obj("dealCount", times, "perDealDiscount", J.money(perDeal)));
                    storeDiscount += times * perDeal;
                } else if (productDealMap.entrySet().stream().anyMatch(x -> x.getValue().getAsString().equals(d.getKey()))) {
                    missed.add(d.getKey(), J.obj("dealId", J.integer(deal, "dealId"), "missingDealItems", missing, "tag", J.o(deal, "tag"),
                            "dealType", J.str(deal, "dealType"), "redemptionCount", J.integer(deal, "redemptionCount"), "unappliedDealCount", 1,
                            "minimumCartSizeValue", 0, "reason", "missing_items"));
                }
            }
            byStore.add(storeId, J.obj("discount", J.money(storeDiscount)));
            total += storeDiscount;
        }
        return J.obj("totalDealsDiscount", J.money(total), "appliedDeals", applied, "missedDeals", missed, "productDealMap", productDealMap,
                "byStore", byStore);
    }

    /** CashBack: the wallet cashback percentage of the country applied to the cart total. */
    private static JsonObject cashback(Backend.Call c, JsonObject data) {
        double pct = J.num(J.o(c.st.db, "wallet"), "cashbackPercentage");
        double total = 0;
        String token = J.str(data, "cartToken", c.p("cart_token"));
        JsonObject cart = token == null ? null : c.st.carts.get(token);
        if (cart != null) total = J.num(J.o(calculate(c, cart, data(cart), "dortedor"), "cart"), "total");
        else if (data.has("brand-carts")) total = J.num(J.o(calculate(c, J.obj("token", "none"), data, "dortedor"), "cart"), "total");
        else if (J.dbl(c.p("amount")) != null) total = J.dbl(c.p("amount"));
        return J.obj("totalCashbackAmountCents", Math.round(total * pct), "maximumAvailableCashbackPercentage", pct, "maximumCashbackPercentage", pct);
    }
}
