// Stand-in for MaskedWalletRequest (play-services-wallet is not served by any registry here): what the merchant asks the wallet for before the payment is confirmed.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.CountrySpecification;

import java.util.ArrayList;
import java.util.List;

public final class MaskedWalletRequest {

    private String merchantName;
    private boolean phoneNumberRequired;
    private boolean shippingAddressRequired;
    private final List<CountrySpecification> allowedCountrySpecificationsForShipping = new ArrayList<>();
    private String currencyCode;
    private String estimatedTotalPrice;
    private Cart cart;
    private PaymentMethodTokenizationParameters paymentMethodTokenizationParameters;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public final class Builder {

        public Builder setMerchantName(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        public Builder setPhoneNumberRequired(boolean phoneNumberRequired) {
            MaskedWalletRequest.this.phoneNumberRequired = phoneNumberRequired;
            return this;
        }

        public Builder addAllowedCountrySpecificationForShipping(CountrySpecification countrySpecification) {
            allowedCountrySpecificationsForShipping.add(countrySpecification);
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            MaskedWalletRequest.this.shippingAddressRequired = shippingAddressRequired;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public Builder setCart(Cart cart) {
            MaskedWalletRequest.this.cart = cart;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            MaskedWalletRequest.this.paymentMethodTokenizationParameters = parameters;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
