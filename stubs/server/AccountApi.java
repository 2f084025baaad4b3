// Part of the backend stand-in (see Backend.java): guest and password/refresh/assertion login, the user, sign up,
// password change and reset, phone verification, referral, credit accounts and OAuth authorization codes.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


/**
 * Holds only static members: register wires every account endpoint into the Backend, and
 * loginResponse, userView, cartToken and adoptCart are package-visible, so other parts of the
 * backend can build the same login and user answers.
 */
final class AccountApi {
    private AccountApi() {
    }

    /**
     * Each b.api call binds an HTTP method and path to a lambda that gets the call context c. A
     * handler answers either by returning JSON or by throwing Backend.ApiError with a status and
     * message or body. Some handlers set c.status before returning, so that a non-200 answer still
     * carries a normal JSON body.
     */
    static void register(Backend b) {
        // GuestCartTokenRequest: a guest cart (groceries) with its Firebase custom token.
        b.api("GET", "/api/guest", c -> {
            String cc = c.country();
            // The guest cart is made with a null user id, so it belongs to nobody until a login
            // (adoptGuestCart) or a sign-up (adoptCart) attaches it to a user.
            JsonObject cart = CartApi.newCart(c.st, null, "groceries", cc);
            // One expiry feeds both the custom token and the answer. Here it is sent as a string,
            // while /api/me sends the same field as a number.
            long expires = State.now() + State.TOKEN_LIFETIME;
            String cartToken = J.str(cart, "token");
            // currentCartToken and cartToken carry the same token.
            return J.obj("currentCartToken", cartToken, "cartToken", cartToken,
                    "firebaseCustomToken", State.firebaseToken(cartToken, expires),
                    "firebaseCustomTokenExpires", String.valueOf(expires));
        });

        // LoginRequest: grant_type password (username/password), refresh_token or assertion (Facebook token).
        b.api("POST", "/api/account/token", c -> {
            // The grant type picks how the user is found. Every branch must leave user non-null or
            // throw; any other grant answers 400.
            String grant = c.need("grant_type");
            JsonObject user;
            switch (grant) {
                case "password":
                    user = c.st.userByEmail(c.p("username"));
                    // An unknown email and a wrong password give the same 401 body.
                    if (user == null || !J.str(user, "password", "").equals(c.p("password"))) {
                        throw wrongPassword();
                    }
                    break;
                case "refresh_token": {
                    // Refresh tokens are single-use. The refresh token is removed, and so is the
                    // session it names, so a second use of the same token fails with 401.
                    // loginResponse then opens a new session.
                    String old = c.st.refreshTokens.remove(c.need("refresh_token"));
                    JsonObject s = old == null ? null : c.st.sessions.remove(old);
                    user = s == null ? null : c.st.user(J.str(s, "userId"));
                    // Every broken link in the chain gives the same invalid_grant 401: an unknown
                    // refresh token, a session that is gone, or a user that is gone.
                    if (user == null) throw new Backend.ApiError(401, J.obj("error", "invalid_grant", "error_description",
                            "The refresh token is invalid.", "status", J.obj("code", "401", "message", "The refresh token is invalid.")));
                    break;
                }
                case "assertion":
                    user = assertionUser(c);
                    break;
                default:
                    throw new Backend.ApiError(400, "Unsupported grant_type " + grant);
            }
            // This runs after every successful grant. A defaultAddress in the body is saved only
            // when it has a latitude and the user has no default yet, so an existing default is
            // never replaced at login.
            adoptGuestCart(c, user);
            JsonObject address = J.o(c.json(), "defaultAddress");
            if (address != null && address.has("latitude") && AddressApi.defaultAddress(user) == null) {
                AddressApi.setDefault(c.st, user, address);
            }
            return loginResponse(c, user);
        });

        // LogoutRequest: revokes the access token.
        b.api("POST", "/api/account/revoke", c -> {
            // Revokes the token parameter, or access_token when token is absent.
            c.st.revoke(c.p("token", c.p("access_token")));
            return J.obj("status", ok("Signed out"));
        });

        // UserRequest: the signed-in user with a fresh Firebase custom token.
        b.api("GET", "/api/me", c -> {
            JsonObject u = c.user();
            long expires = State.now() + State.TOKEN_LIFETIME;
            JsonObject view = userView(c, u);
            // The Firebase token is bound to the currentCartToken that userView put in the view.
            // userView can make a fresh cart, so it must run before this line.
            return J.obj("user", view, "firebaseCustomToken", State.firebaseToken(J.str(view, "currentCartToken"), expires),
                    "firebaseCustomTokenExpires", expires);
        });

        // SignUpRequest: {user: SignUpInfo, country, client_id}; the email must be new.
        b.api("POST", "/api/me/sign_up", c -> {
            // Sign-up fields may be wrapped in "user" or sent at the top level of the body.
            JsonObject info = J.o(c.json(), "user");
            if (info == null) info = c.json();
            String email = J.str(info, "email");
            String password = J.str(info, "password");
            // Field errors come as {field: [messages]}, which the sign-up screen shows as "field message".
            if (email == null || !email.contains("@")) throw new Backend.ApiError(422, J.obj("email", J.arr("is invalid")));
            if (password == null || password.length() < 6) {
                throw new Backend.ApiError(422, J.obj("password", J.arr("is too short (minimum is 6 characters)")));
            }
            JsonObject known = c.st.userByEmail(email);
            // The same sign-up again (as a client's retry sends it) finds the account still waiting for its phone.
            if (known != null && "unverified".equals(J.str(known, "verificationStatus")) && password.equals(J.str(known, "password"))) {
                throw new Backend.ApiError(403, "Please verify your phone number to continue.");
            }
            if (known != null) throw new Backend.ApiError(422, J.obj("email", J.arr("has already been taken")));
            // givenName falls back to firstName and surname to lastName. A missing name is built
            // from them and trimmed: given "Ann" with no surname gives "Ann", and neither gives
            // "".
            String given = J.str(info, "givenName", J.str(info, "firstName"));
            String surname = J.str(info, "surname", J.str(info, "lastName"));
            String name = J.str(info, "name", ((given == null ? "" : given) + " " + (surname == null ? "" : surname)).trim());
            // The country comes from countryCode in the body, then the country parameter, then
            // c.country(). It is stored upper-cased and also picks the wallet currency.
            String cc = J.str(info, "countryCode", c.p("country", c.country()));
            JsonObject user = J.obj("id", String.valueOf(c.st.newId()), "email", email.trim(), "password", password,
                    "name", name, "givenName", given, "surname", surname, "countryCode", cc.toUpperCase(), "locale", "en",
                    "verificationStatus", "unverified", "ordersCount", "0", "hasFirstPurchaseCoupon", true,
                    "phoneNumbers", new JsonArray(), "externalIdentities", new JsonArray(), "addresses", new JsonArray(),
                    "paymentDevices", new JsonArray(), "memberships", new JsonArray(),
                    "wallet", J.obj("balanceCents", 0, "currency", c.st.currency(cc), "pinSet", false, "kycStatus", "unverified",
                            "termsAccepted", false),
                    "loyalty", J.obj("points", 0, "tier", "Member"));
            // With id 42, loyaltyUserId is "L-42". referralCode is "ANN42" for given name "Ann",
            // or "USER42" when there is no given name.
            user.addProperty("loyaltyUserId", "L-" + J.str(user, "id"));
            user.addProperty("referralCode", (given == null ? "USER" : given.toUpperCase()) + J.str(user, "id"));
            c.st.users().add(user);
            String cartToken = J.str(info, "groceriesCartToken");
            // A groceriesCartToken is adopted only when that cart exists in st.carts, which
            // adoptCart needs.
            if (cartToken != null && c.st.carts.containsKey(cartToken)) adoptCart(c.st, user, cartToken);
            JsonObject address = J.o(info, "defaultAddress");
            if (address != null) AddressApi.setDefault(c.st, user, address);
            // The account is made; it signs in once its phone is verified (PUT /api/verifications).
            throw new Backend.ApiError(403, "Please verify your phone number to continue.");
        });

        // ForgotPasswordRequest: {emailAddress}; known addresses get a reset mail (kept in state).
        b.api("POST", "/api/me/forgot_password", c -> {
            String email = c.need("emailAddress");
            JsonObject u = c.st.userByEmail(email);
            if (u == null) throw new Backend.ApiError(404, "We could not find an account with that email.");
            // Each request replaces the stored reset token, so only the latest one is on the user.
            u.addProperty("passwordResetToken", c.st.randomToken());
            return J.obj("ok", true, "status", ok("We have sent password reset instructions to " + email + "."));
        });

        // UpdateUserBasicInfoRequest: {user: {locale, name, ...}}.
        b.api("PATCH", "/api/me/update", c -> {
            JsonObject u = c.user();
            JsonObject info = J.o(c.json(), "user");
            if (info != null) {
                // Only these five keys are copied, and only when the request gives a value for
                // them. All other user fields stay as they are.
                for (String k : new String[]{"locale", "name", "givenName", "surname", "email"}) {
                    if (J.str(info, k) != null) u.addProperty(k, J.str(info, k));
                }
            }
            return J.obj("ok", true, "status", ok("Profile updated"), "user", userView(c, u));
        });

        // ChangePasswordRequest: {access_token, user: {currentPassword, password, passwordConfirmation}}.
        b.api("PATCH", "/api/me/update_password", c -> {
            JsonObject u = c.user();
            JsonObject p = J.o(c.json(), "user");
            if (p == null) throw new Backend.ApiError(400, "Missing parameter: user");
            if (!J.str(u, "password", "").equals(J.str(p, "currentPassword"))) {
                // Failures here still answer with HTTP 200 and carry "422" only inside status,
                // since c.status is never set. The checks run in order: current password, length
                // of at least 6, then the confirmation.
                return J.obj("ok", false, "status", J.obj("code", "422", "message", "Your current password is incorrect.", "success", false));
            }
            String next = J.str(p, "password", "");
            if (next.length() < 6) return J.obj("ok", false, "status", J.obj("code", "422", "message", "Password must have at least 6 characters.", "success", false));
            if (!next.equals(J.str(p, "passwordConfirmation"))) {
                return J.obj("ok", false, "status", J.obj("code", "422", "message", "Passwords do not match.", "success", false));
            }
            u.addProperty("password", next);
            return J.obj("ok", true, "status", ok("Your password has been changed."));
        });

        // FetchReferralnfoRequest: the user's referral code and the amounts of the country.
        b.api("GET", "/api/me/referral", c -> {
            JsonObject u = c.user();
            String cc = c.country();
            String code = J.str(u, "referralCode");
            // The amounts are formatted in the country's currency, as the app shows them.
            String amount = java.util.Currency.getInstance(c.st.currency(cc)).getSymbol(new java.util.Locale("en", cc)) + "10";
            return J.obj("code", code, "referralCode", code, "referrerAmount", amount, "refereeAmount", amount,
                    "currency", c.st.currency(cc), "referralUrl", c.base() + "/_web/r/" + code,
                    "shareMessage", "Get " + amount + " off your first order with my code " + code + ": " + c.base() + "/_web/r/" + code,
                    "status", "active");
        });

        // CreateVerificationRequest: sends a one-time code to the phone (kept for the test's own reading).
        b.api("POST", "/api/verifications", c -> {
            // Only digits are kept, so "9123 4567" is stored as "91234567". The country code
            // defaults to "65" and loses its "+".
            String number = c.need("number").replaceAll("[^0-9]", "");
            String cc = c.p("country_code", "65").replace("+", "");
            JsonObject owner = c.st.userByPhone(cc, number);
            String email = c.p("email");
            // The conflict is checked only when an email is given and the number already belongs
            // to a user with a different email, ignoring case.
            if (owner != null && email != null && !email.equalsIgnoreCase(J.str(owner, "email"))) {
                c.status = 422;
                return J.obj("description", "This phone number is already used by another account.",
                        "tokenSmsAttemptsRemaining", 3, "verifyAttemptsRemaining", 3);
            }
            JsonArray all = J.a(c.st.db, "verifications");
            int sent = 0;
            // smsSent is counted per number across all records, whatever their country code,
            // taking the highest. The first request stores 1 and answers smsCountRemaining 4. The
            // fifth stores 5 and answers 0. The sixth finds 5 and gets 429.
            for (JsonObject v : J.objs(all)) if (number.equals(J.str(v, "number"))) sent = Math.max(sent, J.integer(v, "smsSent"));
            if (sent >= 5) {
                c.status = 429;
                return J.obj("description", "Too many codes requested. Please try again later.", "tokenSmsAttemptsRemaining", 0,
                        "verifyAttemptsRemaining", 0);
            }
            // A six-digit code, zero-padded: a hash remainder of 1234 gives "001234".
            String code = String.format("%06d", Math.abs(c.st.randomToken().hashCode()) % 1000000);
            int id = c.st.newId();
            all.add(J.obj("id", id, "countryCode", cc, "number", number, "email", email, "code", code, "smsSent", sent + 1, "attempts", 0));
            // otps keeps only the latest code per number. The PUT checks the code stored in its
            // own record.
            c.st.otps.put(number, code);
            c.status = 201;
            return J.obj("id", id, "smsCountRemaining", 5 - (sent + 1), "countryCode", cc, "number", number, "status", "pending");
        });

        // UpdateVerificationRequest: checks the code; on success the phone is verified and a login response returned.
        b.api("PUT", "/api/verifications/{id}", c -> {
            JsonObject v = J.find(J.a(c.st.db, "verifications"), "id", c.var("id"));
            if (v == null) throw new Backend.ApiError(404, "Verification not found");
            // The attempt is counted and saved before the code is checked, so wrong tries count
            // too. The third try answers verifyAttemptsRemaining 2.
            int attempts = J.integer(v, "attempts") + 1;
            v.addProperty("attempts", attempts);
            if (!J.str(v, "code").equals(c.p("verification_token"))) {
                c.status = 422;
                // tokenSmsAttemptsRemaining is 5 minus this record's smsSent.
                return J.obj("description", "The code is not correct.", "tokenSmsAttemptsRemaining", 5 - J.integer(v, "smsSent"),
                        "verifyAttemptsRemaining", Math.max(0, 5 - attempts));
            }
            // The user is looked up by the request's email, then by the email on the record, then
            // by the phone number.
            String email = c.p("email", J.str(v, "email"));
            JsonObject u = c.st.userByEmail(email);
            if (u == null) u = c.st.userByPhone(J.str(v, "countryCode"), J.str(v, "number"));
            if (u == null) throw new Backend.ApiError(404, "No account for this phone number.");
            JsonArray phones = J.a(u, "phoneNumbers");
            // Any earlier entry for the number is dropped first, so the number appears once and is
            // now verified. The new entry goes to the end of the list.
            J.removeIf(phones, p -> J.str(v, "number").equals(J.str(p, "number")));
            phones.add(J.obj("countryCode", J.str(v, "countryCode"), "number", J.str(v, "number"), "verified", true));
            u.addProperty("verificationStatus", "verified");
            c.st.otps.remove(J.str(v, "number"));
            return loginResponse(c, u);
        });

        // CreditAccountsRequest: the user's coupons (credit accounts) for the country and service.
        b.api("GET", "/api/credit_accounts", c -> {
            JsonObject u = c.user();
            String service = c.p("serviceType");
            JsonArray r = new JsonArray();
            // Used accounts are skipped. The service filter applies only when serviceType is given
            // and the coupon lists service types, so an empty list matches every service. The used
            // flag is removed from each returned account.
            for (JsonObject acc : J.objs(u, "creditAccounts")) {
                JsonObject coupon = J.o(acc, "coupon");
                JsonArray types = J.a(J.o(coupon, "services"), "serviceTypes");
                if (J.bool(acc, "used")) continue;
                if (service != null && types.size() > 0 && !J.contains(types, service)) continue;
                r.add(J.without(acc, "used"));
            }
            return r;
        });

        // AuthorizationsRequest / DortedorAccountProvisioningRequest: an authorization code for a client.
        b.api("POST", "/oauth/authorizations", c -> {
            JsonObject u = c.user();
            String code = c.st.randomToken();
            // The code is stored unused, with its user and client, and answered with status 201.
            J.a(c.st.db, "authCodes").add(J.obj("code", code, "userId", J.str(u, "id"), "clientId", c.p("client_id"), "used", false));
            c.status = 201;
            return J.obj("code", code, "redirect_uri", c.p("redirect_uri"));
        });
    }

    /**
     * Facebook assertion: the token stands for the Facebook account of seed "facebookAccounts" (what Facebook's Graph
     * API tells the real server). A linked account logs in; an unknown email signs up; an email that already has an
     * account needs that account's password to link.
     */
    private static JsonObject assertionUser(Backend.Call c) {
        // Checks run in order: the token must be known, then a linked Facebook identity, then an
        // existing account with the same email, then a new account.
        String token = c.need("assertion");
        JsonObject fb = J.find(J.a(c.st.db, "facebookAccounts"), "token", token);
        if (fb == null) {
            throw new Backend.ApiError(401, J.obj("error", "Invalid Facebook access token", "message", "Invalid Facebook access token",
                    "translated_message", "Your Facebook session is not valid. Please try again.",
                    "status", J.obj("code", "401", "message", "Invalid Facebook access token")));
        }
        String fbId = J.str(fb, "id");
        // A linked identity wins over any email match, even when the Facebook email now differs
        // from the account's email.
        for (JsonObject u : J.objs(c.st.users())) {
            for (JsonObject x : J.objs(u, "externalIdentities")) {
                if ("facebook".equals(J.str(x, "provider")) && fbId.equals(J.str(x, "uid"))) return u;
            }
        }
        String email = J.str(fb, "email");
        JsonObject existing = c.st.userByEmail(email);
        if (existing != null) {
            // Without a password, the 401 carries the existing account's email and name, so the
            // app can ask for that account's password.
            if (c.p("password") == null) {
                throw new Backend.ApiError(401, J.obj("error", "User with this email already exists", "message",
                        "User with this email already exists", "email", J.str(existing, "email"), "name", J.str(existing, "name"),
                        "status", J.obj("code", "401", "message", "User with this email already exists")));
            }
            if (!J.str(existing, "password", "").equals(c.p("password"))) throw wrongPassword();
            // Linking marks the identity signUp false; accounts made from Facebook get signUp
            // true.
            J.a(existing, "externalIdentities").add(J.obj("provider", "facebook", "uid", fbId, "name", J.str(fb, "name"), "signUp", false));
            return existing;
        }
        if (email == null) {
            throw new Backend.ApiError(401, J.obj("error", "Missing fields", "message", "Missing fields",
                    "translated_message", "Your Facebook account has no email address.",
                    "status", J.obj("code", "401", "message", "Missing fields")));
        }
        // Unlike a sign-up record, this user has no password, referralCode or loyaltyUserId. Its
        // country comes from c.country().
        JsonObject user = J.obj("id", String.valueOf(c.st.newId()), "email", email, "name", J.str(fb, "name", email), "countryCode", c.country(),
                "verificationStatus", "unverified", "ordersCount", "0", "hasFirstPurchaseCoupon", true, "phoneNumbers", new JsonArray(),
                "externalIdentities", J.arr(J.obj("provider", "facebook", "uid", fbId, "name", J.str(fb, "name", email), "signUp", true)),
                "addresses", new JsonArray(), "paymentDevices", new JsonArray(), "memberships", new JsonArray(),
                "wallet", J.obj("balanceCents", 0, "currency", c.st.currency(c.country()), "pinSet", false, "termsAccepted", false),
                "loyalty", J.obj("points", 0, "tier", "Member"));
        c.st.users().add(user);
        return user;
    }

    /** 401 of a wrong password; translated_message is the text the app shows. */
    private static Backend.ApiError wrongPassword() {
        return new Backend.ApiError(401, J.obj("error", "Invalid email or password.", "error_description",
                "Invalid email or password.", "message", "Invalid email or password.",
                "translated_message", "The email or password you entered is incorrect.",
                "status", J.obj("code", "401", "message", "Invalid email or password.", "success", false)));
    }

    /** A guest cart passed at login becomes the user's groceries cart when the user has none yet. */
    private static void adoptGuestCart(Backend.Call c, JsonObject user) {
        String guest = c.p("guest_cart_token");
        // The guest cart is adopted only when it exists and the user has no groceries cart token
        // yet. Otherwise the guest cart is left unowned.
        if (guest != null && c.st.carts.containsKey(guest) && J.str(J.o(user, "cartTokens"), "groceries") == null) {
            adoptCart(c.st, user, guest);
        }
    }

    /**
     * The precondition is that cartToken is a key of st.carts; both callers check this first. The
     * cart's namespace decides which token slot it fills, replacing any token already there.
     */
    static void adoptCart(State st, JsonObject user, String cartToken) {
        JsonObject cart = st.carts.get(cartToken);
        cart.addProperty("userId", J.str(user, "id"));
        JsonObject tokens = J.o(user, "cartTokens");
        if (tokens == null) user.add("cartTokens", tokens = new JsonObject());
        tokens.addProperty(J.str(cart, "namespace", "groceries"), cartToken);
    }

    /** The user's cart token of a service, made on first use. */
    static String cartToken(State st, JsonObject user, String namespace, String cc) {
        JsonObject tokens = J.o(user, "cartTokens");
        if (tokens == null) user.add("cartTokens", tokens = new JsonObject());
        String token = J.str(tokens, namespace);
        JsonObject cart = token == null ? null : st.carts.get(token);
        // A new cart is made when there is no token, when the cart is gone, or when it is checked
        // out. So the first call after checkout stores and returns a fresh token, and this method
        // changes the user record.
        if (cart == null || J.bool(cart, "checkedOut")) {
            cart = CartApi.newCart(st, J.str(user, "id"), namespace, cc);
            token = J.str(cart, "token");
            tokens.addProperty(namespace, token);
        }
        return token;
    }

    /** LoginResponse: OAuth token fields, the user and a Firebase custom token. */
    static JsonObject loginResponse(Backend.Call c, JsonObject user) {
        // The cart's country is the user's countryCode, or the request's country when the user has
        // none.
        String cartToken = cartToken(c.st, user, "groceries", J.str(user, "countryCode", c.country()));
        JsonObject s = c.st.openSession(J.str(user, "id"), cartToken);
        long expires = State.now() + State.TOKEN_LIFETIME;
        String fb = State.firebaseToken(cartToken, expires);
        // access_token, refresh_token and created_at come from the session just opened. expires_in
        // and the Firebase expiry both use TOKEN_LIFETIME.
        return J.obj("access_token", J.str(s, "accessToken"), "token_type", "bearer", "expires_in", State.TOKEN_LIFETIME,
                "refresh_token", J.str(s, "refreshToken"), "created_at", (long) J.num(s, "createdAt"), "scope", "public",
                "user", userView(c, user), "firebaseCustomToken", fb, "firebaseCustomTokenExpires", expires);
    }

    /** UserDetails: the user as the app reads it. */
    static JsonObject userView(Backend.Call c, JsonObject u) {
        // Only the listed fields are copied, so password, passwordResetToken, wallet and addresses
        // never reach the app.
        JsonObject v = J.pick(u, "id", "email", "name", "surname", "givenName", "phoneNumbers", "ordersCount", "loyaltyUserId",
                "hasFirstPurchaseCoupon", "externalIdentities", "verificationStatus", "locale", "countryCode");
        JsonObject phone = J.objs(u, "phoneNumbers").isEmpty() ? null : J.objs(u, "phoneNumbers").get(0);
        // mobileNumber uses the first stored phone: countryCode "65" and number "91234567" give
        // "+65 91234567".
        if (phone != null) v.addProperty("mobileNumber", "+" + J.str(phone, "countryCode") + " " + J.str(phone, "number"));
        // the app shows a phone number as its country calling code ("+65") and the number
        JsonArray phones = new JsonArray();
        for (JsonObject p : J.objs(u, "phoneNumbers")) {
            // Each phone entry is copied before the "+" is added, so stored records keep bare
            // codes such as "65". userByPhone and mobileNumber rely on those bare codes.
            JsonObject view = p.deepCopy();
            view.addProperty("countryCode", "+" + J.str(p, "countryCode"));
            phones.add(view);
        }
        v.add("phoneNumbers", phones);
        String cc = J.str(u, "countryCode", c.country());
        // This can make and store a new cart, so reading the user has a side effect.
        v.addProperty("currentCartToken", cartToken(c.st, u, "groceries", cc));
        v.addProperty("assetHost", c.base() + "/_assets");
        v.addProperty("assetImagePath", "products");
        v.addProperty("firebaseEndpoint", System.getProperty("dornemex.firebase.url", "http://localhost:8481"));
        JsonObject address = AddressApi.defaultAddress(u);
        if (address != null) {
            v.add("defaultAddress", address);
            v.addProperty("defaultPostalCode", J.str(address, "postalCode"));
            // The zone is looked up from the address's latitude and longitude strings and its
            // postal code.
            v.add("defaultZone", State.zoneView(c.st.zoneAt(J.dbl(J.str(address, "latitude")), J.dbl(J.str(address, "longitude")),
                    J.str(address, "postalCode"))));
        }
        JsonArray memberships = new JsonArray();
        for (JsonObject m : J.objs(u, "memberships")) {
            // Inactive memberships are left out. The program named by membershipProgramId gives
            // each membership its type and mode.
            if (!MembershipApi.active(m)) continue;
            JsonObject p = J.find(J.a(c.st.db, "membershipPrograms"), "id", J.str(m, "membershipProgramId"));
            memberships.add(J.obj("id", J.integer(m, "id"), "type", J.str(p, "type"), "mode", J.str(p, "programMode")));
        }
        v.add("memberships", memberships);
        return v;
    }

    /**
     * The code is the string "200" with success true, the status shape the handlers above share.
     */
    static JsonObject ok(String message) {
        return J.obj("code", "200", "message", message, "success", true);
    }
}
