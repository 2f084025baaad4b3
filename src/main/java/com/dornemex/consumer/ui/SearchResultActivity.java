/*
 * Hosts a SearchProductListFragment under a toolbar titled with the search-results string.
 * createIntent stores the query, store id, brand, tracking data and delivery option as extras
 * under the keys below. onCreate reads them back with the same keys and tints the toolbar from the
 * brand colour. It then passes the values unchanged to SearchProductListFragment.create.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.utils.UIUtils;

public class SearchResultActivity extends BaseActivity {

    private static final String QUERY_ARG = "QUERY_ARG";
    private static final String STORE_ID_ARG = "STORE_ID_ARG";
    private static final String BRAND_ARG = "BRAND_ARG";
    private static final String TRACKING_DATA_ARG = "TRACKING_DATA_ARG";
    private static final String DELIVERY_OPTION_ARG = "DELIVERY_OPTION_ARG";

    /**
     * Brand and tracking data go through Utils.putParcelableExtra and must be read back with
     * Utils.getParcelableExtra, as onCreate does; the delivery option travels as a Serializable
     * extra.
     */
    public static Intent createIntent(Context context, String query, String storeId, Brand brand, TrackingData trackingData, DeliveryOption deliveryOption) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(QUERY_ARG, query);
        intent.putExtra(STORE_ID_ARG, storeId);
        intent.putExtra(DELIVERY_OPTION_ARG, deliveryOption);
        Utils.putParcelableExtra(intent, BRAND_ARG, brand, Brand.class);
        Utils.putParcelableExtra(intent, TRACKING_DATA_ARG, trackingData, TrackingData.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);

        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.search_results);

        String query = getIntent().getStringExtra(QUERY_ARG);
        String storeId = getIntent().getStringExtra(STORE_ID_ARG);
        Brand brand = (Brand) Utils.getParcelableExtra(getIntent(), BRAND_ARG);
        TrackingData trackingData = (TrackingData) Utils.getParcelableExtra(getIntent(), TRACKING_DATA_ARG);
        DeliveryOption deliveryOption = (DeliveryOption) getIntent().getSerializableExtra(DELIVERY_OPTION_ARG);

        // A missing brand, or a colour for which parseHexColor returns -1, keeps the default
        // toolbar style; otherwise the toolbar and status bar take the brand colour with a light
        // up button and a white title.
        if (brand != null) {
            final int backgroundColor = UIUtils.parseHexColor(brand.getBrandColor());
            if (backgroundColor != -1) {
                getToolbarView().setBackgroundAndStatusBarColor(backgroundColor);
                getToolbarView().showUpButtonLight();
                getToolbarView().setToolbarTitleTextColor(Color.WHITE);
            }
        }
        getToolbarView().show();

        // Each onCreate builds a new fragment from the intent extras and replaces whatever
        // currently occupies fragment_container.
        SearchProductListFragment fragment = SearchProductListFragment.create(query, storeId, brand, trackingData, deliveryOption);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
