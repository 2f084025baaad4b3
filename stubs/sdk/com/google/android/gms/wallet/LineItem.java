// Stand-in for LineItem (play-services-wallet is not served by any registry here): one cart line (quantity, description, unit price, currency, role).
package com.google.android.gms.wallet;

public final class LineItem {

    public interface Role {
        int REGULAR = 0;
    }

    private String quantity;
    private String description;
    private String unitPrice;
    private String currencyCode;
    private int role;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public final class Builder {

        public Builder setQuantity(String quantity) {
            LineItem.this.quantity = quantity;
            return this;
        }

        public Builder setDescription(String description) {
            LineItem.this.description = description;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            LineItem.this.unitPrice = unitPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setRole(int role) {
            LineItem.this.role = role;
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
