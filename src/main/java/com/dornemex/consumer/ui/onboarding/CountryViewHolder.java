/*
 * Shows one country row, a localized name and an image, and passes the country's code to a
 * listener when either view is tapped. The adapter fills the row through bindCountry or the
 * generic bind. These store countryData and callback, which the click handler reads later, so a
 * row must be bound before a click can be handled.
 */
package com.dornemex.consumer.ui.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.CountryUtils;

import unnamed.CountryAdapter;

public class CountryViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.country_image)
    ImageView countryImage;

    @BindView(R.id.country_name)
    TextView countryText;

    private CountryUtils.CountryData countryData;

    private CountryAdapter.OnCountrySelectedListener callback;

    public static CountryViewHolder create(ViewGroup parent) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_selector, parent, false));
    }

    public CountryViewHolder(View view) {
        super(view);
    }

    /**
     * Binds with no selection listener; the stored callback becomes null.
     */
    public void bindCountry(CountryUtils.CountryData countryData) {
        bindCountry(countryData, null);
    }

    public void bindCountry(CountryUtils.CountryData countryData, CountryAdapter.OnCountrySelectedListener callback) {
        this.countryData = countryData;
        this.callback = callback;

        // The name is a string resource id resolved against the current context, so it follows the
        // device language.
        countryText.setText(getContext().getString(countryData.getLocalizedCountryNameResId()));
        ImageHandlerV2.getInstance()
                .with(getContext())
                .load(countryData.getImageResId())
                .into(countryImage);
    }

    @OnClick({R.id.country_image, R.id.country_name})
    public void onCountryItemClick() {
        // A click is ignored while the holder has no context.
        if (getContext() == null) return;

        callback.onCountrySelected(countryData.getCountryCode());
    }

    @Override
    public void bind(Object item) {
        // The item must be a CountryUtils.CountryData, or the cast throws ClassCastException.
        bindCountry((CountryUtils.CountryData) item);
    }
}
