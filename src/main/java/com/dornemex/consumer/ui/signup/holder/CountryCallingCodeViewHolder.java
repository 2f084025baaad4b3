/*
 * Shows one country row (flag, name and calling code) in a recycler list, with the fields filled
 * by a view binding before bind is called.
 */
package com.dornemex.consumer.ui.signup.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.utils.CountryUtils;

public class CountryCallingCodeViewHolder extends BaseRecyclerViewHolder<CountryUtils.CountryData> {
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.country_name)
    TextView countryName;
    @BindView(R.id.country_calling_code)
    TextView countryCallingCode;

    public CountryCallingCodeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@NonNull CountryUtils.CountryData data){
        imageView.setBackgroundResource(data.getFlagResId());
        if(data.getLocalizedCountryNameResId() != 0){ //localizedCountryName is from client side string.xml
            countryName.setText(data.getLocalizedCountryNameResId());
        } else {
            countryName.setText(data.getCountryName());
        }
        countryCallingCode.setText(data.getCountryCallingCode());
    }
}
