// Stand-in for PaymentMethodTokenizationParameters (play-services-wallet is not served by any registry here): the tokenization type and its parameters (gateway, keys).
package com.google.android.gms.wallet;

import android.os.Bundle;

public final class PaymentMethodTokenizationParameters {

    private int paymentMethodTokenizationType;
    private final Bundle parameters = new Bundle();

    private PaymentMethodTokenizationParameters() {
    }

    public static Builder newBuilder() {
        return new PaymentMethodTokenizationParameters().new Builder();
    }

    public final class Builder {

        public Builder setPaymentMethodTokenizationType(int type) {
            paymentMethodTokenizationType = type;
            return this;
        }

        public Builder addParameter(String name, String value) {
            parameters.putString(name, value);
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return PaymentMethodTokenizationParameters.this;
        }
    }
}
