/*
 * Recycler adapter for country rows: each row is a CountryViewHolder built from the parent and
 * bound to the CountryData at its position, together with the shared selection listener.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.onboarding.CountryViewHolder;
import com.dornemex.core.utils.CountryUtils;

public class CountryAdapter extends BaseRecyclerViewAdapter {

    /**
     * Passed unchanged to every bound row; it stays null unless something in the package assigns
     * it.
     */
    OnCountrySelectedListener listener;

    public interface OnCountrySelectedListener {
        void onCountrySelected(String countryCode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryViewHolder(parent, viewType);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // The cast assumes every item is a CountryData; any other item type throws
        // ClassCastException here.
        CountryUtils.CountryData data = (CountryUtils.CountryData) getItem(position);
        CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
        countryViewHolder.bindCountry(data, listener);
    }

    /**
     * viewType is ignored, so every row uses the same holder type.
     */
    public BaseRecyclerViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
        return CountryViewHolder.create(parent);
    }
}
