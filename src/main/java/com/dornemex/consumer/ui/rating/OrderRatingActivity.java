/*
 * Hosts the order rating flow. It reads the order from its launch intent, creates a
 * RatingPresenter with the order id and itself as the RatingView, and starts the flow with the
 * order's shopper and delivery bees. startRating picks a fragment by the bee's role and stacks it
 * in one container. The fragments report ratings, submit presses and close presses back here, and
 * the activity forwards ratings and submits to the presenter. Success and error results stack a
 * RatingResultFragment on top, and Back from that screen closes the activity.
 */
package com.dornemex.consumer.ui.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.LogUtils;

import unnamed.RatingPresenter;
import unnamed.RatingView;

public class OrderRatingActivity extends BaseActivity implements RatingView {

    private OrderFulfillmentConsumer orderFulfillmentConsumer;
    private RatingPresenter presenter;

    public static Intent createIntent(Context context, OrderFulfillmentConsumer orderFulfillmentConsumer) {
        Intent intent = new Intent(context, OrderRatingActivity.class);
        // The extra key must match the one read in onCreate.
        intent.putExtra("orderFulfillmentConsumer", orderFulfillmentConsumer);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right_alpha,
                R.anim.hold);

        setContentView(R.layout.activity_order_rating);

        // onCreate dereferences this order at once, so start the activity through createIntent.
        orderFulfillmentConsumer = getIntent().getParcelableExtra("orderFulfillmentConsumer");

        presenter = new RatingPresenter(orderFulfillmentConsumer.getId(), this);
        presenter.startRatingFlow(orderFulfillmentConsumer.getShopperBee(), orderFulfillmentConsumer.getDeliveryBee());
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void startRating(Bee bee) {
        LogUtils.d(TAG, "start rating bee " + bee.getRole());

        Fragment fragment = null;
        // Roles are compared by ordinal against the bee's numeric role, so the Role enum order
        // must match the numbers the bee carries. A role that matches neither case leaves fragment
        // null, which showFragment ignores.
        if (Role.SHOPPER.ordinal() == bee.getRole().intValue()) {
            fragment = FoodMerchantRatingFragment.newInstance(bee, orderFulfillmentConsumer.getBrandSlug(),
                    orderFulfillmentConsumer.getBrandName(), presenter.hasAnyRating());
        } else if (Role.DELIVERER.ordinal() == bee.getRole().intValue()) {
            // The deliverer screen also gets the shopper bee from the presenter; if that is null,
            // the screen hides the shopper's small profile.
            fragment = DelivererRatingFragment.newInstance(presenter.getBee(Role.SHOPPER), bee,
                    presenter.hasAnyRating());
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // The first fragment is added without a back-stack entry or animation, so Back never
        // empties the container. Each later fragment is recorded so Back pops to the previous
        // screen. Because add is used, earlier fragments stay in the container underneath.
        boolean firstShow = getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!firstShow) {
            transaction.addToBackStack(null);
            transaction.setCustomAnimations(R.anim.slide_in_right_alpha,
                    0, 0, R.anim.slide_out_right_alpha);
        }
        // commitAllowingStateLoss lets this run even after the activity state is saved, at the
        // cost that the transaction may be lost on restore.
        transaction.add(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onRatingResult(Role role, float rating) {
        presenter.applyRating(role, rating);
    }

    @Override
    public void setSubmitEnable(boolean enabled) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only rating screens have a submit button to toggle; any other fragment is skipped.
        if (current instanceof RatingFragment) {
            ((RatingFragment) current).setSubmitEnabled(enabled);
        }
    }

    @Override
    public boolean onBack() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A result screen on top closes the whole activity instead of popping back to a rating
        // screen.
        if (current instanceof RatingResultFragment) {
            finish();
            return true;
        }
        return super.onBack();
    }

    @Override
    public void navigateUp() {
        onBackPressed();
    }

    @Override
    public void sendRatingResult() {
        presenter.submitRatings();
    }

    @Override
    public void onRatingSuccess() {
        showFragment(RatingResultFragment.newInstance(true));
    }

    @Override
    public void onRatingError() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // An error screen already on top is not stacked again, so repeated errors show one error
        // screen. A success screen on top still gets an error screen added.
        if (current instanceof RatingResultFragment && !((RatingResultFragment) current).getRatingSuccess()) {
            return;
        }
        showFragment(RatingResultFragment.newInstance(false));
    }
}
