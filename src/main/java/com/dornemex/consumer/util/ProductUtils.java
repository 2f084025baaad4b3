package com.dornemex.consumer.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.core.data.enums.SoldByType;
import com.dornemex.core.data.enums.UnitType;
import com.dornemex.core.data.model.Product;

/**
 * Static helpers for turning a product's unit and sold-by titles into enums and display strings.
 */
public class ProductUtils {

    public static UnitType getUnitTypeEnum(Product product) {
        return UnitType.fromTitle(product.getUnitType());
    }

    public static SoldByType getSoldByEnum(Product product) {
        return getSoldByEnum(product.getSoldBy());
    }

    public static SoldByType getSoldByEnum(String soldBy) {
        return SoldByType.fromTitle(soldBy);
    }

    /**
     * Retrieve String representation from {@link UnitType}
     */
    public static String getUnitTypeString(Context context, @NonNull UnitType unitType) {
        String _unitType;
        switch (unitType) {
            case GRAMS:
                _unitType = context.getString(R.string.unit_type_gram_short);
                break;
            default:
                // Only grams has a short unit label. Every other unit type shows nothing.
                _unitType = "";
                break;
        }
        return _unitType;
    }

    /**
     * Retrieve String representation from {@link UnitType}
     */
    public static String getUnitTypeString(Context context, @NonNull String unitTypeString) {
        String _unitType;
        UnitType unitType = UnitType.fromTitle(unitTypeString);

        // An unrecognised title returns an empty string instead of reaching the switch.
        if (unitType == null) {
            return "";
        }

        switch (unitType) {
            case GRAMS:
                _unitType = context.getString(R.string.unit_type_gram_short);
                break;
            default:
                _unitType = "";
                break;
        }
        return _unitType;
    }

    /**
     * check Product is greater than or equal max inventory qty.
     * <br>
     * Logic: max inventory is not 0 and sell quantity is >= max inventory quantity.
     * <br>
     * false if max inventory is 0 or sell quantity is not >= max inventory quantity.
     */
    public static boolean isGreaterOrEqualToMax(int sellQuantity, float maxQuantity) {
        // A max of 0 means no limit, so this check is never reached in that case. Example: sell 5,
        // max 5 gives true.
        return maxQuantity != 0 && sellQuantity >= maxQuantity;
    }

    /**
     * check Product is greater than max inventory qty.
     * <br>
     * Logic: max inventory is not 0 and sell quantity is > max inventory quantity.
     * <br>
     * false if max inventory is 0 or sell quantity is not > max inventory quantity.
     */
    public static boolean isGreaterThanMax(int sellQuantity, float maxQuantity) {
        // Strictly greater than: sell 5 and max 5 gives false, sell 6 gives true.
        return maxQuantity != 0 && sellQuantity > maxQuantity;
    }
}
