// Part of the backend stand-in (see Backend.java): checkout (an order made from the cart), orders and their
// fulfilments, status progress and live tracking written to the Firebase replacement, cancellation, reorder, ratings.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class OrderApi {
    /** Fulfilment steps; one step passes every -Ddornemex.backend.orderStepSeconds (default 60). */
    static final String[] STEPS = {"processing", "assigned", "shopping", "shopping_complete", "delivering", "completed"};

    private OrderApi() {
    }

    static void register(Backend b) {
        // CheckoutRequest (and DortedorCheckoutService): pays for the cart with cash, the wallet or a card and makes the
        // order. Card payments need the billing stand-in set paid.
        b.api("POST", "/api/checkout/authorization", c -> {
            JsonObject u = c.user();
            JsonObject order = checkout(c, u, c.need("cart_token"), c.p("payment_method", "credit_card"), c.p("payment_device_id", c.p("card")));
            return J.obj("ok", true, "status", AccountApi.ok("Order placed"), "order", orderView(c.st, order),
                    "orderId", J.integer(order, "id"), "orderGuid", J.str(order, "orderGuid"));
        });
        // A Unity card that requires 3-D Secure is charged, as a wallet top-up, only for the cart's total its issuer
        // confirmed by OTP, once.
        b.api("POST", "/api/checkout/unity_authorization", c -> {
            JsonObject u = c.user();
            JsonObject cart = CartApi.cart(c, c.need("cart_token"));
            long cents = Math.round(J.num(J.o(CartApi.calculate(c, cart, CartApi.data(cart), "credit_card"), "cart"), "total") * 100);
            JsonObject card = J.find(J.a(u, "paymentDevices"), "code", c.p("payment_device_code", ""));
            JsonObject confirmed = WalletApi.confirmedOtp(c, u, card, cents);
            JsonObject order = checkout(c, u, c.need("cart_token"), "credit_card", c.p("payment_device_code"));
            if (confirmed != null) confirmed.addProperty("status", "used");
            return J.obj("ok", true, "status", AccountApi.ok("Order placed"), "orderId", J.integer(order, "id"));
        });
        b.api("POST", "/api/checkout/payment_authorization", c -> {
            JsonObject u = c.user();
            JsonObject order = checkout(c, u, c.need("cart_token"), "credit_card", c.p("payment_device_id"));
            JsonObject f = J.objs(order, "orderFulfillments").get(0);
            return J.obj("code", 200, "success", true, "message", "Order placed", "orderGuid", J.str(order, "orderGuid"),
                    "orderId", J.integer(order, "id"), "orderFulfillmentId", J.integer(f, "id"));
        });
        // AuthorizePaymentRequest (Google Pay): a card payment through the billing stand-in.
        b.api("POST", "/api/payment/authorize", c -> {
            JsonObject u = c.user();
            JsonObject order = checkout(c, u, c.need("cart_token"), "android_pay", null);
            return J.obj("ok", true, "status", AccountApi.ok("Order placed"), "orderId", J.integer(order, "id"), "orderGuid", J.str(order, "orderGuid"));
        });

        // Web checkout page (PaymentFragment's WebView): pays like the authorization call and hands the result to the
        // page's JavaScript bridge (androidAppProxy.onPaymentResponse, or backToCart with the error).
        b.api("GET", "/mobile/checkout/authorize_payment", c -> {
            String script;
            try {
                JsonObject order = checkout(c, c.user(), c.need("cart_token"), c.p("payment_method", "credit_card"), c.p("payment_device_id"));
                script = "androidAppProxy.onPaymentResponse(" + J.GSON.toJson(J.GSON.toJson(J.obj("orderId", J.integer(order, "id"),
                        "orderGuid", J.str(order, "orderGuid"), "status", "authorized"))) + ");";
            } catch (Backend.ApiError e) {
                script = "androidAppProxy.backToCart(" + J.GSON.toJson(e.getMessage()) + ");";
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body><p>Processing payment</p>"
                    + "<script>if (window.androidAppProxy) { " + script + " }</script></body></html>";
            return new Backend.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });

        // FetchOrdersV2Request: the user's orders (newest first) of the asked service types, paged by 10.
        b.api("GET", "/api/orders", c -> {
            JsonObject u = c.user();
            List<String> services = c.p("serviceType") == null ? null : Arrays.asList(c.p("serviceType").split(","));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : userOrders(c.st, u)) if (services == null || services.contains(J.str(o, "serviceType"))) mine.add(o);
            int page = Math.max(1, c.pInt("page", 1));
            JsonArray r = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) r.add(orderView(c.st, mine.get(i)));
            return r;
        });

        // FetchLastOrderRequest: the newest order of the service types and statuses asked.
        b.api("GET", "/api/orders/last", c -> {
            JsonObject u = c.user();
            List<String> services = c.p("service_types") == null ? null : Arrays.asList(c.p("service_types").split(","));
            List<String> statuses = c.p("order_statuses") == null ? null : Arrays.asList(c.p("order_statuses").split(","));
            for (JsonObject o : userOrders(c.st, u)) {
                if (services != null && !services.contains(J.str(o, "serviceType"))) continue;
                if (statuses != null && !statuses.contains(J.str(o, "status"))) continue;
                return orderView(c.st, o);
            }
            throw new Backend.ApiError(404, "No orders yet");
        });

        // FetchOrderDetailV2Request.
        b.api("GET", "/api/orders/{id}", c -> orderView(c.st, order(c, c.var("id"))));

        // OrderFulfillmentConsumersRequest.
        b.api("GET", "/api/orders/{id}/order_fulfillments", c -> J.a(orderView(c.st, order(c, c.var("id"))), "orderFulfillments"));

        // OrderStatusUpdateRequest: {statusTimeline: [{status, timestamp}]}.
        b.api("GET", "/api/orders/{id}/versions", c -> {
            JsonObject o = order(c, c.var("id"));
            return J.obj("statusTimeline", J.a(J.objs(o, "orderFulfillments").get(0), "statusHistory"));
        });

        // OrderTrackingRequest: the order made from a cart token.
        b.api("GET", "/api/orders/{cartToken}/tracking", c -> {
            for (JsonObject o : J.objs(J.a(c.st.db, "orders"))) {
                if (c.var("cartToken").equals(J.str(o, "cartToken"))) {
                    JsonArray items = new JsonArray();
                    for (JsonObject f : J.objs(o, "orderFulfillments")) {
                        for (JsonObject i : J.objs(f, "orderItems")) {
                            JsonObject p = c.st.product(J.str(i, "productId"));
                            items.add(J.obj("sku", p == null ? null : J.str(p, "barcode"), "product", J.obj("id", J.integer(i, "productId"))));
                        }
                    }
                    List<JsonObject> mine = userOrders(c.st, c.st.user(J.str(o, "userId")));
                    return J.obj("orderId", J.integer(o, "id"), "orderNumber", J.str(o, "orderNumber"), "status", J.str(o, "status"),
                            "totalAmount", J.str(o, "totalAmount"), "currency", J.str(o, "currency"), "serviceType", J.str(o, "serviceType"),
                            "firstPurchase", mine.get(mine.size() - 1) == o, "taxAmount", "0.00", "shippingAmount", J.money2(J.num(o, "shippingAmount")),
                            "orderItems", items);
                }
            }
            throw new Backend.ApiError(404, "No order for this cart");
        });

        // CancelOrderFulfillmentRequest: allowed until shopping starts; stock and wallet payments are returned.
        b.api("DELETE", "/api/order_fulfillments/{id}", c -> {
            JsonObject f = fulfillment(c, c.var("id"));
            JsonObject o = c.st.user(J.str(f, "userId")) == null ? null : orderOf(c.st, f);
            if (!J.bool(f, "cancellationAllowed")) throw new Backend.ApiError(422, "This order can no longer be cancelled.");
            f.addProperty("fulfillmentStatus", "cancelled");
            f.addProperty("cancellationAllowed", false);
            f.addProperty("cancellationReason", c.p("reason"));
            J.a(f, "statusHistory").add(J.obj("status", "cancelled", "timestamp", now()));
            for (JsonObject item : J.objs(f, "orderItems")) {
                JsonObject p = c.st.product(J.str(item, "productId"));
                if (p != null) p.addProperty("stock", J.integer(p, "stock") + (int) Math.ceil(J.num(item, "quantity")));
            }
            if (o != null) {
                refreshOrderStatus(o);
                if ("dortedor".equals(J.str(o, "paymentMethod"))) {
                    JsonObject u = c.st.user(J.str(o, "userId"));
                    double amount = J.num(J.o(f, "orderFulfillmentReceipt"), "totalAmount");
                    WalletApi.credit(c.st, u, Math.round(amount * 100), "refund", "Refund for order " + J.str(o, "orderNumber"));
                }
            }
            publish(c.st, f);
            return "";
        });

        // DeliverLocationRequest: the deliverer's position now.
        b.api("GET", "/api/order_fulfillments/{id}/deliverer_location", c -> {
            JsonObject loc = J.o(fulfillment(c, c.var("id")), "delivererLocation");
            if (loc == null) throw new Backend.ApiError(404, "No deliverer assigned yet");
            return J.obj("latitude", J.num(loc, "latitude"), "longitude", J.num(loc, "longitude"), "stale", false,
                    "timestamp", String.valueOf((long) J.num(loc, "timestamp")));
        });

        // ReorderRequest / ReorderPerItemRequest: the order's items (or one) go into the cart at today's prices.
        b.api("POST", "/api/orders/{id}/reorder", c -> reorder(c, order(c, c.var("id")), null));
        b.api("POST", "/api/orders/{id}/order_items/{itemId}/reorder", c -> reorder(c, order(c, c.var("id")), c.var("itemId")));

        // FetchBeeRatingCategoriesRequest and BeeRatingRequest.
        b.api("GET", "/api/bees/rating_categories", c -> J.a(c.st.db, "ratingCategories"));
        b.api("POST", "/api/bees/{beeId}/rating", c -> {
            JsonObject u = c.user();
            JsonObject f = fulfillment(c, c.need("order_fulfillment_id"));
            if (!J.str(u, "id").equals(J.str(f, "userId"))) throw new Backend.ApiError(403, "Not your order");
            int rating = c.pInt("rating", 0);
            if (rating < 1 || rating > 5) throw new Backend.ApiError(422, "Rating must be between 1 and 5");
            JsonArray ratings = J.a(f, "beeRatings");
            J.removeIf(ratings, r -> c.var("beeId").equals(J.str(r, "id")));
            JsonObject bee = J.find(J.a(c.st.db, "bees"), "id", c.var("beeId"));
            if (bee == null) throw new Backend.ApiError(404, "Bee not found");
            bee = bee.deepCopy();
            bee.addProperty("rating", rating);
            bee.add("tags", J.o(c.json(), "tags_attributes") == null ? c.json().get("tags_attributes") : J.o(c.json(), "tags_attributes"));
            ratings.add(bee);
            return J.obj("ok", true, "status", AccountApi.ok("Thanks for your rating"));
        });
    }

    // ---------------------------------------------------------------- checkout

    static String now() {
        return ZonedDateTime.now().format(CatalogApi.API_TIME);
    }

    /** Makes the order from the cart: charges, stock, coupon, loyalty points, a new cart, tracking nodes. */
    static JsonObject checkout(Backend.Call c, JsonObject u, String cartToken, String paymentMethod, String deviceId) {
        JsonObject cart = CartApi.cart(c, cartToken);
        if (J.bool(cart, "checkedOut")) throw new Backend.ApiError(409, "This cart has already been checked out.");
        JsonObject data = CartApi.data(cart);
        JsonObject calc = CartApi.calculate(c, cart, data, paymentMethod);
        JsonArray lines = J.a(calc, "lines");
        if (lines.size() == 0) throw new Backend.ApiError(422, "Your cart is empty.");
        if (J.str(calc, "couponError") != null) throw new Backend.ApiError(422, J.str(calc, "couponError"));
        double total = J.num(J.o(calc, "cart"), "total");
        JsonObject autoDebit = null;
        switch (paymentMethod) {
            case "cash":
                if (total > 200) throw new Backend.ApiError(422, "Cash is not available for this order amount.");
                break;
            case "dortedor": {
                JsonObject w = J.o(u, "wallet");
                if (!J.bool(w, "termsAccepted")) throw new Backend.ApiError(422, "Please accept the wallet terms first.");
                long shortfall = Math.round(total * 100) - (long) J.num(w, "balanceCents");
                if (shortfall > 0 && (!J.bool(w, "autoDebit") || J.objs(u, "paymentDevices").isEmpty())) {
                    throw new Backend.ApiError(422, "Your wallet balance is too low. Please top up.");
                }
                if (shortfall > 0) {
                    // auto debit: the shortfall (at least 10.00, as predebit_info says) is charged on the first card
                    if (!c.st.cardChargesPaid) throw new Backend.ApiError(402, "Your card was declined.");
                    autoDebit = J.obj("cents", Math.max(1000, shortfall), "deviceId", J.str(J.objs(u, "paymentDevices").get(0), "id"));
                    WalletApi.credit(c.st, u, J.integer(autoDebit, "cents"), "topup", "Auto top up");
                }
                break;
            }
            default:
                if (deviceId != null && !"android_pay".equals(paymentMethod)) PaymentApi.device(u, deviceId);
                if (!c.st.cardChargesPaid) throw new Backend.ApiError(402, J.obj("error", "Your card was declined.", "message", "Your card was declined.",
                        "status", J.obj("code", "402", "message", "Your card was declined.", "success", false)));
        }
        JsonObject address = J.o(data, "shippingAddress");
        if (address == null) address = AddressApi.defaultAddress(u);
        int orderId = c.st.newId();
        String currency = J.str(calc, "currency");
        JsonObject order = J.obj("id", orderId, "orderGuid", UUID.randomUUID().toString(), "orderNumber", "DX" + orderId, "userId", J.integer(u, "id"),
                "cartToken", cartToken, "createdAt", now(), "createdAtEpoch", System.currentTimeMillis(), "currency", currency,
                "countryCode", J.str(cart, "countryCode"), "serviceType", J.str(cart, "namespace"), "paymentMethod", paymentMethod,
                "paymentDeviceId", deviceId == null || J.dbl(deviceId) == null ? null : (int) Math.round(J.dbl(deviceId)),
                "shippingAddress", address, "contactPhoneNumber", J.str(data, "contactPhoneNumber", J.str(u, "mobileNumber")),
                "customerNotes", J.str(data, "customerNotes"), "replacementPreference", J.str(data, "replacementPreference", "suggest_anyway"),
                "status", "processing");
        JsonObject fees = J.o(calc, "cart");
        order.addProperty("subtotalAmount", J.money(J.num(fees, "subtotal")));
        order.addProperty("shippingAmount", J.money(J.num(fees, "delivery")));
        order.addProperty("conciergeFee", J.money(J.num(fees, "concierge")));
        order.addProperty("discountAmount", J.money(J.num(fees, "discount")));
        order.addProperty("minimumSpendExtraAmount", J.money(J.num(fees, "storeMinimumSpendExtraFee")));
        order.addProperty("totalAmount", J.money(total));
        order.addProperty("loyaltyPoints", J.integer(calc, "loyaltyPoints"));
        JsonArray fulfillments = new JsonArray();
        Map<String, JsonArray> byStore = new LinkedHashMap<>();
        for (JsonObject line : J.objs(lines)) byStore.computeIfAbsent(J.str(line, "storeId"), k -> new JsonArray()).add(line);
        for (Map.Entry<String, JsonArray> e : byStore.entrySet()) {
            JsonObject s = c.st.store(e.getKey());
            JsonObject bFees = J.o(J.o(calc, "brands"), e.getKey());
            JsonObject bc = null;
            for (Map.Entry<String, JsonElement> x : CartApi.brandCarts(data).entrySet()) {
                if (e.getKey().equals(CartApi.storeIdOf(x.getKey(), x.getValue().getAsJsonObject()))) bc = x.getValue().getAsJsonObject();
            }
            int fid = c.st.newId();
            JsonArray items = new JsonArray();
            for (JsonObject line : J.objs(e.getValue())) {
                JsonObject p = c.st.product(J.str(line, "productId"));
                p.addProperty("stock", J.integer(p, "stock") - (int) Math.ceil(J.num(line, "quantity")));
                JsonObject dept = c.st.department(J.str(p, "departmentId"));
                items.add(J.obj("id", String.valueOf(c.st.newId()), "productId", J.integer(p, "id"), "itemTitle", J.str(p, "title"),
                        "quantity", (int) Math.ceil(J.num(line, "quantity")), "quantityInCart", J.num(line, "quantity"), "amount", J.num(line, "unitPrice"),
                        "amountPerUnit", 1, "totalAmount", J.num(line, "total"), "departmentId", J.str(p, "departmentId"),
                        "departmentName", dept == null ? null : J.str(dept, "name"), "previewImageUrl", J.str(p, "imageUrlBasename"),
                        "soldBy", J.str(p, "soldBy"), "unitType", J.str(p, "unitType"), "displaySize", J.str(p, "size"), "currency", currency,
                        "status", "pending", "fulfillmentStatus", "pending", "tag", "none", "notes", J.str(line, "notes"), "customerNotes", J.str(line, "notes"),
                        "barcode", J.str(p, "barcode"), "description", J.str(p, "description"), "product", c.st.productView(p),
                        "additionalSetItems", line.get("additionalSetItems")));
            }
            JsonObject delivery = bc == null ? null : J.o(bc, "delivery");
            String start = J.str(delivery, "deliveryStartDate");
            String end = J.str(delivery, "deliveryEndDate");
            if (start == null) {
                ZonedDateTime eta = ZonedDateTime.now().plusMinutes(Math.max(30, J.integer(s, "estimatedDeliveryTime")));
                start = ZonedDateTime.now().format(CatalogApi.API_TIME);
                end = eta.format(CatalogApi.API_TIME);
            }
            JsonObject f = J.obj("id", fid, "orderId", orderId, "userId", J.str(u, "id"), "trackingNumber", "TRK" + fid, "storeId", J.str(s, "id"),
                    "brandName", J.str(s, "name"), "brandSlug", J.str(s, "slug"), "brandImageUrl", J.str(s, "imageUrl"), "serviceType", J.str(s, "serviceType"),
                    "shippingMode", bc == null ? "regular" : J.str(bc, "shippingMode", "regular"), "deliveryType", J.str(delivery, "deliveryType", "asap"),
                    "fulfillmentType", "dropoff", "fulfillmentStatus", "processing", "cancellationAllowed", true,
                    "estimatedDeliveryDate", end, "expectedDeliveryTime", end,
                    "deliveryTimeslot", J.obj("id", J.dbl(J.str(delivery, "deliveryTimeslotId")) == null ? fid : J.num(delivery, "deliveryTimeslotId"),
                            "status", "available", "timeslot", J.obj("startDate", start, "endDate", end),
                            "estimatedDeliveryTime", J.integer(s, "estimatedDeliveryTime")),
                    "orderItems", items, "createdAtEpoch", System.currentTimeMillis(),
                    "statusHistory", J.arr(J.obj("status", "processing", "timestamp", now())),
                    "orderFulfillmentReceipt", J.obj("subtotalAmount", J.num(bFees, "subtotal"), "totalAmount", J.num(bFees, "total"),
                            "conciergeFee", J.num(bFees, "concierge"), "adjustmentAmount", 0.0, "fulfillmentFee", J.num(bFees, "delivery"),
                            "refundAmount", 0.0, "clickAndCollectDiscount", J.num(bFees, "clickAndCollectDiscount")),
                    "membershipDiscount", J.num(bFees, "membershipDiscount"), "hasMembership", J.bool(bFees, "appliedMembershipDeduction"),
                    "nonMemberFee", 0.0, "adjustmentAmount", 0.0, "bees", new JsonArray(), "beeRatings", new JsonArray());
            fulfillments.add(f);
        }
        order.add("orderFulfillments", fulfillments);
        if (autoDebit != null) order.add("autoDebit", autoDebit);
        J.a(c.st.db, "orders").add(order);
        // payment
        if ("dortedor".equals(paymentMethod)) {
            WalletApi.debit(c.st, u, Math.round(total * 100), "payment", "Order " + J.str(order, "orderNumber"));
        }
        order.add("paymentTransactions", J.arr(J.obj("transactionDate", now(), "grossAmount", J.money2(total), "netAmount", J.money2(total),
                "notes", paymentMethod)));
        // coupon, loyalty, counters, cart
        JsonObject coupon = J.o(calc, "coupon");
        if (coupon != null) {
            for (JsonObject acc : J.objs(u, "creditAccounts")) if (J.str(coupon, "id").equals(J.str(J.o(acc, "coupon"), "id"))) acc.addProperty("used", true);
        }
        JsonObject loyalty = J.o(u, "loyalty");
        if (loyalty != null) {
            loyalty.addProperty("points", J.integer(loyalty, "points") + J.integer(order, "loyaltyPoints"));
            LoyaltyApi.history(c.st, u, J.integer(order, "loyaltyPoints"), "earn", "Order " + J.str(order, "orderNumber"));
        }
        u.addProperty("ordersCount", String.valueOf(J.integer(u, "ordersCount") + 1));
        u.addProperty("hasFirstPurchaseCoupon", false);
        cart.addProperty("checkedOut", true);
        Backend.firebaseWrite("carts/" + cartToken + "/checkedOut", J.tree(true));
        JsonObject tokens = J.o(u, "cartTokens");
        if (tokens != null && cartToken.equals(J.str(tokens, J.str(cart, "namespace")))) tokens.remove(J.str(cart, "namespace"));
        for (JsonObject f : J.objs(fulfillments)) publish(c.st, f);
        return order;
    }

    // ---------------------------------------------------------------- progress and tracking

    static long stepMillis() {
        return Long.getLong("dornemex.backend.orderStepSeconds", 60) * 1000;
    }

    /** Advances every open fulfilment by the time passed since the order; writes changed ones to Firebase. */
    static void tick(State st) {
        long now = System.currentTimeMillis();
        for (JsonObject o : J.objs(J.a(st.db, "orders"))) {
            boolean changed = false;
            for (JsonObject f : J.objs(o, "orderFulfillments")) {
                String status = J.str(f, "fulfillmentStatus");
                if ("cancelled".equals(status) || "completed".equals(status)) continue;
                long elapsed = now - (long) J.num(f, "createdAtEpoch");
                int step = (int) Math.min(STEPS.length - 1, elapsed / stepMillis());
                if (J.bool(f, "offline")) step = STEPS.length - 1;
                if (!STEPS[step].equals(status)) {
                    for (int i = indexOf(status) + 1; i <= step; i++) J.a(f, "statusHistory").add(J.obj("status", STEPS[i], "timestamp", now()));
                    f.addProperty("fulfillmentStatus", STEPS[step]);
                    f.addProperty("cancellationAllowed", step < 2);
                    if (step >= 1 && J.a(f, "bees").size() == 0) {
                        J.a(f, "bees").add(bee(st, 0).deepCopy());
                        J.a(f, "bees").add(bee(st, 1).deepCopy());
                        f.addProperty("delivererId", J.str(bee(st, 1), "id"));
                    }
                    if (step == STEPS.length - 1) {
                        f.addProperty("deliveredDate", now());
                        for (JsonObject item : J.objs(f, "orderItems")) {
                            item.addProperty("status", "fulfilled");
                            item.addProperty("fulfillmentStatus", "fulfilled");
                            item.addProperty("tag", "found");
                        }
                    }
                    changed = true;
                }
                if (step >= 1) {
                    double frac = STEPS[step].equals("delivering") ? Math.min(1, (elapsed - 4 * stepMillis()) / (double) stepMillis())
                            : step > 4 ? 1 : 0;
                    JsonObject s = st.store(J.str(f, "storeId"));
                    JsonObject from = J.o(s, "address");
                    JsonObject to = J.o(o, "shippingAddress");
                    double lat = lerp(from, to, "latitude", frac), lng = lerp(from, to, "longitude", frac);
                    f.add("delivererLocation", J.obj("latitude", lat, "longitude", lng, "timestamp", now));
                    publish(st, f);
                }
            }
            if (changed) refreshOrderStatus(o);
        }
    }

    private static double lerp(JsonObject from, JsonObject to, String key, double frac) {
        double a = J.num(from, key), b = to == null || J.dbl(J.str(to, key)) == null ? a : J.num(to, key);
        return a + (b - a) * frac;
    }

    private static int indexOf(String status) {
        for (int i = 0; i < STEPS.length; i++) if (STEPS[i].equals(status)) return i;
        return 0;
    }

    static void refreshOrderStatus(JsonObject o) {
        List<String> statuses = new ArrayList<>();
        for (JsonObject f : J.objs(o, "orderFulfillments")) statuses.add(J.str(f, "fulfillmentStatus"));
        String s;
        if (statuses.stream().allMatch("cancelled"::equals)) s = "canceled";
        else if (statuses.stream().allMatch(x -> "completed".equals(x) || "cancelled".equals(x))) s = "completed";
        else if (statuses.contains("delivering")) s = "delivering";
        else if (statuses.contains("shopping_complete")) s = "purchased";
        else if (statuses.contains("shopping") || statuses.contains("assigned")) s = "gathering";
        else s = "processing";
        o.addProperty("status", s);
    }

    /** Writes the tracking nodes the app reads: fulfilment statuses, the deliverer and the deliverer's location. */
    static void publish(State st, JsonObject f) {
        String base = "fulfillments/fulfillment-" + J.str(f, "id");
        String status = J.str(f, "fulfillmentStatus");
        Backend.firebaseWrite(base + "/shopperCurrentStatus", J.tree(status));
        Backend.firebaseWrite(base + "/delivererCurrentStatus", J.tree(status));
        Backend.firebaseWrite(base + "/statusHistory", J.a(f, "statusHistory"));
        JsonObject loc = J.o(f, "delivererLocation");
        if (loc != null) {
            JsonObject location = J.obj("latitude", J.num(loc, "latitude"), "longitude", J.num(loc, "longitude"), "stale", false,
                    "timestamp", (long) J.num(loc, "timestamp"));
            JsonObject driver = bee(st, 1);
            Backend.firebaseWrite(base + "/deliverer", J.obj("id", J.integer(driver, "id"), "userId", J.integer(driver, "id"),
                    "countryCode", J.str(J.o(st.store(J.str(f, "storeId")), "address"), "countryCode"), "currentStatus", status,
                    "partner", false, "currentLocation", location));
            Backend.firebaseWrite("users/user-" + J.str(driver, "id") + "/currentLocation", location);
        }
    }

    /** The seeded bee of a role: the Role ordinal (0 shopper, 1 deliverer); a bee's rating is the one this user gave (beeRatings). */
    private static JsonObject bee(State st, int role) {
        return J.find(J.a(st.db, "bees"), "role", String.valueOf(role));
    }

    // ---------------------------------------------------------------- views and lookups

    static List<JsonObject> userOrders(State st, JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : J.objs(J.a(st.db, "orders"))) if (J.str(u, "id").equals(J.str(o, "userId"))) r.add(0, o);
        return r;
    }

    static List<String> orderedProductIds(State st, JsonObject u) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : userOrders(st, u)) {
            for (JsonObject f : J.objs(o, "orderFulfillments")) for (JsonObject i : J.objs(f, "orderItems")) ids.add(J.str(i, "productId"));
        }
        return ids;
    }

    static JsonObject order(Backend.Call c, String id) {
        JsonObject u = c.user();
        for (JsonObject o : J.objs(J.a(c.st.db, "orders"))) {
            if ((id.equals(J.str(o, "id")) || id.equals(J.str(o, "orderGuid")) || id.equals(J.str(o, "orderNumber")))
                    && J.str(u, "id").equals(J.str(o, "userId"))) {
                return o;
            }
        }
        throw new Backend.ApiError(404, "Order not found");
    }

    static JsonObject fulfillment(Backend.Call c, String id) {
        JsonObject u = c.user();
        for (JsonObject o : J.objs(J.a(c.st.db, "orders"))) {
            for (JsonObject f : J.objs(o, "orderFulfillments")) {
                if (id.equals(J.str(f, "id")) && J.str(u, "id").equals(J.str(o, "userId"))) return f;
            }
        }
        throw new Backend.ApiError(404, "Order not found");
    }

    static JsonObject orderOf(State st, JsonObject f) {
        return J.find(J.a(st.db, "orders"), "id", J.str(f, "orderId"));
    }

    /** An order in the shape of both Order and OrderDetailConsumer. */
    static JsonObject orderView(State st, JsonObject o) {
        JsonObject v = J.without(o, "createdAtEpoch", "cartToken", "orderFulfillments");
        JsonArray fs = new JsonArray();
        JsonArray items = new JsonArray();
        JsonArray brands = new JsonArray();
        int count = 0;
        for (JsonObject f : J.objs(o, "orderFulfillments")) {
            fs.add(fulfillmentView(st, f));
            brands.add(J.str(f, "brandName"));
            for (JsonObject i : J.objs(f, "orderItems")) {
                items.add(i);
                count++;
            }
        }
        v.add("orderFulfillments", fs);
        v.add("orderItems", items);
        v.addProperty("orderItemCount", count);
        v.add("brandList", brands);
        v.addProperty("totalFees", J.money(J.num(o, "shippingAmount") + J.num(o, "conciergeFee") + J.num(o, "minimumSpendExtraAmount")));
        v.addProperty("totalDiscount", J.num(o, "discountAmount"));
        v.addProperty("nonMemberFee", 0.0);
        v.add("orderReceipt", J.obj("totalAmount", J.money2(J.num(o, "totalAmount")), "subtotalAmount", J.money2(J.num(o, "subtotalAmount")),
                "shippingAmount", J.money2(J.num(o, "shippingAmount")), "conciergeFee", J.money2(J.num(o, "conciergeFee")), "discountAmount", J.money2(J.num(o, "discountAmount")),
                "serviceAmount", "0.00", "refundAmount", "0.00", "taxAmount", "0.00", "membershipDiscount", "0.00", "clickAndCollectDiscount", "0.00"));
        v.addProperty("completed", "completed".equals(J.str(o, "status")));
        v.addProperty("cancelled", "canceled".equals(J.str(o, "status")));
        JsonObject u = st.user(J.str(o, "userId"));
        if (u != null) v.add("user", J.obj("id", J.str(u, "id"), "name", J.str(u, "name"), "email", J.str(u, "email")));
        return v;
    }

    /** A fulfilment in the shape of OrderFulfillmentConsumer (and OrderFulfillment). */
    static JsonObject fulfillmentView(State st, JsonObject f) {
        JsonObject v = J.without(f, "createdAtEpoch", "userId", "delivererLocation", "statusHistory", "cancellationReason");
        JsonObject s = st.store(J.str(f, "storeId"));
        if (s != null) {
            v.add("brand", st.brandView(s, false));
            v.add("store", J.obj("id", J.str(s, "id"), "name", J.str(s, "name"), "address", J.o(s, "address")));
        }
        long minutesLeft = Math.max(0, java.time.Duration.between(ZonedDateTime.now(),
                ZonedDateTime.parse(J.str(f, "expectedDeliveryTime"), CatalogApi.API_TIME)).toMinutes());
        v.add("etaInfo", J.obj("deliveryTime", "completed".equals(J.str(f, "fulfillmentStatus")) ? 0 : minutesLeft));
        if ("cancelled".equals(J.str(f, "fulfillmentStatus"))) {
            v.add("cancellationMessage", J.obj("title", "Order cancelled", "description", J.str(f, "cancellationReason", "Cancelled")));
        } else if (J.bool(f, "cancellationAllowed")) {
            v.add("cancellationMessage", J.obj("title", "Cancel this order?", "description", "You can cancel until your shopper starts shopping."));
        } else {
            v.add("cancellationMessage", J.obj("title", "This order can no longer be cancelled",
                    "description", "Your order is already " + J.str(f, "fulfillmentStatus").replace('_', ' ') + "."));
        }
        v.addProperty("shopperStatus", J.str(f, "fulfillmentStatus"));
        v.addProperty("delivererStatus", J.str(f, "fulfillmentStatus"));
        JsonObject o = orderOf(st, f);
        if (o != null) {
            v.addProperty("orderGuid", J.str(o, "orderGuid"));
            v.addProperty("orderNumber", J.str(o, "orderNumber"));
        }
        return v;
    }

    /** Puts an order's items (or one) back into the cart at today's prices, in Firebase and the server copy. */
    private static JsonObject reorder(Backend.Call c, JsonObject o, String itemId) {
        JsonObject u = c.user();
        String token = c.p("cart_token");
        if (token == null) token = AccountApi.cartToken(c.st, u, J.str(o, "serviceType"), J.str(o, "countryCode"));
        JsonObject cart = CartApi.cart(c, token);
        JsonObject data = CartApi.data(cart);
        JsonObject brands = CartApi.brandCarts(data);
        int added = 0, missing = 0;
        for (JsonObject f : J.objs(o, "orderFulfillments")) {
            JsonObject s = c.st.store(J.str(f, "storeId"));
            String key = "brand-cart-" + J.str(s, "id");
            JsonObject bc = J.o(brands, key);
            if (bc == null) {
                bc = J.obj("storeId", J.integer(s, "id"), "brandId", J.integer(s, "id"), "brandName", J.str(s, "name"), "slug", J.str(s, "slug"),
                        "serviceType", J.str(s, "serviceType"), "deliveryFee", J.str(s, "defaultDeliveryFee"), "conciergeFee", J.str(s, "defaultConciergeFee"),
                        "freeDeliveryAmount", J.str(s, "minimumOrderFreeDelivery"), "minimumSpend", J.str(s, "minimumSpend"),
                        "minimumSpendExtraFee", J.str(s, "minimumSpendExtraFee"), "shippingMode", J.str(f, "shippingMode"), "items", new JsonObject());
                brands.add(key, bc);
                Backend.firebaseWrite("carts/" + token + "/brand-carts/" + key, bc);
            }
            for (JsonObject item : J.objs(f, "orderItems")) {
                if (itemId != null && !itemId.equals(J.str(item, "id"))) continue;
                JsonObject p = c.st.product(J.str(item, "productId"));
                if (p == null || J.integer(p, "stock") <= 0) {
                    missing++;
                    continue;
                }
                String itemKey = "cart-" + J.str(s, "id") + "-item-" + J.str(p, "id");
                int q = (int) Math.ceil(J.num(item, "quantity"));
                JsonObject ci = J.obj("id", itemKey, "productId", J.integer(p, "id"), "itemTitle", J.str(p, "title"), "productBrand", J.str(p, "productBrand"),
                        "description", J.str(p, "description"), "size", J.str(p, "size"), "unitType", J.str(p, "unitType"), "soldBy", J.str(p, "soldBy"),
                        "quantity", q, "quantityDisplay", q, "amount", J.money2(J.num(p, "price")), "amountPerUnit", "1",
                        "totalAmount", J.money2(J.num(p, "price") * q), "status", "status_available", "slug", J.str(p, "slug"),
                        "imageUrlBasename", J.str(p, "imageUrlBasename"), "barcode", J.str(p, "barcode"), "alcohol", J.bool(p, "alcohol"),
                        "brandId", J.str(s, "id"));
                J.o(bc, "items").add(itemKey, ci);
                Backend.firebaseWrite("carts/" + token + "/brand-carts/" + key + "/items/" + itemKey, ci);
                added++;
            }
        }
        if (added == 0) throw new Backend.ApiError(422, "None of these items are available now.");
        String message = missing == 0 ? added + " items added to your cart." : added + " items added; " + missing + " are out of stock.";
        return J.obj("ok", true, "status", AccountApi.ok(message), "message", message, "cartToken", token, "addedCount", added);
    }
}
