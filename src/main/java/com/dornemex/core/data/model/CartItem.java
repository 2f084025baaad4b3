/*
 * Models one product line in a cart: product details copied from a Product, a quantity, price
 * strings, optional add-on items in a string-keyed map, and a replacement choice. Totals are
 * derived on demand by adding the add-ons' summed amount to a unit price, multiplying by quantity
 * and formatting to two decimals. The id encodes brand and product as cart-<brand>-item-<product>,
 * and getBrandId splits it back apart. Status is kept as a string and parsed through the nested
 * Status enum for availability checks. The object moves through Parcels in a fixed field order,
 * and through Java serialization and Gson.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.utils.Utils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;

public class CartItem implements Parcelable, Serializable {
    private static final String CART_PREFIX                = "cart-";
    private static final String ITEM_PREFIX                = "-item-";
    public static final  String DO_NOT_REPLACE             = "do_not_replace";
    public static final  String FIND_BEST_MATCH            = "find_best_match";
    public static final  String PICK_SPECIFIC_REPLACEMENT  = "pick_specific_replacement";
    /**
     * getBrandId parses ids built from this pattern, so it must stay in step with CART_PREFIX and
     * ITEM_PREFIX. For example, brand 12 and item 34 give cart-12-item-34.
     */
    private static       String ID_FORMAT                  = "cart-%s-item-%s";

    private String id;
    private Long productId;
    private String itemTitle;
    private String productBrand;
    private String description;
    private String imageUrl;
    private String previewImageUrl;
    private String soldBy;
    private String size;
    private String amountPerUnit;
    private String barcode;
    private String unitType;
    private int quantity;
    private float quantityDisplay;
    private String notes;
    private String status;
    private String totalAmount;
    private String slug;
    private float
            normalAmount;

    private String amount;

    private String jsonData;  // Coming from product

    private String imageUrlBasename;

    private boolean alcohol;

    private String beeSuggestionItemPhoto;

    /**
     * Gson maps this field to the JSON key additionalSetItems. It may be null, and the add-on
     * helpers below treat null like an empty map.
     */
    @SerializedName("additionalSetItems")
    private HashMap<String, CartAdditionalSetItem> cartAdditionalSetItems;

    /**
     * transient keeps this out of Java serialization and, by Gson's default, out of JSON.
     * writeToParcel still carries it.
     */
    private transient float pastAmount;

    private boolean customerNotesEnabled;

    private SharedCartUser user;

    private String membershipAmount;

    public enum Status {
        IN_STOCK_AND_AVAILABLE("in_stock_and_available"),
        UNAVAILABLE("unavailable"),
        OUT_OF_STOCK("out_of_stock"),
        NOT_OFFERED("not_offered"),
        UNKNOWN("unknown_status");

        private String title;

        Status(String title) {
            this.title = title;
        }

        /**
         * Linear match on the stored title. Null or unrecognised titles fall back to
         * IN_STOCK_AND_AVAILABLE, so only the literal unknown_status yields UNKNOWN.
         */
        public static Status fromTitle(String title) {
            for (Status status : values()) {
                if (status.title.equals(title)) {
                    return status;
                }
            }
            return IN_STOCK_AND_AVAILABLE;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only AVAILABLE, OUT_OF_STOCK and UNKNOWN are mapped explicitly, and every other product
         * status becomes IN_STOCK_AND_AVAILABLE. This method therefore never returns UNAVAILABLE
         * or NOT_OFFERED. A null argument throws NullPointerException from the switch.
         */
        public static Status fromProductStatus(Product.Status productStatus) {
            switch (productStatus) {
                case AVAILABLE:
                    return IN_STOCK_AND_AVAILABLE;
                case OUT_OF_STOCK:
                    return OUT_OF_STOCK;
                case UNKNOWN:
                    return UNKNOWN;
                default:
                    return IN_STOCK_AND_AVAILABLE;
            }
        }
    }

    /**
     * Source-retained constraint: lint checks that only these three constants are passed where the
     * annotation appears. It has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FIND_BEST_MATCH, DO_NOT_REPLACE, PICK_SPECIFIC_REPLACEMENT})
    public @interface ReplacementOption{}

    /**
     * This default applies to the (id, productId) constructor. The other constructor and the
     * Parcel constructor overwrite it.
     */
    private @ReplacementOption String replacementOption = FIND_BEST_MATCH;

    /**
     * Sets only the replacement option. Every other field keeps its default.
     */
    public CartItem(@ReplacementOption String showReplacementsInCart) {
        replacementOption = showReplacementsInCart;
    }

    public CartItem(String id, Long productId) {
        this.id = id;
        this.productId = productId;
    }

    public String getStatus() {
        return status;
    }

    public Status getStatusEnum() {
        return Status.fromTitle(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    protected CartItem(Parcel in) {
        id = in.readString();
        amount = in.readString();
        amountPerUnit = in.readString();
        itemTitle = in.readString();
        productBrand = in.readString();
        imageUrl = in.readString();
        previewImageUrl = in.readString();
        // readValue pairs with writeValue in writeToParcel, so a null productId survives the round
        // trip.
        productId = (Long) in.readValue(Long.class.getClassLoader());
        quantity = in.readInt();
        quantityDisplay = in.readFloat();
        size = in.readString();
        notes = in.readString();
        soldBy = in.readString();
        totalAmount = in.readString();
        unitType = in.readString();
        status = in.readString();
        description = in.readString();
        slug = in.readString();
        barcode = in.readString();
        normalAmount = in.readFloat();
        jsonData = in.readString();
        imageUrlBasename = in.readString();
        alcohol = in.readByte() != 0;
        beeSuggestionItemPhoto = in.readString();
        // writeSerializable serialises the whole HashMap, so CartAdditionalSetItem must stay
        // Serializable for this read to work.
        cartAdditionalSetItems = (HashMap<String, CartAdditionalSetItem>) in.readSerializable();
        pastAmount = in.readFloat();
        customerNotesEnabled = in.readByte()!=0;
        membershipAmount = in.readString();
        replacementOption = in.readString();
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * String.valueOf turns a null productId into the text "null".
     */
    public String getProductId() {
        return String.valueOf(productId);
    }

    public void setProductId(String productId) {
        // parseLong throws NumberFormatException for non-numeric or null text.
        this.productId = Long.parseLong(productId);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountPerUnit() {
        return amountPerUnit;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * Only groceries prefix the brand: brand Farm with title Milk gives "Farm Milk". An empty or
     * null brand leaves just the title.
     */
    public String getDisplayItemTitle(ServiceType type) {
        if (ServiceType.GROCERIES == type && !TextUtils.isEmpty(productBrand)) {
            return productBrand + " " + itemTitle;
        } else {
            return itemTitle;
        }
    }
    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Takes the brand from an id built by getIdKey. For example, cart-12-item-34 splits on -item-
     * into cart-12 and 34, and removing cart- leaves 12. Empty ids, and ids that do not split into
     * exactly two parts, give null.
     */
    public String getBrandId()
    {
        String brandId = null;
        if (!TextUtils.isEmpty(this.id)) {
            String[] splited = this.id.split(ITEM_PREFIX);
            if (splited.length == 2)
                brandId = splited[0].replace(CART_PREFIX, "");
        }
        return brandId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(String brandId, String itemId) {
        this.id = getIdKey(brandId, itemId);
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Refreshes both derived values so the stored fields match what their getters compute.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        updateQuantityDisplay();
        updateTotalAmount();
    }

    /**
     * Recomputed on every read, so a value from setQuantityDisplay or fromProduct is replaced by
     * quantity times amountPerUnit.
     */
    public float getQuantityDisplay() {
        updateQuantityDisplay();
        return quantityDisplay;
    }

    /**
     * Calculates `quantityDisplay`
     */
    private void updateQuantityDisplay() {
        // A null or unparseable amountPerUnit keeps the multiplier at 1. For example, quantity 3
        // with amountPerUnit 0.5 gives 1.5, and with null it gives 3.
        float multiplier = 1;
        try {
            multiplier = Float.valueOf(amountPerUnit);
        } catch (NumberFormatException | NullPointerException ignore) {}
        quantityDisplay = quantity * multiplier;
    }

    public void setQuantityDisplay(float quantityDisplay) {
        this.quantityDisplay = quantityDisplay;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    /**
     * Recomputed on every read, so a value stored by setTotalAmount is overwritten here.
     */
    public String getTotalAmount() {
        updateTotalAmount();
        return totalAmount;
    }

    public boolean hasDiscount() {
        // An unparseable or null amount leaves the selling price at 0 before it is compared with
        // normalAmount through Utils.compare.
        float selling = 0f;
        try {
            selling = Float.valueOf(amount);
        } catch (NumberFormatException | NullPointerException ignore) {}
        return Utils.compare(selling, normalAmount) < 0;
    }

    public String getTotalNormalAmount() {
        // Uses normalAmount rather than amount. For example, normalAmount 4.00, add-ons 1.50 and
        // quantity 2 give 11.00. Locale.US forces a dot as the decimal separator.
        return String.format(Locale.US, "%.2f", (normalAmount + getCartAdditionalSetItemsAmount()) * quantity);
    }

    /**
     * For example, amount 3.5, add-ons 1.25 and quantity 2 give (3.5 + 1.25) * 2 = 9.50. The
     * add-on sum, already priced by each add-on's own quantity, is charged once per unit of this
     * item.
     */
    private void updateTotalAmount() {
        float total = 0f;
        try {
            total = Float.valueOf(amount);
        } catch (NumberFormatException | NullPointerException ignore) {}
        totalAmount = String.format(Locale.US, "%.2f", (total + getCartAdditionalSetItemsAmount()) * quantity);
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    /**
     * Same outcome as CartAdditionalSetItem.isAvailable, with UNKNOWN listed explicitly.
     */
    public boolean isAvailable()
    {
        switch (getStatusEnum()) {
            case IN_STOCK_AND_AVAILABLE:
            case UNKNOWN:
                return true;
            case UNAVAILABLE:
            case OUT_OF_STOCK:
            case NOT_OFFERED:
                return false;
            default:
                return true;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public float getNormalAmount() {
        return normalAmount;
    }

    public void setNormalAmount(float normalAmount) {
        this.normalAmount = normalAmount;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getImageUrlBasename() {
        return imageUrlBasename;
    }

    public void setImageUrlBasename(String imageUrlBasename) {
        this.imageUrlBasename = imageUrlBasename;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void setAmountPerUnit(String amountPerUnit) {
        this.amountPerUnit = amountPerUnit;
    }

    /**
     * Copies product fields and rebuilds the id from brandId and the product id. With membership
     * true, amount takes the normal price and the product price goes into membershipAmount.
     * Otherwise amount is the product price and membershipAmount is left as it was. Quantity,
     * notes and add-ons are not touched.
     */
    public void fromProduct(String brandId, Product p, boolean membership) {
        productId = (long) p.getId();
        itemTitle = p.getTitle();
        productBrand = p.getProductBrand();
        description = p.getDescription();
        imageUrl = p.getImageUrl();
        previewImageUrl = p.getPreviewImageUrl();
        amount = String.valueOf(membership ? p.getNormalPrice() : p.getPrice());
        slug = p.getSlug();
        barcode = p.getBarcode();
        unitType = p.getUnitType();
        soldBy = p.getSoldBy();
        amountPerUnit = String.valueOf(p.getAmountPerUnit());
        normalAmount = p.getNormalPrice();
        size = p.getSize();
        status = Status.fromProductStatus(p.getStatusEnum()).getTitle();
        jsonData = p.getJsonData();
        imageUrlBasename = p.getImageUrlBasename();
        // Replaced whenever quantity is set or getQuantityDisplay is called.
        quantityDisplay = p.getAmountPerUnit();
        alcohol = p.isAlcohol();
        customerNotesEnabled = p.isCustomerNotesEnabled();
        setId(brandId, String.valueOf(p.getId()));
        if(membership) membershipAmount = String.valueOf(p.getPrice());
    }

    /**
     * %s prints a null brand or item id as "null".
     */
    public static String getIdKey(String brandId, String itemId) {
        return String.format(ID_FORMAT, brandId, itemId);
    }

    public boolean isAlcohol() {
        return alcohol;
    }

    public void setAlcohol(boolean alcohol) {
        this.alcohol = alcohol;
    }

    public String getReplacementOption() {
        return replacementOption;
    }

    public void setReplacementOption(String replacementOption) {
        this.replacementOption = replacementOption;
    }

    public String getMembershipAmount() {
        return membershipAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeString(amount);
        dest.writeString(amountPerUnit);
        dest.writeString(itemTitle);
        dest.writeString(productBrand);
        dest.writeString(imageUrl);
        dest.writeString(previewImageUrl);
        // writeValue writes a type tag first, which lets readValue restore a null Long.
        dest.writeValue(productId);
        dest.writeInt(quantity);
        dest.writeFloat(quantityDisplay);
        dest.writeString(size);
        dest.writeString(notes);
        dest.writeString(soldBy);
        dest.writeString(totalAmount);
        dest.writeString(unitType);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(slug);
        dest.writeString(barcode);
        dest.writeFloat(normalAmount);
        dest.writeString(jsonData);
        dest.writeString(imageUrlBasename);
        dest.writeByte(alcohol ? (byte) 1 : 0);
        dest.writeString(beeSuggestionItemPhoto);
        dest.writeSerializable(cartAdditionalSetItems);
        dest.writeFloat(pastAmount);
        dest.writeByte(customerNotesEnabled ? (byte) 1 : 0);
        dest.writeString(membershipAmount);
        dest.writeString(replacementOption);
    }

    public HashMap<String, CartAdditionalSetItem> getCartAdditionalSetItems() {
        return cartAdditionalSetItems;
    }

    public void setCartAdditionalSetItems(HashMap<String, CartAdditionalSetItem> cartAdditionalSetItems) {
        this.cartAdditionalSetItems = cartAdditionalSetItems;
    }

    /**
     * Linear scan by item id that ignores the map keys. It returns the first match, or null when
     * nothing matches or the map is null or empty.
     */
    public CartAdditionalSetItem getCartAdditionalSetItem(int itemId) {
        if (cartAdditionalSetItems == null || cartAdditionalSetItems.isEmpty()) return null;
        for (CartAdditionalSetItem item : cartAdditionalSetItems.values())
            if (item.getItemId() == itemId) return item;
        return null;
    }

    public int getCartAdditionalSetItemQuantity(int itemId) {
        CartAdditionalSetItem item = getCartAdditionalSetItem(itemId);
        return item == null ? 0 : item.getQuantity();
    }

    /**
     * Sums each add-on's stored amount, which is its price times its quantity. For example, 2.0 ×
     * 1 and 0.5 × 3 give 3.5. A null or empty map gives 0.
     */
    public float getCartAdditionalSetItemsAmount() {
        if (cartAdditionalSetItems == null || cartAdditionalSetItems.isEmpty()) return 0;
        float amount = 0;
        for (CartAdditionalSetItem item : cartAdditionalSetItems.values())
            amount += item.getAmount();
        return amount;
    }

    public boolean isCustomerNotesEnabled() {
        return customerNotesEnabled;
    }

    public void setCustomerNotesEnabled(boolean customerNotesEnabled){
        this.customerNotesEnabled = customerNotesEnabled;
    }

    /**
     * True as soon as any add-on reports unavailable. A null or empty map gives false.
     */
    public boolean hasUnavailableAddOnItems() {
        if (cartAdditionalSetItems == null) return false;
        for (CartAdditionalSetItem item : cartAdditionalSetItems.values())
            if (!item.isAvailable()) return true;
        return false;
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
