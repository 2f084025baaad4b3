/*
 * Shows the food cart in its own screen: createIntent stores the shared cart status as a
 * parcelable extra, and onCreate sets up a closing toolbar and either adds a FoodCartFragment
 * built from that status or, after a restore, finds the one the fragment manager brought back. The
 * fragment is kept in a field so onBack can offer it the back press before the activity does.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.data.model.SharedCartStatus;

/**
 * The food cart and checkout as a screen of its own (deep link to the food cart, and the cart of a
 * group order). It hosts FoodCartFragment; a shared cart status puts the fragment in group order
 * mode.
 */
public class FoodCartActivity extends BaseActivity {

    private static final String EXTRA_SHARED_CART_STATUS = "EXTRA_SHARED_CART_STATUS";

    /**
     * Set in both branches of onCreate, because a recreated activity starts with this field null
     * even though its fragment survives.
     */
    private FoodCartFragment fragment;

    public static Intent createIntent(Context context, SharedCartStatus sharedCartStatus) {
        Intent intent = new Intent(context, FoodCartActivity.class);
        intent.putExtra(EXTRA_SHARED_CART_STATUS, sharedCartStatus);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        setNotificationLayout((ViewGroup) findViewById(R.id.coordinator));
        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(getString(R.string.checkout));
        getToolbarView().show();

        // Only a fresh start adds the fragment; on a restore the fragment manager has already
        // re-added it, and adding again would stack a second one.
        if (savedInstanceState == null) {
            SharedCartStatus sharedCartStatus = getIntent().getParcelableExtra(EXTRA_SHARED_CART_STATUS);
            fragment = FoodCartFragment.newInstance(sharedCartStatus);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            // Unlike commit, this does not throw when the state has already been saved; the
            // transaction can then be lost.
            transaction.commitAllowingStateLoss();
        } else {
            // Can be null if the container holds no fragment, which is why onBack checks for null.
            fragment = (FoodCartFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public boolean onBack() {
        // A true result from the fragment means it handled the press; otherwise the base
        // activity's back handling runs.
        if (fragment != null && fragment.onBack()) {
            return true;
        }
        return super.onBack();
    }
}
