/*
 * Holds one product or category suggestion from a search, with only getters apart from the type,
 * which setType fills in after the object is built. The object crosses Android components as a
 * Parcel: writeToParcel writes every field in one fixed sequence and the Parcel constructor reads
 * them back in that same sequence, so the two lists have to change together. getDisplayTitle is
 * the only getter that derives a value instead of returning a field, and it joins brand and title
 * for groceries.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.core.data.enums.ServiceType;

/**
 * A product or category suggested by a product search. Products carry the same catalogue fields
 * as Product; a category uses id, title, departmentId and departmentName. The type is set on the
 * device from the list the suggestion came in.
 * JSON: {"id": 123, "catalogId": "9", "title": "...", "productBrand": "...", "description": "...",
 *        "imageUrl": "...", "previewImageUrl": "...", "imageUrlBasename": "...", "price": 3.5,
 *        "normalPrice": "4.0", "currency": "SGD", "slug": "...", "barcode": "...",
 *        "unitType": "unit_type_item", "soldBy": "sold_by_item", "amountPerUnit": 1.0, "size": "1 l",
 *        "status": "available", "jsonData": "...", "maxQuantity": 10, "departmentId": "3",
 *        "departmentName": "...", "condition": "...", "alcohol": false}.
 */
public class SearchSuggestion implements Parcelable {

    public enum Type {
        PRODUCT,
        CATEGORY
    }

    private int id;
    private String catalogId;
    private String title;
    private String productBrand;
    private String description;
    private String imageUrl;
    private String previewImageUrl;
    private String imageUrlBasename;
    private float price;
    private String normalPrice;
    private String currency;
    private String slug;
    private String barcode;
    private String unitType;
    private String soldBy;
    private float amountPerUnit;
    private String size;
    private String status;
    private String jsonData;
    private float maxQuantity;
    private String departmentId;
    private String departmentName;
    private String condition;
    private boolean alcohol;
    /**
     * Not part of the JSON, so it stays null until setType is called, and a null type survives the
     * Parcel round trip as a null name.
     */
    private Type type;

    /**
     * Each read takes the next value from the Parcel, so a field added, removed or moved here and
     * not at the same place in writeToParcel shifts every later read and fills fields with the
     * wrong values.
     */
    protected SearchSuggestion(Parcel in) {
        id = in.readInt();
        catalogId = in.readString();
        title = in.readString();
        productBrand = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        previewImageUrl = in.readString();
        imageUrlBasename = in.readString();
        price = in.readFloat();
        normalPrice = in.readString();
        currency = in.readString();
        slug = in.readString();
        barcode = in.readString();
        unitType = in.readString();
        soldBy = in.readString();
        amountPerUnit = in.readFloat();
        size = in.readString();
        status = in.readString();
        jsonData = in.readString();
        maxQuantity = in.readFloat();
        departmentId = in.readString();
        departmentName = in.readString();
        condition = in.readString();
        // The boolean travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        alcohol = in.readByte() != 0;
        String typeName = in.readString();
        // The enum travels by its constant name, and Type.valueOf throws IllegalArgumentException
        // for a name that matches no constant, so renaming PRODUCT or CATEGORY breaks reading a
        // Parcel that holds the old name.
        type = typeName == null ? null : Type.valueOf(typeName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(id);
        dest.writeString(catalogId);
        dest.writeString(title);
        dest.writeString(productBrand);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(previewImageUrl);
        dest.writeString(imageUrlBasename);
        dest.writeFloat(price);
        dest.writeString(normalPrice);
        dest.writeString(currency);
        dest.writeString(slug);
        dest.writeString(barcode);
        dest.writeString(unitType);
        dest.writeString(soldBy);
        dest.writeFloat(amountPerUnit);
        dest.writeString(size);
        dest.writeString(status);
        dest.writeString(jsonData);
        dest.writeFloat(maxQuantity);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(condition);
        dest.writeByte((byte) (alcohol ? 1 : 0));
        // Writing name() rather than the ordinal lets the reader use Type.valueOf, and null is
        // written as a null string so the reader's null check restores it.
        dest.writeString(type == null ? null : type.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchSuggestion> CREATOR = new Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel in) {
            return new SearchSuggestion(in);
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Groceries show the brand before the title, e.g. "Acme Milk"; other services and a blank
     * brand show the bare title.
     */
    public String getDisplayTitle(ServiceType serviceType) {
        // TextUtils.isEmpty is true for both null and "", so for GROCERIES with brand "Acme" and
        // title "Milk" the result is "Acme Milk", while a null or empty brand, or any other
        // service type, gives just "Milk".
        if (ServiceType.GROCERIES == serviceType && !TextUtils.isEmpty(productBrand)) {
            return productBrand + " " + title;
        }
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getImageUrlBasename() {
        return imageUrlBasename;
    }

    public float getPrice() {
        return price;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSlug() {
        return slug;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public float getAmountPerUnit() {
        return amountPerUnit;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public String getJsonData() {
        return jsonData;
    }

    public float getMaxQuantity() {
        return maxQuantity;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getCondition() {
        return condition;
    }

    public boolean isAlcohol() {
        return alcohol;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
