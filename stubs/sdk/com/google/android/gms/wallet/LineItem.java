// Stand-in for LineItem (play-services-wallet is not served by any registry here): one cart line (quantity, description, unit price, currency, role), which the stand-in wallet does not show, so it keeps none of them.
package com.google.android.gms.wallet;

public final class LineItem {

    public interface Role {
        int REGULAR = 0;
    }


    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public final class Builder {

        public Builder setQuantity(String quantity) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setRole(int role) {
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
