/*
 * Wraps blocking Stripe SDK calls in RxJava 1 Observables built with fromCallable. Nothing reaches
 * the network until subscription, the call runs on whatever scheduler the subscriber picks, and
 * SDK exceptions arrive as onError. purchaseAsync chains card tokenisation into the inherited
 * PaymentProcessor purchase. toStripeCard converts the app's Card into the SDK card that token and
 * source creation need. Each instance keeps one Stripe client made from the Context given to its
 * constructor.
 */
package com.dornemex.consumer.payment.stripe;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.payment.PaymentProcessor;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.service.MultipleGatewayService;
import com.stripe.android.Stripe;
import com.stripe.android.exception.APIConnectionException;
import com.stripe.android.exception.APIException;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.exception.CardException;
import com.stripe.android.exception.InvalidRequestException;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;
import com.stripe.android.model.Token;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public final class StripeProcessor extends PaymentProcessor {

    private Stripe stripe;

    public StripeProcessor(Context context) {
        super();
        initStripe(context);
    }

    @Override
    public Observable<Response> purchaseAsync(String cartToken, Card card, String paymentToken, String publishableKey, MultipleGatewayService service) {
        // If tokenisation fails, the error passes straight through and the purchase is never
        // requested.
        return fetchTokenAsync(card, publishableKey)
                .flatMap(new Func1<Token, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(Token token) {
                        return purchaseWithToken(token);
                    }

                    public Observable<Response> purchaseWithToken(Token token) {
                        // The new token's id is sent together with the caller's paymentToken, the
                        // card's IIN, the gateway name "stripe" and an empty string; the result is
                        // the inherited eight-argument purchaseAsync's observable.
                        return StripeProcessor.this.purchaseAsync(cartToken, "","stripe", token.getId(), paymentToken, card.getIinNumber(), service, null);
                    }
                });
    }

    /**
     * The argument order here is source id, then client secret, then publishable key.
     */
    public Observable<Source> fetchSourceById(String sourceId, String clientSecret, String publishableKey) {
        // Each subscription makes a new blocking retrieve call, so subscribing twice fetches the
        // source twice.
        return Observable.fromCallable(new Callable<Source>() {

            @Override
            public Source call() throws Exception {
                return retrieve();
            }

            public Source retrieve() throws CardException, APIException, AuthenticationException, InvalidRequestException, APIConnectionException {
                return stripe.retrieveSourceSynchronous(sourceId, clientSecret, publishableKey);
            }
        });
    }

    private void initStripe(Context context) {
        stripe = new Stripe(context);
    }

    public Observable<Token> fetchTokenAsync(final Card v2Card, final String key) {
        return Observable.fromCallable(new Callable<Token>() {
            @Override
            public Token call() throws Exception {
                return createToken();
            }

            public Token createToken() throws CardException, APIException, AuthenticationException, InvalidRequestException, APIConnectionException {
                return stripe.createTokenSynchronous(toStripeCard(v2Card), key);
            }
        });
    }

    public Observable<Source> fetchSourceAsync(final Card v2Card, final String key) {
        return Observable.fromCallable(new Callable<Source>() {
            @Override
            public Source call() throws Exception {
                return createSource();
            }

            public Source createSource() throws Exception {
                SourceParams sourceParams = SourceParams.createCardParams(toStripeCard(v2Card));
                return stripe.createSourceSynchronous(sourceParams, key);
            }
        });
    }

    /**
     * Creates a 3-D Secure source on top of an existing card source id, with the amount in cents,
     * the currency and the redirect URL the flow returns to.
     */
    public Observable<Source> fetchThreeDSecureSource(final String cardId, final long amountInCents, final String currency, final String redirectUrl, final String publishableKey) {
        return Observable.fromCallable(new Callable<Source>() {
            @Override
            public Source call() throws Exception {
                return createThreeDSecureSource();
            }

            public Source createThreeDSecureSource() throws Exception {
                SourceParams sourceParams = SourceParams
                        .createThreeDSecureParams(amountInCents, currency, redirectUrl, cardId);
                return stripe.createSourceSynchronous(sourceParams, publishableKey);
            }
        });
    }

    @VisibleForTesting
    com.stripe.android.model.Card toStripeCard(Card from) {
        // Month and year go through Integer.valueOf; inside the fetch callables a conversion
        // failure reaches the subscriber as onError.
        return new com.stripe.android.model.Card(from.getNumber(), Integer.valueOf(from.getExpiryMonth()), Integer.valueOf(from.getExpiryYear()), from.getCVC());
    }
}
