// Stand-in for stripe-android 4.1.6's Stripe (its API host is a compile-time constant, so its calls cannot reach this machine; the served models and widgets stay): a billing stand-in that checks the key and the card locally and makes tokens and sources of the served model classes with ids derived from the input. It charges nothing: a 3-D Secure source stays pending unless a test's own call (setSourceStatus) says otherwise.
package com.stripe.android;

import android.content.Context;
import android.net.Uri;

import com.stripe.android.exception.APIConnectionException;
import com.stripe.android.exception.APIException;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.exception.CardException;
import com.stripe.android.exception.InvalidRequestException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;
import com.stripe.android.model.Token;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Stripe {

    private static final String DEFAULT_CARD_THREE_D_SECURE = "optional";

    /** Sources this stand-in made, as Stripe would answer them: id -> source JSON. */
    private static final Map<String, String> sources = new ConcurrentHashMap<>();
    /** Statuses a test set: id -> status ("chargeable", "failed", ...). */
    private static final Map<String, String> sourceStatuses = new ConcurrentHashMap<>();
    private static final AtomicInteger sequence = new AtomicInteger();
    private static volatile String cardThreeDSecure = DEFAULT_CARD_THREE_D_SECURE;

    public Stripe(Context context) {
        // The served class keeps the context for its telemetry; the stand-in sends none.
    }

    /** Test hook: the status the source with this id answers from now on, e.g. "chargeable" once its 3-D Secure check passed. */
    public static void setSourceStatus(String sourceId, String status) {
        sourceStatuses.put(sourceId, status);
    }

    /** Test hook: the 3-D Secure support ("required", "optional", "not_supported", "unknown") of cards tokenised from now on. */
    public static void setCardThreeDSecure(String support) {
        cardThreeDSecure = support;
    }

    /** Test hook: forgets every source and status and goes back to cards with optional 3-D Secure. */
    public static void reset() {
        sources.clear();
        sourceStatuses.clear();
        sequence.set(0);
        cardThreeDSecure = DEFAULT_CARD_THREE_D_SECURE;
    }

    public Token createTokenSynchronous(Card card, String publishableKey)
            throws AuthenticationException, InvalidRequestException, APIConnectionException, CardException, APIException {
        validateKey(publishableKey);
        checkCard(card);
        return new Token("tok_" + cardKey(card), isLive(publishableKey), new Date(), false, card);
    }

    /** A card source is chargeable at once (nothing is charged yet); a 3-D Secure source waits for its redirect. */
    public Source createSourceSynchronous(SourceParams params, String publishableKey)
            throws AuthenticationException, InvalidRequestException, APIConnectionException, APIException {
        if (publishableKey == null) {
            return null;
        }
        validateKey(publishableKey);
        try {
            JSONObject json;
            if (Source.CARD.equals(params.getType())) {
                Map<String, Object> cardParams = params.getApiParameterMap();
                Card card = new Card((String) cardParams.get("number"), (Integer) cardParams.get("exp_month"),
                        (Integer) cardParams.get("exp_year"), (String) cardParams.get("cvc"));
                try {
                    checkCard(card);
                } catch (CardException e) {
                    throw new APIException(e.getMessage(), e.getRequestId(), e.getStatusCode(), e);
                }
                json = sourceJson("src_" + cardKey(card), Source.CARD, Source.NONE, Source.CHARGEABLE, Source.REUSABLE, isLive(publishableKey));
                json.put(Source.CARD, new JSONObject()
                        .put("brand", card.getBrand())
                        .put("last4", card.getLast4())
                        .put("exp_month", card.getExpMonth())
                        .put("exp_year", card.getExpYear())
                        .put("three_d_secure", cardThreeDSecure));
            } else if (Source.THREE_D_SECURE.equals(params.getType())) {
                String cardId = (String) params.getApiParameterMap().get("card");
                String id = "src_3ds_" + sequence.incrementAndGet() + "_" + cardId;
                String returnUrl = (String) params.getRedirect().get("return_url");
                json = sourceJson(id, Source.THREE_D_SECURE, Source.REDIRECT, Source.PENDING, Source.SINGLE_USE, isLive(publishableKey));
                json.put("amount", params.getAmount()).put("currency", params.getCurrency());
                json.put("redirect", redirectJson(id, returnUrl));
                json.put(Source.THREE_D_SECURE, new JSONObject().put("card", cardId).put("authenticated", false));
            } else {
                throw new InvalidRequestException("The stand-in makes card and three_d_secure sources only, not "
                        + params.getTypeRaw(), "type", null, 400, null);
            }
            sources.put(json.getString("id"), json.toString());
            return withStatus(json);
        } catch (JSONException e) {
            throw new APIException(e.getMessage(), null, 500, e);
        }
    }

    /**
     * A source this stand-in made must come with its client secret. Any other id is a 3-D Secure source made for the
     * app's backend, which this stand-in takes as still waiting for its redirect.
     */
    public Source retrieveSourceSynchronous(String sourceId, String clientSecret, String publishableKey)
            throws AuthenticationException, InvalidRequestException, APIConnectionException, CardException, APIException {
        if (publishableKey == null) {
            return null;
        }
        validateKey(publishableKey);
        try {
            String known = sources.get(sourceId);
            JSONObject json;
            if (known != null) {
                json = new JSONObject(known);
                if (!json.getString("client_secret").equals(clientSecret)) {
                    throw new InvalidRequestException("No such source: " + sourceId, "id", null, 404, null);
                }
            } else {
                json = sourceJson(sourceId, Source.THREE_D_SECURE, Source.REDIRECT, Source.PENDING, Source.SINGLE_USE, isLive(publishableKey));
                json.put("client_secret", clientSecret);
                json.put("redirect", redirectJson(sourceId, null));
                json.put(Source.THREE_D_SECURE, new JSONObject().put("authenticated", false));
            }
            return withStatus(json);
        } catch (JSONException e) {
            throw new APIException(e.getMessage(), null, 500, e);
        }
    }

    private static void validateKey(String publishableKey) {
        if (publishableKey == null || publishableKey.length() == 0) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.  "
                    + "For more info, see https://stripe.com/docs/stripe.js.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key to create a token, instead of "
                    + "the publishable one. For more info, see https://stripe.com/docs/stripe.js");
        }
    }

    private static boolean isLive(String publishableKey) {
        return publishableKey.startsWith("pk_live_");
    }

    /** The card errors Stripe's API answers for a card that fails the served model's own checks. */
    private static void checkCard(Card card) throws CardException {
        if (!card.validateNumber()) {
            throw new CardException("Your card number is incorrect.", null, "incorrect_number", "number", null, null, 402, null);
        }
        if (!card.validateExpMonth()) {
            throw new CardException("Your card's expiration month is invalid.", null, "invalid_expiry_month", "exp_month", null, null, 402, null);
        }
        if (!card.validateExpiryDate()) {
            throw new CardException("Your card's expiration year is invalid.", null, "invalid_expiry_year", "exp_year", null, null, 402, null);
        }
        if (!card.validateCVC()) {
            throw new CardException("Your card's security code is invalid.", null, "invalid_cvc", "cvc", null, null, 402, null);
        }
    }

    /**
     * Brand, first six and last four digits, e.g. "visa_424242_4242"; "3ds_" in front when the card requires 3-D Secure
     * (the backend stand-in reads brand, digits and that mark from the id).
     */
    private static String cardKey(Card card) {
        String number = card.getNumber().replaceAll("\\D", "");
        String brand = Card.AMERICAN_EXPRESS.equals(card.getBrand()) ? "amex" : card.getBrand().toLowerCase().replace(" ", "");
        return ("required".equals(cardThreeDSecure) ? "3ds_" : "") + brand + "_" + number.substring(0, 6) + "_" + card.getLast4();
    }

    private static JSONObject sourceJson(String id, String type, String flow, String status, String usage, boolean live) throws JSONException {
        return new JSONObject()
                .put("id", id)
                .put("object", "source")
                .put("client_secret", id + "_secret")
                .put("created", System.currentTimeMillis() / 1000)
                .put("flow", flow)
                .put("livemode", live)
                .put("metadata", new JSONObject())
                .put("status", status)
                .put("type", type)
                .put("usage", usage);
    }

    /** The customer would confirm on the backend stand-in's 3-D Secure page, which then returns to returnUrl. */
    private static JSONObject redirectJson(String id, String returnUrl) throws JSONException {
        String url = System.getProperty("dornemex.backend.url", "http://localhost:8480") + "/_web/three_d_secure/" + id
                + (returnUrl == null ? "" : "?return_url=" + Uri.encode(returnUrl));
        return new JSONObject().put("return_url", returnUrl).put("status", Source.PENDING).put("url", url);
    }

    /** The source as it stands now: a status a test set wins over the one it was made with. */
    private static Source withStatus(JSONObject json) throws JSONException {
        String status = sourceStatuses.get(json.getString("id"));
        if (status != null) {
            json.put("status", status);
        }
        return Source.fromJson(json);
    }
}
