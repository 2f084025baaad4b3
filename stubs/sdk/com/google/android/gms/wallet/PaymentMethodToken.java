// Stand-in for PaymentMethodToken (play-services-wallet is not served by any registry here): the payment token of a full wallet.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {

    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
