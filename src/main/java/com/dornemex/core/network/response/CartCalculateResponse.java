/*
 * Carries server-computed cart fees between Android components through a Parcel, in one fixed
 * order: cart fees, brand count, brand entries, points, coupon error. The reading constructor and
 * writeToParcel must change together, since one field out of step corrupts every later read.
 */
package com.dornemex.core.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornemex.core.data.model.CartItemFeeDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Fees of a cart as the server computes them: for the whole cart and per brand (keyed by brand
 * id), the bee points the cart earns and the reason a coupon was refused, if any.
 */
public class CartCalculateResponse implements Parcelable {

    private CartItemFeeDetails cart;
    private HashMap<String, CartItemFeeDetails> brands;
    private int loyaltyPoints;
    private String couponError;

    protected CartCalculateResponse(Parcel in) {
        // The class loader lets the parcel find CartItemFeeDetails when rebuilding it.
        cart = in.readParcelable(CartItemFeeDetails.class.getClassLoader());
        int brandCount = in.readInt();
        // A count of -1 leaves brands null and 0 gives an empty map. For example, a written count
        // of 2 reads two id and fee pairs.
        if (brandCount >= 0) {
            brands = new HashMap<>();
            for (int i = 0; i < brandCount; i++) {
                String brandId = in.readString();
                CartItemFeeDetails details = in.readParcelable(CartItemFeeDetails.class.getClassLoader());
                brands.put(brandId, details);
            }
        }
        loyaltyPoints = in.readInt();
        couponError = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cart, flags);
        // -1 marks a missing brand map, so it reads back as null.
        if (brands == null) {
            dest.writeInt(-1);
        } else {
            // Each entry is written as its brand id and then its fee details, the same order the
            // constructor reads them back.
            dest.writeInt(brands.size());
            for (Map.Entry<String, CartItemFeeDetails> brand : brands.entrySet()) {
                dest.writeString(brand.getKey());
                dest.writeParcelable(brand.getValue(), flags);
            }
        }
        dest.writeInt(loyaltyPoints);
        dest.writeString(couponError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartCalculateResponse> CREATOR = new Creator<CartCalculateResponse>() {
        @Override
        public CartCalculateResponse createFromParcel(Parcel in) {
            return new CartCalculateResponse(in);
        }

        @Override
        public CartCalculateResponse[] newArray(int size) {
            return new CartCalculateResponse[size];
        }
    };

    public CartItemFeeDetails getCart() {
        return cart;
    }

    /**
     * Returns the map itself, not a copy. It is null when no brand fees were parsed or the parcel
     * held -1.
     */
    public Map<String, CartItemFeeDetails> getBrands() {
        return brands;
    }

    public int getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public String getCouponError() {
        return couponError;
    }
}
