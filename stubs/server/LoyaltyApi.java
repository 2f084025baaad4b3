// Part of the backend stand-in (see Backend.java): loyalty host (points, history, rewards, the user's rewards) and
// the main API's reward purchase (burn) and cart spending context.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;

final class LoyaltyApi {
    private LoyaltyApi() {
    }

    static void register(Backend b) {
        // BeePointsRequest (fields=bee_points) and UserRewardRequest (fields=reward_entities).
        b.on("loyalty", "GET", "/users/{id}", c -> {
            JsonObject u = loyaltyUser(c, c.var("id"));
            JsonObject loyalty = J.o(u, "loyalty");
            int pending = 0;
            for (JsonObject o : OrderApi.userOrders(c.st, u)) if (!"completed".equals(J.str(o, "status"))) pending += J.integer(o, "loyaltyPoints");
            JsonObject coins = J.obj("confirmedCoins", J.integer(loyalty, "points") - pending, "pendingCoins", pending,
                    "totalCoins", J.integer(loyalty, "points"), "tier", J.str(loyalty, "tier"), "hasTransaction", J.a(u, "loyaltyHistory").size() > 0);
            JsonArray entities = new JsonArray();
            for (JsonObject e : J.objs(u, "rewardEntities")) entities.add(e);
            return J.obj("id", J.str(u, "loyaltyUserId"), "bee_points", coins, "reward_entities", entities);
        });
        // LoyaltyHistoriesRequest: points earned and spent, newest first.
        b.on("loyalty", "GET", "/users/{id}/transactions", c -> {
            JsonObject u = loyaltyUser(c, c.var("id"));
            JsonArray r = new JsonArray();
            JsonArray h = J.a(u, "loyaltyHistory");
            for (int i = h.size() - 1; i >= 0; i--) r.add(h.get(i));
            return r;
        });
        // RewardsRequest: {hb_rewards: [...]} of the country.
        b.on("loyalty", "GET", "/rewards", c -> {
            JsonObject u = c.userOrNull();
            JsonArray r = new JsonArray();
            for (JsonObject reward : J.objs(J.a(c.st.db, "rewards"))) r.add(rewardView(c, reward, u));
            return J.obj("hb_rewards", r);
        });
        // RewardDetailRequest.
        b.on("loyalty", "GET", "/rewards/{id}", c -> rewardView(c, reward(c, c.var("id")), c.userOrNull()));

        // RewardPurchaseRequest: {transaction: {resourceId}}; points buy the reward, which becomes a coupon.
        b.api("POST", "/api/loyalty/transactions", c -> {
            JsonObject u = c.user();
            JsonObject tx = J.o(c.json(), "transaction");
            JsonObject reward = reward(c, J.str(tx, "resourceId"));
            JsonObject loyalty = J.o(u, "loyalty");
            int cost = J.integer(reward, "points");
            // A refused purchase is a normal answer carrying {error: {code, message: {headlineContent, descriptionContent}}}.
            if (J.integer(reward, "stock") <= 0) {
                return J.obj("error", J.obj("code", "out_of_stock", "message",
                        J.obj("headlineContent", "Sold out", "descriptionContent", "This reward is sold out.")));
            }
            if (J.integer(loyalty, "points") < cost) {
                return J.obj("error", J.obj("code", "insufficient_points", "message", J.obj("headlineContent", "Not enough points",
                        "descriptionContent", "You need " + (cost - J.integer(loyalty, "points")) + " more points for this reward.")));
            }
            loyalty.addProperty("points", J.integer(loyalty, "points") - cost);
            reward.addProperty("stock", J.integer(reward, "stock") - 1);
            history(c.st, u, cost, "burn", J.str(reward, "name"));
            JsonObject promo = J.obj("id", "reward-" + J.str(reward, "id"), "name", J.str(reward, "name"), "description", J.str(reward, "description"),
                    "minSpending", J.num(reward, "minSpending"), "discountAmount", J.num(reward, "discountAmount"), "freeDelivery", J.bool(reward, "freeDelivery"),
                    "serviceTypes", J.arr(J.str(reward, "serviceType")), "days", J.integer(reward, "days"));
            JsonObject account = CartApi.creditAccount(c, u, promo);
            JsonObject entity = J.obj("entityIdentifier", J.str(J.o(account, "coupon"), "id"), "reward", rewardView(c, reward, u),
                    "validTill", J.str(J.o(account, "coupon"), "expirationDate"), "creditAccountId", J.integer(account, "id"));
            J.a(u, "rewardEntities").add(entity);
            return J.obj("creditAccount", account, "rewardEntity", entity);
        });

        // LoyaltySpendingRequest: how far the cart is from the next points milestones.
        b.api("POST", "/api/loyalty/cart_context", c -> {
            JsonObject u = c.userOrNull();
            String token = c.p("cartToken");
            double total = 0;
            JsonObject cart = token == null ? null : c.st.carts.get(token);
            if (cart != null) total = J.num(J.o(CartApi.calculate(c, cart, CartApi.data(cart), null), "cart"), "subtotal");
            // Levels at 30, 60 and 100 spent; each level raises the points multiplier by 0.5.
            int[] levels = {0, 30, 60, 100};
            int level = 0;
            for (int i = 0; i < levels.length; i++) if (total >= levels[i]) level = i;
            double multiplier = 1 + 0.5 * level;
            double next = level + 1 < levels.length ? levels[level + 1] : levels[levels.length - 1];
            return J.obj("currentCartPoints", (int) Math.floor(total * multiplier), "min", 0, "max", levels[levels.length - 1],
                    "rewards", J.obj("current", J.obj("level", level), "next", J.obj("level", Math.min(level + 1, levels.length - 1))),
                    "multiplier", J.obj("value", multiplier, "nextLevel", level + 1 < levels.length ? multiplier + 0.5 : multiplier,
                            "additionalSpendtoNextLevel", J.money(Math.max(0, next - total))));
        });
    }

    /** The loyalty user: from the access token, else the path id as a token, user id or loyalty user id. */
    private static JsonObject loyaltyUser(Backend.Call c, String id) {
        JsonObject u = c.userOrNull();
        if (u == null) u = c.st.userForToken(id);
        if (u == null) u = c.st.user(id);
        if (u == null) u = J.find(c.st.users(), "loyaltyUserId", id);
        if (u == null) throw new Backend.ApiError(404, "Loyalty user not found");
        return u;
    }

    private static JsonObject reward(Backend.Call c, String id) {
        JsonObject r = J.find(J.a(c.st.db, "rewards"), "id", id);
        if (r == null) throw new Backend.ApiError(404, "Reward not found");
        return r;
    }

    private static JsonObject rewardView(Backend.Call c, JsonObject r, JsonObject u) {
        int points = u == null ? 0 : J.integer(J.o(u, "loyalty"), "points");
        String img = c.base() + "/_assets/" + J.str(r, "imageUrl");
        return J.obj("id", J.str(r, "id"), "title", J.str(r, "name"), "name", J.str(r, "name"), "description", J.str(r, "description"),
                "beePoints", J.integer(r, "points"), "termsAndConditions", J.str(r, "termsAndConditions"), "coverPhotoUrl", img, "tileImageUrl", img,
                "daysValidFor", J.integer(r, "days"), "buyable", J.integer(r, "stock") > 0 && points >= J.integer(r, "points"),
                "expired", false, "stock", J.integer(r, "stock"), "serviceType", J.str(r, "serviceType"),
                "partner", J.obj("id", "dornemex", "name", "Dornemex", "logoUrl", c.base() + "/_assets/partners/dornemex.png"));
    }

    static void history(State st, JsonObject u, int coins, String type, String description) {
        J.a(u, "loyaltyHistory").add(J.obj("id", st.newId(), "coins", coins, "type", type, "description", description,
                "date", ZonedDateTime.now().format(CatalogApi.API_TIME)));
    }
}
