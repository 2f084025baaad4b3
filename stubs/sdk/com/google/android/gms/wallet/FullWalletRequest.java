// Stand-in for FullWalletRequest (play-services-wallet is not served by any registry here): asks for the payment token of the masked wallet with this Google transaction id.
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    private String googleTransactionId;

    private FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new FullWalletRequest().new Builder();
    }

    String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public final class Builder {

        /**
         * Dropped here; the SDK's request keeps the cart.
         */
        public Builder setCart(Cart cart) {
            return this;
        }

        public Builder setGoogleTransactionId(String googleTransactionId) {
            FullWalletRequest.this.googleTransactionId = googleTransactionId;
            return this;
        }

        public FullWalletRequest build() {
            return FullWalletRequest.this;
        }
    }
}
