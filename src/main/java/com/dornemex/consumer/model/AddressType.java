package com.dornemex.consumer.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dornemex.consumer.R;

/**
 * Kinds of delivery address offered in the address form. AddressUtils maps each one to the
 * address_type / building_type pair the backend stores.
 */
public enum AddressType {

    /**
     * Each constant carries the label and icon the form shows for it; HOME uses the general home
     * string and icon.
     */
    APARTMENT(R.string.address_type_apartment, R.drawable.ic_address_type_apartment),
    LANDED(R.string.address_type_landed, R.drawable.ic_address_type_landed),
    HOME(R.string.home, R.drawable.ic_home_dark),
    OFFICE(R.string.address_type_office, R.drawable.ic_address_type_office);

    @StringRes
    private final int stringRes;
    @DrawableRes
    private final int drawableRes;

    AddressType(@StringRes int stringRes, @DrawableRes int drawableRes) {
        this.stringRes = stringRes;
        this.drawableRes = drawableRes;
    }

    @StringRes
    public int getStringRes() {
        return stringRes;
    }

    @DrawableRes
    public int getDrawableRes() {
        return drawableRes;
    }
}
