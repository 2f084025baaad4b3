// Stand-in for MaskedWalletRequest (play-services-wallet is not served by any registry here): what the merchant asks the wallet for before the payment is confirmed; the stand-in wallet answers from the test's card alone, so the request keeps none of it.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.CountrySpecification;

public final class MaskedWalletRequest {

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public final class Builder {

        public Builder setMerchantName(String merchantName) {
            return this;
        }

        public Builder setPhoneNumberRequired(boolean phoneNumberRequired) {
            return this;
        }

        public Builder addAllowedCountrySpecificationForShipping(CountrySpecification countrySpecification) {
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            return this;
        }

        public Builder setCart(Cart cart) {
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
