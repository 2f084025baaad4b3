/*
 * Looks up a country row's image and name views by id in the row view and stores them in the
 * holder's fields. Construction fails if either view is missing or has the wrong type. Unbind sets
 * both fields back to null.
 */
package com.dornemex.consumer.ui.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ServiceableCountriesActivity$CountryViewHolder_ViewBinding implements Unbinder {
    private ServiceableCountriesActivity.CountryViewHolder target;

    @UiThread
    public ServiceableCountriesActivity$CountryViewHolder_ViewBinding(ServiceableCountriesActivity.CountryViewHolder target, View source) {
        this.target = target;

        target.countryImage = Utils.findRequiredViewAsType(source, R.id.country_image, "field 'countryImage'", ImageView.class);
        target.countryText = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceableCountriesActivity.CountryViewHolder target = this.target;
        // A second unbind finds target already null and throws here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countryImage = null;
        target.countryText = null;
    }
}
