/*
 * Displays one brand card in the stores grid with its logo and name, and reports taps with the
 * most recently bound brand. The click handler is fixed at construction, while the brand changes
 * with each bind. The first card in a list can be given its own margins.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.BrandLogoView;
import com.dornemex.core.data.model.Brand;

@SuppressWarnings("unchecked")
public class CuratedBrandItemViewHolder extends BaseRecyclerViewHolder<Brand> {

    @BindView(R.id.brand_logo) BrandLogoView brandLogoView;
    @BindView(R.id.curated_small_card_layout) FrameLayout curatedSmallCardLayout;
    @BindDimen(R.dimen.medium) int mediumMargin;

    private Brand brand;

    public CuratedBrandItemViewHolder(@NonNull ViewGroup parent, BrandClickListener listener) {
        super(R.layout.item_curated_brand, parent);
        // The listener is captured once and the brand is read at click time, so a tap reports the
        // current brand, or null before any bind.
        itemView.setOnClickListener(v -> onItemClick(listener, v));
    }

    private void onItemClick(BrandClickListener listener, View v) {
        if (listener != null) {
            listener.onBrandClick(brand);
        }
    }

    @Override
    public void bind(Brand data) {
        // Treated as not the first item, so the margins are left as they are.
        bind(data, false);
    }

    public void bind(Brand brand, boolean isFirstItem) {
        if (getContext() == null) {
            return;
        }
        // Stored before the id check, so a brand with no ids is still reported on click even
        // though the logo is not updated.
        this.brand = brand;

        // Skips display only when both id and store id are empty; either one alone is enough to
        // show the logo.
        if (TextUtils.isEmpty(brand.getId()) && TextUtils.isEmpty(brand.getStoreId())) {
            return;
        }

        brandLogoView.setName(brand.getName());
        brandLogoView.setImage(brand.getSlug());

        // Adjust the margins for the first item in the recycler view list
        if (isFirstItem) {
            applyMediumMargin();
            // Clear all card margins
            clearCardMargins();
        }
    }

    private void applyMediumMargin() {
        // The cast requires the logo's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brandLogoView.getLayoutParams();
        layoutParams.setMargins(0, mediumMargin, 0, mediumMargin);
        brandLogoView.setLayoutParams(layoutParams);
    }

    private void clearCardMargins() {
        // The cast requires the card's layout params to come from a RecyclerView parent.
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) curatedSmallCardLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        curatedSmallCardLayout.setLayoutParams(layoutParams);
    }

    public interface BrandClickListener {
        void onBrandClick(Brand brand);
    }
}
