// Stand-in for Cart (play-services-wallet is not served by any registry here): the currency, total and line items shown in the wallet.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {

    private String currencyCode;
    private String totalPrice;
    private List<LineItem> lineItems = new ArrayList<>();

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public final class Builder {

        public Builder setCurrencyCode(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        public Builder setLineItems(List<LineItem> lineItems) {
            Cart.this.lineItems = lineItems;
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
