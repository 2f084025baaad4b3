/*
 * Shows one brand's detail screen from a Brand parcelable passed in the launching Intent.
 * createIntent stores the brand under "EXTRA_BRAND" and onCreate reads it back with the same key,
 * so the two must change together. onCreate binds the views, then fills the logo, banner, toolbar,
 * title and body text from the brand. onResume reports the screen to analytics each time it comes
 * to the foreground.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.util.BlackList;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.BrandLogoView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.image.ImageHandlerV2;

public class StoreDescriptionActivity extends BaseActivity {

    @BindView(R.id.brand_logo)
    BrandLogoView logoImageView;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.banner)
    ImageView bannerImageView;

    /**
     * Builds the launch Intent; the extra key must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, Brand brand) {
        Intent intent = new Intent(context, StoreDescriptionActivity.class);
        Utils.putParcelableExtra(intent, "EXTRA_BRAND", brand, Brand.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_description);
        // Binding must follow setContentView, because the bound fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        Brand brand = Utils.getParcelableExtra(getIntent(), "EXTRA_BRAND");
        // With no brand the screen stays exactly as inflated: nothing is filled in and the toolbar
        // is not set up.
        if (brand == null) {
            return;
        }

        NetworkService networkService = ApplicationEx.getInstance().getNetworkService();

        logoImageView.setName(brand.getName());
        logoImageView.setImage(brand.getSlug());

        // When the BlackList check returns true, no banner is requested and the view is removed
        // from the layout. Otherwise the connection detail builds the banner URL from the brand
        // slug, and it is loaded into bannerImageView.
        if (!BlackList.isAsusZenfone2()) {
            String bannerImageUrl = networkService.getConnectionDetail().getStoreBannerImageUrl(brand.getSlug());
            ImageHandlerV2.getInstance()
                    .with(this)
                    .loadImage(bannerImageUrl)
                    .into(bannerImageView);
        } else {
            bannerImageView.setVisibility(View.GONE);
        }

        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(brand.getName());
        String description = brand.getDescription();
        // A null, empty or whitespace-only description such as "   " falls back to the brand name,
        // so the title never shows blank text.
        if (TextUtils.isEmpty(description) || TextUtils.getTrimmedLength(description) == 0) {
            titleTextView.setText(brand.getName());
        } else {
            titleTextView.setText(description);
        }

        String brandAbout = brand.getAbout();
        // Without a non-blank about text, the lone title is centred and the description view is
        // left as inflated. Otherwise the about text fills that view and it is made visible.
        if (TextUtils.isEmpty(brandAbout) || TextUtils.getTrimmedLength(brandAbout) == 0) {
            titleTextView.setGravity(Gravity.CENTER);
        } else {
            descriptionTextView.setText(brandAbout);
            descriptionTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning to this screen is tracked
        // again.
        AnalyticsHandler.getInstance().trackScreenStoreDescription();
    }
}
