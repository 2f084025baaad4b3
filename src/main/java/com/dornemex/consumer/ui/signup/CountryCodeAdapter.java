/*
 * Shows a list of country calling codes in a RecyclerView. The constructor hands the list to the
 * base adapter, onCreateViewHolder inflates one row per item, and onBind passes the item at each
 * position to that row's holder.
 */
package com.dornemex.consumer.ui.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.signup.holder.CountryCallingCodeViewHolder;
import com.dornemex.core.utils.CountryUtils;

import java.util.List;

public class CountryCodeAdapter extends BaseRecyclerViewAdapter<CountryUtils.CountryData> {

    public CountryCodeAdapter(List<CountryUtils.CountryData> countryData) {
        this.setItems(countryData);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        CountryUtils.CountryData countryList = getItem(position);
        // The cast holds because onCreateViewHolder creates only CountryCallingCodeViewHolder,
        // whatever the view type.
        CountryCallingCodeViewHolder viewHolder = (CountryCallingCodeViewHolder) holder;
        viewHolder.bind(countryList);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_calling_code, parent, false);
        return new CountryCallingCodeViewHolder(view);
    }
}
