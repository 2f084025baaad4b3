/*
 * Shows a store banner row for one brand: the text is the first non-empty value of about,
 * description, then name, and the logo gets the name and slug. Tapping the action view opens the
 * store description screen for the brand from the last bind.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.StoreDescriptionActivity;
import com.dornemex.consumer.view.BrandLogoView;
import com.dornemex.core.data.model.Brand;

public class CuratedBannerViewHolder extends BaseRecyclerViewHolder<CuratedShopAdapter.Item.StoreBannerItem> {

    /**
     * Remembered from the last bind so the click handler knows which brand to open; it is null
     * until the first bind.
     */
    private Brand brand;

    @BindView(R.id.brand_logo)
    BrandLogoView brandLogoView;

    @BindView(R.id.store_banner_description)
    TextView descriptionText;

    public static CuratedBannerViewHolder newInstance(ViewGroup viewGroup) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_curated_banner, viewGroup, false);
        return new CuratedBannerViewHolder(view);
    }

    public CuratedBannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CuratedShopAdapter.Item.StoreBannerItem item) {

        // The item's brand is dereferenced right away, so it must not be null.
        brand = item.getBrand();
        String description = brand.getDescription();
        String about = brand.getAbout();
        String name = brand.getName();

        if (!TextUtils.isEmpty(about)) {
            descriptionText.setText(about);
        } else if (!TextUtils.isEmpty(description)) {
            descriptionText.setText(description);
        } else {
            descriptionText.setText(name);
        }

        brandLogoView.setName(name);
        brandLogoView.setImage(brand.getSlug());
    }

    @OnClick(R.id.store_banner_action)
    void onBannerClick() {
        // Ignores taps that arrive before any bind or without a context.
        if (getContext() == null || brand == null) {
            return;
        }

        Intent intent = StoreDescriptionActivity.createIntent(getContext(), brand);

        getContext().startActivity(intent);
    }
}
