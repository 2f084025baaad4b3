// Stand-in for PaymentMethodTokenizationType (play-services-wallet is not served by any registry here): how the card token is made.
package com.google.android.gms.wallet;

public final class PaymentMethodTokenizationType {

    public static final int PAYMENT_GATEWAY = 1;
    public static final int NETWORK_TOKEN = 2;

    private PaymentMethodTokenizationType() {
    }
}
