// Stand-in for stripe-android 4.1.6's Stripe (its API host is a compile-time constant, so its calls cannot reach this machine; the served models and widgets stay): a billing stand-in that checks the key and the card locally and makes tokens and card sources of the served model classes with ids derived from the input. It charges nothing. A source it did not make is a 3-D Secure source of the app's backend, whose status the backend's Stripe-shaped source retrieval answers.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Stripe {

    /** Sources this stand-in made, as Stripe would answer them: id -> source JSON. */
    private static final Map<String, String> sources = new ConcurrentHashMap<>();

    public Stripe(Context context) {
        // The served class keeps the context for its telemetry; the stand-in sends none.
    }

    public Token createTokenSynchronous(Card card, String publishableKey)
            throws AuthenticationException, InvalidRequestException, APIConnectionException, CardException, APIException {
        validateKey(publishableKey);
        checkCard(card);
        // The same card always gives the same id, unlike Stripe, which makes a new token each
        // call.
        return new Token("tok_" + cardKey(card), isLive(publishableKey), new Date(), false, card);
    }

    /** A card source is chargeable at once (nothing is charged yet); its 3-D Secure support is the backend's to say. */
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
                        .put("exp_year", card.getExpYear()));
            } else {
                // Stripe also makes 3-D Secure and other source types from the client; here only
                // card sources are made.
                throw new InvalidRequestException("The stand-in makes card sources only, not " + params.getTypeRaw(), "type", null, 400, null);
            }
            // Kept only in this process, so after a restart such a source is asked of the backend.
            sources.put(json.getString("id"), json.toString());
            return Source.fromJson(json);
        } catch (JSONException e) {
            throw new APIException(e.getMessage(), null, 500, e);
        }
    }

    /**
     * A source this stand-in made must come with its client secret. Any other id is asked of the backend (the address of
     * the app's ConnectionConfig setting), which answers the 3-D Secure sources it made; an id it does not know is an error.
     */
    public Source retrieveSourceSynchronous(String sourceId, String clientSecret, String publishableKey)
            throws AuthenticationException, InvalidRequestException, APIConnectionException, CardException, APIException {
        if (publishableKey == null) {
            return null;
        }
        validateKey(publishableKey);
        try {
            String known = sources.get(sourceId);
            JSONObject json = known != null ? new JSONObject(known) : backendSource(sourceId, clientSecret);
            if (!json.getString("client_secret").equals(clientSecret)) {
                throw new InvalidRequestException("No such source: " + sourceId, "id", null, 404, null);
            }
            return Source.fromJson(json);
        } catch (JSONException e) {
            throw new APIException(e.getMessage(), null, 500, e);
        }
    }

    private static JSONObject backendSource(String sourceId, String clientSecret) throws InvalidRequestException, APIConnectionException, JSONException {
        // Stripe's class asks Stripe's API; here a system property names the backend, with a local
        // default.
        String url = System.getProperty("dornemex.backend.url", "http://localhost:8480") + "/_stripe/v1/sources/" + Uri.encode(sourceId)
                + "?client_secret=" + Uri.encode(clientSecret);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (status >= 400) {
                JSONObject error = json.getJSONObject("error");
                throw new InvalidRequestException(error.getString("message"), error.optString("param"), null, status, null);
            }
            return json;
        } catch (IOException e) {
            throw new APIConnectionException("The backend did not answer for source " + sourceId, e);
        }
    }

    private static void validateKey(String publishableKey) {
        if (publishableKey == null || publishableKey.length() == 0) {
            throw new IllegalArgumentException("No publishable key: the stand-in takes the key the backend gives for the country.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("A secret key (sk_) was given where the publishable key belongs.");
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

    /** Brand, first six and last four digits, e.g. "visa_424242_4242" (the backend stand-in reads them from the id). */
    private static String cardKey(Card card) {
        String number = card.getNumber().replaceAll("\\D", "");
        String brand = Card.AMERICAN_EXPRESS.equals(card.getBrand()) ? "amex" : card.getBrand().toLowerCase().replace(" ", "");
        return brand + "_" + number.substring(0, 6) + "_" + card.getLast4();
    }

    /**
     * The client secret is the id plus "_secret", not random as Stripe's.
     */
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
}
