package com.dornemex.consumer.ui.loyalty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;

/**
 * "Your rewards" where the loyalty program does not run: the user's coupons in one list. Started
 * for a result, it returns the applied coupon under "coupon".
 */
public class CouponListActivity extends BaseActivity {

    private static final String EXTRA_CAN_APPLY = "EXTRA_CAN_APPLY";

    public static Intent createIntent(Context context) {
        // Without the flag the rows show no apply button.
        return createIntent(context, false);
    }

    /**
     * canApply lets each row apply its coupon to the current cart without opening the detail
     * screen first.
     */
    public static Intent createIntent(Context context, boolean canApply) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra(EXTRA_CAN_APPLY, canApply);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        setNotificationLayout((ViewGroup) findViewById(R.id.coordinator));

        getToolbarView().reset();
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.loyalty_tab_rewards);
        getToolbarView().show();

        // A restored activity keeps the fragment the fragment manager brings back.
        if (savedInstanceState == null) {
            // Passed on as a fragment argument, which is restored with the fragment on recreation.
            boolean canApply = getIntent().getBooleanExtra(EXTRA_CAN_APPLY, false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CouponsFragment.newInstance(canApply))
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, including each return from a coupon detail.
        AnalyticsHandler.getInstance().trackLoyaltyYourRewards();
    }
}
