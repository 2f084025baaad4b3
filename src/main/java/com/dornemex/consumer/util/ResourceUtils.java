/*
 * Chooses drawable, string, string-array and typeface resources for a given vertical, card type or
 * locale, or for the current session. Several methods read the Session singleton instead of taking
 * parameters. Their result therefore follows whatever vertical or cart type the session holds at
 * call time.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.utils.LocaleUtils;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * Verticals not listed, and a null service type, fall back to the groceries icon.
     */
    @DrawableRes
    public static int getVerticalIconResId(ServiceType serviceType) {
        if (serviceType == ServiceType.GROCERIES) {
            return R.drawable.ic_groceries_border;
        } else if (serviceType == ServiceType.LAUNDRY) {
            return R.drawable.ic_laundry_border;
        } else if (serviceType == ServiceType.FOOD) {
            return R.drawable.ic_food_border;
        } else if (serviceType == ServiceType.DORTEDOR) {
            return R.drawable.ic_vertical_sumo;
        } else if (serviceType == ServiceType.HABITAT) {
            return R.drawable.ic_habitat_border;
        } else if (serviceType == ServiceType.REWARDS) {
            return R.drawable.ic_vertical_rewards;
        } else {
            return R.drawable.ic_groceries_border;
        }
    }

    /**
     * Laundry is checked before food, so a session reporting both gets the laundry placeholder.
     */
    @DrawableRes
    public static int getProductImagePlaceHolderResId() {
        if (Session.getInstance().isLaundry()) {
            return R.drawable.image_placeholder_laundry;
        } else if (Session.getInstance().isFood()) {
            return R.drawable.img_food_placeholder;
        } else {
            return R.drawable.image_placeholder;
        }
    }

    /**
     * Scan-and-go habitat carts get the bag label unless the session is laundry, which is checked
     * first.
     */
    @StringRes
    public static int getAddToCartStringResId() {
        if (Session.getInstance().isLaundry()) {
            return R.string.add_to_basket;
        } else if (Session.getInstance().getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {
            return R.string.add_to_bag;
        } else {
            return R.string.add_to_cart;
        }
    }

    @StringRes
    public static int getOrderDeliveredStringResId(ServiceType serviceType) {
        if (serviceType == ServiceType.FOOD) {
            return R.string.order_status_delivered_description_food;
        }
        return R.string.order_status_delivered_description;
    }

    @StringRes
    public static int getCartStringResId() {
        return R.string.cart;
    }


    /**
     * Returns null only for a null context; groceries sessions get their own reason list.
     */
    public static String[] getCancelReasonStrings(@NonNull Context context) {
        if (context == null) return null;
        if(Session.getInstance().isGroceries()) {
           return context.getResources().getStringArray(R.array.cancel_reasons_groceries);
        }
        return context.getResources().getStringArray(R.array.cancel_reasons);
    }

    /**
     * position must not be negative; a position past the end, or a null array, gives an empty
     * string.
     */
    public static String getCancelReasonStrings(@NonNull Context context, int position) {
        String[] cancelReasons = getCancelReasonStrings(context);
        if (cancelReasons != null && position < cancelReasons.length) {
            return cancelReasons[position];
        }
        return "";
    }

    /**
     * serviceType must be non-null, since switching on a null enum throws NullPointerException;
     * unlisted verticals give an empty string.
     */
    public static String getVerticalString(Context context, ServiceType serviceType) {
        switch (serviceType) {
            case GROCERIES:
                return context.getString(R.string.groceries);
            case LAUNDRY:
                return context.getString(R.string.laundry);
            case FOOD:
                return context.getString(R.string.food);
            case DORTEDOR:
                return context.getString(R.string.dortedor_rebranding_short);
            case REWARDS:
                return context.getString(R.string.loyalty);
            case HABITAT:
                return context.getString(R.string.habitat);
            default:
                return "";
        }
    }

    /**
     * Returns 0, which is not a resource id, for card types without an icon; cardType must be
     * non-null for the switch.
     */
    @DrawableRes
    public static int getCreditCardResId(PaymentDevice.TypeName cardType) {
        switch (cardType) {
            case VISA:
                return R.drawable.ic_hb_visa;
            case MASTER_CARD:
                return R.drawable.ic_hb_mastercard;
            case AMEX:
                return R.drawable.ic_amex;
            case JCB:
                return R.drawable.ic_jcb;
            default:
                return 0;
        }
    }

    /**
     * Same vertical order as getVerticalIconResId but with the 32-size icons, again defaulting to
     * groceries.
     */
    @DrawableRes
    public static int getVerticalSmallIconResId(ServiceType serviceType) {
        if (serviceType == ServiceType.GROCERIES) {
            return R.drawable.groceries_32;
        } else if (serviceType == ServiceType.LAUNDRY) {
            return R.drawable.laundry_32;
        } else if (serviceType == ServiceType.FOOD) {
            return R.drawable.food_32;
        } else if (serviceType == ServiceType.DORTEDOR) {
            return R.drawable.sumo_32;
        } else if (serviceType == ServiceType.REWARDS) {
            return R.drawable.rewards_32;
        } else if (serviceType == ServiceType.HABITAT) {
            return R.drawable.habitat_32;
        } else {
            return R.drawable.groceries_32;
        }
    }

    /**
     * Reads the public static field named drawableName on R.drawable by reflection. Any failure,
     * such as no field by that name or a null name, leaves defaultResId.
     */
    @DrawableRes
    public static int getDrawableIdByName (String drawableName, @DrawableRes int defaultResId) {
        int drawableResId = defaultResId;
        try {
            Field field = R.drawable.class.getField(drawableName);
            drawableResId = field.getInt(null);
        } catch (Exception exception) {
            //ignore
        }
        return drawableResId;
    }

    /**
     * Thai uses the platform bold typeface; every other language loads the semibold font from
     * assets, creating a new Typeface on each call.
     */
    public static Typeface getTypeFaceSemibold(Context context) {
        String locale = LocaleUtils.getDefaultLocaleLanguage();
        Typeface tf = "th".equalsIgnoreCase(locale)
                ? Typeface.DEFAULT_BOLD
                : Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Semibold.otf");
        return tf;
    }
}
