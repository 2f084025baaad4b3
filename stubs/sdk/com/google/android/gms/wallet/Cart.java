// Stand-in for Cart (play-services-wallet is not served by any registry here): the currency, total and line items the wallet would show; the stand-in wallet shows no sheet, so the cart keeps none of them.
package com.google.android.gms.wallet;

import java.util.List;

public final class Cart {

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public final class Builder {

        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            return this;
        }

        public Builder setLineItems(List<LineItem> lineItems) {
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
