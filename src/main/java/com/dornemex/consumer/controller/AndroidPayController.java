/*
 * Runs a two-step in-app wallet checkout through Google Play services. getPaymentData connects a
 * GoogleApiClient, builds a Cart and tokenization parameters, and asks for a masked wallet. The
 * host activity must then feed each activity result into handleWalletRequest. That method turns a
 * returned masked wallet into a full-wallet request, and a returned full wallet into a token for
 * the Listener. The gateway, public key, member flag, cart and client are kept in fields between
 * these calls, so getPaymentData has to run before any result can be handled. isReadyToPay reuses
 * the same connection Observable to ask the wallet whether payment is possible.
 */
package com.dornemex.consumer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.identity.intents.model.CountrySpecification;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentMethodTokenizationType;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.utils.LogUtils;
import com.stripe.android.net.TokenParser;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AndroidPayController {
    private static final String TAG = "AndroidPayController";

    /**
     * Codes handed to onAndroidPayError: ERROR_CANCELLED when the result code is not RESULT_OK,
     * ERROR_CODE_UNKNOWN for missing data or any caught exception, and otherwise the raw value the
     * wallet put in EXTRA_ERROR_CODE.
     */
    public static final int ERROR_CANCELLED = -100;
    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 402;
    public static final int ERROR_CODE_INVALID_PARAMETERS = 404;
    public static final int ERROR_CODE_MERCHANT_ACCOUNT_ERROR = 405;
    public static final int ERROR_CODE_SPENDING_LIMIT_EXCEEDED = 406;
    public static final int ERROR_CODE_AUTHENTICATION_FAILURE = 411;
    public static final int ERROR_CODE_BUYER_ACCOUNT_ERROR = 409;
    public static final int ERROR_CODE_INVALID_TRANSACTION = 410;
    public static final int ERROR_CODE_UNSUPPORTED_API_VERSION = 412;
    public static final int ERROR_CODE_UNKNOWN = 413;

    /**
     * Resolved once at class load and applied to every client that getGoogleApiClientObs builds.
     */
    private static final int ENVIRONMENT =
            "production".equalsIgnoreCase("production")
                    ? WalletConstants.ENVIRONMENT_PRODUCTION
                    : WalletConstants.ENVIRONMENT_TEST;


    /**
     * Shared by every flow in this instance: replaced whenever a new client is built and set back
     * to null by disconnect.
     */
    private GoogleApiClient googleApiClient;
    private Listener listener;
    /**
     * Built in requestMaskedWallet and read again in handleWalletRequest, so the full-wallet
     * request carries the same cart and total as the masked one.
     */
    private Cart cart;
    /**
     * Compared case-insensitively with "stripe": that value selects gateway tokenization and
     * Stripe token parsing, and any other value selects network tokenization with publicKey.
     */
    private String gateway;
    /**
     * Expected to be a base64 X.509 EC public key; it is converted for the masked request and
     * hashed again when the token payload is built.
     */
    private String publicKey = "";
    private boolean dornemexMember;


    /**
     * onAndroidPayComplete receives the token together with the gateway and member flag that were
     * stored by getPaymentData. onAndroidPayError receives the cause when there is one, and null
     * for errors reported by code only.
     */
    public interface Listener {
        void onAndroidPayComplete(String token, FullWallet fullWallet, String gateway, boolean dornemexMember);

        void onAndroidPayError(final int errorCode, Throwable t);
    }

    static {
        // Registers the Bouncy Castle provider at top priority once per class load.
        // toUncompressedPublicKey asks for this provider by the name "SC" and would throw
        // NoSuchProviderException without this registration.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when the result was consumed and either the full-wallet request was
     * started or the token was delivered. Unrelated request codes return false without side
     * effects so the caller can handle them itself. Every other false return has already notified
     * the listener.
     */
    public boolean handleWalletRequest(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, requestCode + " " + resultCode);
        // 1012: masked wallet request, 1013: full wallet request
        if (requestCode != 1012
                && requestCode != 1013) {
            return false;
        }

        if (data == null) {
            reportErrorCode(ERROR_CODE_UNKNOWN);
            return false;
        }

        // -1 means the wallet sent no error extra. A wallet error takes precedence over the result
        // code, so a failed request is reported with the wallet's own code and not as
        // ERROR_CANCELLED.
        final int errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
        if (errorCode != -1) {
            reportErrorCode(errorCode);
            return false;
        }

        if (resultCode != Activity.RESULT_OK) {
            reportErrorCode(ERROR_CANCELLED);
            return false;
        }

        String token = null;
        if (requestCode == 1012) {
            final MaskedWallet maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
            // The cart from getPaymentData is needed for the full-wallet request, so without it
            // the flow stops here.
            if (maskedWallet == null || cart == null) {
                reportErrorCode(ERROR_CODE_UNKNOWN);
                return false;
            }

            // Starts the second round trip; its result comes back as request code 1013 and
            // re-enters this method.
            loadFullWallet(activity, cart, maskedWallet.getGoogleTransactionId(), maskedWallet.getMerchantTransactionId());

            return true;

        } else if (requestCode == 1013) {
            final FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
            if (fullWallet == null) {
                reportErrorCode(ERROR_CODE_UNKNOWN);
                return false;
            }

            if (fullWallet.getPaymentMethodToken() == null) {
                reportErrorCode(ERROR_CODE_UNKNOWN);
                return false;
            }


            try {

                // A null gateway throws here, and the catch below reports it as
                // ERROR_CODE_UNKNOWN.
                if (gateway.equalsIgnoreCase("stripe")) {
                    token = fullWallet.getPaymentMethodToken().getToken();
                    try {
                        // The Stripe token arrives as JSON and only its id is passed on. If
                        // parsing fails, token keeps the raw JSON string.
                        token = TokenParser.parseToken(token).getId();
                    } catch (JSONException ignored) {
                    }

                } else {
                    token = buildTokenPayload(fullWallet);
                }

                if (listener != null) {
                    listener.onAndroidPayComplete(token, fullWallet, gateway, dornemexMember);
                }
                // Runs only after a successful hand-off, so the next flow connects a fresh client.
                disconnect();
                return true;

            } catch (Exception e) {
                reportError(ERROR_CODE_UNKNOWN, e);
            }
        }
        return false;
    }

    /**
     * The result is base64(JSON) with three keys. data is the wallet token JSON base64-encoded.
     * publicKeyHash is base64 of the SHA-256 digest of the decoded publicKey bytes. version is
     * fixed at "1.0". All encodings use NO_WRAP, so the result is one line. Malformed base64 in
     * publicKey throws IllegalArgumentException, which handleWalletRequest's catch turns into
     * ERROR_CODE_UNKNOWN.
     */
    private String buildTokenPayload(FullWallet fullWallet) throws NoSuchAlgorithmException, JSONException {
        PaymentMethodToken paymentMethodToken = fullWallet.getPaymentMethodToken();
        String tokenJSON = paymentMethodToken.getToken();
        String signature = new String(Base64.encode(tokenJSON.getBytes(), Base64.NO_WRAP));

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(Base64.decode(publicKey, Base64.NO_WRAP));

        String hashSha1 = new String(Base64.encode(hash, Base64.NO_WRAP));

        JSONObject token = new JSONObject();
        token.put("publicKeyHash", hashSha1);
        token.put("version", "1.0");
        token.put("data", signature);

        return new String(Base64.encode(token.toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * Adds one REGULAR line item per cart item across every brand cart, in the map's value order.
     * Every item uses the cart-level currency, and the integer quantity is sent as a string, for
     * example 3 becomes "3".
     */
    private List<LineItem> buildLineItems(CartData cartData) {
        final List<LineItem> lineItems = new ArrayList<>();
        for (final BrandCartData brandCart : cartData.getBrandCarts().values()) {
            for (CartItem item : brandCart.getItemsAsList()) {
                lineItems.add(LineItem.newBuilder()
                        .setQuantity(String.valueOf(item.getQuantity()))
                        .setDescription(item.getDescription())
                        .setUnitPrice(item.getAmount())
                        .setUnitPrice(item.getAmountPerUnit())
                        .setCurrencyCode(cartData.getCurrency())
                        .setRole(LineItem.Role.REGULAR)
                        .build());
            }
        }
        return lineItems;
    }

    /**
     * Stores gateway, publicKey and dornemexMember for handleWalletRequest, then connects and
     * sends the masked-wallet request. publishableKey is used only for the Stripe gateway and
     * publicKey only for the others. Nothing is returned: the outcome arrives later through the
     * activity result.
     */
    public void getPaymentData(final FragmentActivity activity, final CartData cartData, final String gateway, final String publishableKey, final String publicKey, final boolean dornemexMember) {
        this.gateway = gateway;
        this.publicKey = publicKey;
        this.dornemexMember = dornemexMember;

        getGoogleApiClientObs(activity)
                .subscribe(new Subscriber<GoogleApiClient>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A connection failure ends the flow before any wallet request is sent.
                        reportError(ERROR_CODE_UNKNOWN, e);
                    }

                    @Override
                    public void onNext(GoogleApiClient googleApiClient) {
                        requestMaskedWallet(googleApiClient);
                    }

                    public void requestMaskedWallet(GoogleApiClient googleApiClient) {
                        PaymentMethodTokenizationParameters params;
                        if ("stripe".equalsIgnoreCase(gateway)) {
                            params = PaymentMethodTokenizationParameters.newBuilder()
                                    .setPaymentMethodTokenizationType(PaymentMethodTokenizationType.PAYMENT_GATEWAY)
                                    .addParameter("gateway", "stripe")
                                    .addParameter("stripe:publishableKey", publishableKey)
                                    .addParameter("stripe:version", "4.1.0")
                                    .build();
                        } else {
                            String pkUncompressed;
                            try {
                                // The network-token parameter needs the key as an uncompressed EC
                                // point. A key that cannot be parsed reports ERROR_CODE_UNKNOWN
                                // and sends no wallet request.
                                pkUncompressed = toUncompressedPublicKey(publicKey);
                            } catch (Exception e) {
                                reportError(ERROR_CODE_UNKNOWN, e);
                                return;
                            }

                            params = PaymentMethodTokenizationParameters.newBuilder()
                                    .setPaymentMethodTokenizationType(PaymentMethodTokenizationType.NETWORK_TOKEN)
                                    .addParameter("publicKey", pkUncompressed)
                                    .build();
                        }

                        // The total is priced by the session's membership state. The
                        // dornemexMember argument is only handed back to the listener.
                        String total = Utils.toNumberString(cartData.getGrandTotal(Session.getInstance().isDornemexMember()));
                        List<LineItem> lineItems = buildLineItems(cartData);

                        // The cart is kept in the field so the full-wallet request sent later can
                        // reuse it unchanged.
                        cart = Cart.newBuilder()
                                .setCurrencyCode(cartData.getCurrency())
                                .setTotalPrice(total)
                                .setLineItems(lineItems)
                                .build();

                        MaskedWalletRequest maskedWalletRequest = MaskedWalletRequest.newBuilder()
                                .setMerchantName("dornemex")
                                .setPhoneNumberRequired(false)
                                .addAllowedCountrySpecificationForShipping(new CountrySpecification(cartData.getCountryCode()))
                                .setShippingAddressRequired(false)
                                .setCurrencyCode(cartData.getCurrency())
                                .setEstimatedTotalPrice(total)
                                .setCart(cart)
                                .setPaymentMethodTokenizationParameters(params)
                                .build();

                        // The wallet UI result returns to the host activity with request code
                        // 1012, where handleWalletRequest picks it up.
                        Wallet.Payments.loadMaskedWallet(googleApiClient, maskedWalletRequest, 1012);
                    }
                });
    }

    /**
     * Reuses or reconnects the client and requests the full wallet for the same cart and Google
     * transaction id. The merchant transaction id is only logged.
     */
    private void loadFullWallet(FragmentActivity activity, final Cart cart, final String googleTransactionId, final String merchantTransactionId) {
        LogUtils.d(TAG, "getFullWallet for " + googleTransactionId + " " + merchantTransactionId);
        getGoogleApiClientObs(activity)
                .subscribe(new Subscriber<GoogleApiClient>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportError(ERROR_CODE_UNKNOWN, e);
                    }

                    @Override
                    public void onNext(GoogleApiClient googleApiClient) {
                        requestFullWallet(googleApiClient);
                    }

                    public void requestFullWallet(GoogleApiClient googleApiClient) {
                        FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
                                .setCart(cart)
                                .setGoogleTransactionId(googleTransactionId)
                                .build();

                        Wallet.Payments.loadFullWallet(googleApiClient, fullWalletRequest, 1013);
                    }
                });
    }

    /**
     * Decodes the base64 X.509 key, parses it as an EC key through the "SC" provider, and
     * re-encodes the point Q uncompressed as 0x04 followed by X and Y. For a 256-bit curve that
     * gives 1 + 32 + 32 = 65 bytes before the result is base64-encoded.
     */
    private String toUncompressedPublicKey(String publicKey) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] decoded = org.spongycastle.util.encoders.Base64.decode(publicKey);

        KeyFactory kf = KeyFactory.getInstance("EC", "SC");
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(decoded);
        ECPublicKey pubKey = (ECPublicKey) kf.generatePublic(pubKeySpec);
        byte[] uncompressedKeyBytes = pubKey.getQ().getEncoded(false);
        return org.spongycastle.util.encoders.Base64.toBase64String(uncompressedKeyBytes);
    }


    /**
     * Each subscription either emits the stored client at once when it is already connected, or
     * builds a new client, stores it, connects it, and emits it from onConnected. A connection
     * failure becomes onError. A suspension is only logged and emits nothing.
     */
    public Observable<GoogleApiClient> getGoogleApiClientObs(Context context) {
        return Observable.create(new Observable.OnSubscribe<GoogleApiClient>() {
            @Override
            public void call(Subscriber<? super GoogleApiClient> subscriber) {
                connectClient(subscriber);
            }

            public void connectClient(Subscriber<? super GoogleApiClient> subscriber) {
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    subscriber.onNext(googleApiClient);
                    subscriber.onCompleted();
                    return;
                }

                final Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                        .setEnvironment(ENVIRONMENT)
                        .build();

                GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(context);
                googleApiClientBuilder.addApi(Wallet.API, walletOptions);

                final GoogleApiClient client = googleApiClientBuilder.build();
                // Stored before connecting so that disconnect can still reach a client whose
                // connection is pending.
                googleApiClient = client;

                // A single object serves both listener interfaces. Each terminal callback
                // unregisters it from both, so the subscriber gets one terminal event per
                // connection attempt.
                GoogleApiClient.ConnectionCallbacks callbacks = new ConnectionListener() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        LogUtils.d(TAG, "GoogleApiClient onConnected");
                        client.unregisterConnectionCallbacks(this);
                        client.unregisterConnectionFailedListener(this);

                        subscriber.onNext(client);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        LogUtils.d(TAG, "GoogleApiClient onConnectionSuspended: " + cause);
                    }

                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        client.unregisterConnectionCallbacks(this);
                        client.unregisterConnectionFailedListener(this);

                        subscriber.onError(new RuntimeException(connectionResult.toString()));
                    }


                };
                googleApiClient.registerConnectionCallbacks(callbacks);
                // This cast holds because callbacks was created as a ConnectionListener.
                googleApiClient.registerConnectionFailedListener((ConnectionListener) callbacks);
                googleApiClient.connect();
            }
        });
    }

    /**
     * Does nothing once the client is cleared, so it may be called again after a previous
     * disconnect.
     */
    public void disconnect() {
        if (googleApiClient == null) {
            return;
        }
        googleApiClient.disconnect();
        googleApiClient = null;
    }

    /**
     * Lets one anonymous class implement both client listener interfaces.
     */
    private abstract class ConnectionListener implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

    }

    /**
     * Emits true only when the readiness call succeeded and its value is true; a failed status
     * emits false, not an error. A null or unconnected client produces an IllegalArgumentException
     * error instead.
     */
    private Observable<Boolean> checkReadyToPay(final GoogleApiClient apiClient) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                checkReadiness(subscriber);
            }

            public void checkReadiness(final Subscriber<? super Boolean> subscriber) {
                if (apiClient == null || !apiClient.isConnected()) {
                    subscriber.onError(new IllegalArgumentException());
                    return;
                }

                Wallet.Payments.isReadyToPay(apiClient)
                        .setResultCallback(new ResultCallback<BooleanResult>() {
                            @Override
                            public void onResult(@NonNull BooleanResult booleanResult) {
                                handleResult(booleanResult);
                            }

                            public void handleResult(@NonNull BooleanResult booleanResult) {
                                boolean isReadyToPay = booleanResult.getStatus().isSuccess()
                                        && booleanResult.getValue();

                                subscriber.onNext(isReadyToPay);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * Connects or reuses the client, then runs the readiness check on it. Connection errors pass
     * straight to the subscriber.
     */
    public Observable<Boolean> isReadyToPay(Context context) {
        return getGoogleApiClientObs(context)
                .flatMap(new Func1<GoogleApiClient, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(GoogleApiClient googleApiClient) {
                        return readyToPay(googleApiClient);
                    }

                    public Observable<Boolean> readyToPay(GoogleApiClient googleApiClient) {
                        return checkReadyToPay(googleApiClient);
                    }
                });
    }

    private void reportErrorCode(int errorCode) {
        reportError(errorCode, null);
    }

    /**
     * Logs, then notifies the listener if one is set. When no listener is set the error is only
     * logged.
     */
    private void reportError(final int errorCode, Throwable t) {
        LogUtils.e(TAG, t);
        if (listener != null) {
            listener.onAndroidPayError(errorCode, t);
        }
    }


}
