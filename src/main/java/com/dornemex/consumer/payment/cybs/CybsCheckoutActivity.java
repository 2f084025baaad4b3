/*
 * Hosts the Cybs checkout step. It reads the cart calculation response from its intent and, on
 * first creation, places a CybsCheckoutFragment built from that response into the fragment
 * container.
 */
package com.dornemex.consumer.payment.cybs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.network.response.CartCalculateResponse;

public class CybsCheckoutActivity extends BaseActivity {
    public static final String EXTRA_CART_CALCULATE_RESPONSE = "EXTRA_CART_CALCULATE_RESPONSE";

    private CartCalculateResponse cartCalculateResponse;

    /**
     * The response is passed as a Parcelable inside the extras bundle.
     */
    public static Intent createIntent(Context context, CartCalculateResponse cartCalculateResponse) {
        Intent intent = new Intent(context, CybsCheckoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CART_CALCULATE_RESPONSE, cartCalculateResponse);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cybs_otp_checkout);
        getBundleData();
        // After recreation the restored fragment keeps its own arguments, so it is not rebuilt
        // here.
        if (savedInstanceState == null) {
            switchToCybsCheckoutFragment(cartCalculateResponse);
        }
    }

    @Override
    public void getBundleData() {
        if (getIntent() != null) {
            cartCalculateResponse = getIntent().getParcelableExtra(EXTRA_CART_CALCULATE_RESPONSE);
        } else {
            return;
        }
    }
    public void switchToCybsCheckoutFragment(CartCalculateResponse cartCalculateResponse) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = CybsCheckoutFragment.newInstance(cartCalculateResponse);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // The fragment is not added to the back stack, so Back closes the activity.
        // commitAllowingStateLoss lets the commit proceed after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
