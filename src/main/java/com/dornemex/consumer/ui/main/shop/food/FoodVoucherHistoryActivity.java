/*
 * Shows the used-voucher history screen: it sets its layout, binds views, then sets up the toolbar
 * with a dark up button and the used-voucher title.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

public class FoodVoucherHistoryActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_voucher_history);
        ButterKnife.bind(this);

        setupToolbar();
    }

    private void setupToolbar() {
        // reset comes first so that the calls after it start from a reset toolbar.
        getToolbarView().reset();
        getToolbarView().showUpButtonDark();
        getToolbarView().setToolbarTitle(R.string.used_voucher, false);
        getToolbarView().show();
    }
}
