/*
 * Row holder showing a Brand's banner and description. The banner URL is built from the brand slug
 * through the application's network connection details and loaded into the image view by
 * ImageHandlerV2. The description text comes straight from the brand's about field.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodBrandInfoRecyclerViewHolder extends BaseRecyclerViewHolder<Brand> {

    @BindView(R.id.banner)
    ImageView bannerImageView;

    @BindView(R.id.description)
    TextView description;

    public FoodBrandInfoRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_brand_info, parent);
    }

    @Override
    public void bind(Brand item) {
        // Requires the application singleton and its network service to be set up before any row
        // binds, since the call chain dereferences each result.
        String url = ApplicationEx.getInstance().getNetworkService().getConnectionDetail().getStoreBannerImageUrl(item.getSlug());

        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadImage(url)
                .into(bannerImageView);

        description.setText(item.getAbout());
    }
}
