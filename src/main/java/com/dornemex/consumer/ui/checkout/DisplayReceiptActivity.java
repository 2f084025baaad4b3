/*
 * Shows the order receipt after checkout. onCreate reads the intent extras, builds the app-rating
 * controller, and copies the current service type into the session's order service type. It then
 * asks whether loyalty is enabled for the current country and passes the answer, or false on
 * error, to the DisplayReceiptFragment placed in root_view. Each resume may show the rating prompt
 * and sends two analytics events: member-only order keys and checkout completion. A result from
 * the loyalty screen sends the user home, to the cart tab or the default tab.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.AppRatingController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DisplayReceiptActivity extends BaseActivity {
    /**
     * Extra keys written by newInstance and read back in getBundleData, showReceipt and
     * trackCheckoutComplete.
     */
    public static final String CART_CALCULATE_RESPONSE = "CART_CALCULATE_RESPONSE";
    public static final String BRAND_CART_LIST_ARG = "BRAND_CART_LIST_ARG";
    public static final String ADDRESS_ARG = "ADDRESS_ARG";
    public static final String CART_DATA = "CART_DATA";
    public static final String FOOD_BRAND = "FOOD_BRAND";
    public static final String COUPON_ID_ARG = "COUPON_ID_ARG";
    public static final String COUPON_NAME_ARG = "COUPON_NAME_ARG";

    private DisplayReceiptFragment receiptFragment;
    private Brand foodBrand;

    private List<BrandCartData> brandCartList;
    private AppRatingController ratingController;
    private String couponId;
    private String couponName;

    /**
     * The Parcelable casts make Java pick the Parcelable putExtra overload for these arguments.
     */
    public static Intent newInstance(
            Context context,
            Address address,
            CartData cartData,
            ArrayList<BrandCartData> brandCartDataArrayList,
            CartCalculateResponse response,
            Brand foodBrand,
            String couponId,
            String couponName
    ) {
        Intent intent = new Intent(context, DisplayReceiptActivity.class);
        intent.putExtra(ADDRESS_ARG, (Parcelable) address);
        intent.putExtra(CART_DATA, (Parcelable) cartData);
        intent.putParcelableArrayListExtra(BRAND_CART_LIST_ARG, brandCartDataArrayList);
        intent.putExtra(CART_CALCULATE_RESPONSE, (Parcelable) response);
        intent.putExtra(FOOD_BRAND, foodBrand);
        intent.putExtra(COUPON_ID_ARG, couponId);
        intent.putExtra(COUPON_NAME_ARG, couponName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_receipt);

        // getBundleData must run first, because initRatingController reads foodBrand, couponId and
        // couponName, which it sets.
        getBundleData();
        initRatingController();
        syncOrderServiceType();

        // The loyalty lookup runs on the io scheduler and its result is handled on the main
        // thread. The receipt fragment is created only in these two handlers.
        Repository.getInstance().getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        enabled -> showReceipt(enabled),
                        error -> showReceiptOnError(error)
                );
    }

    private void showReceipt(Boolean enabled) {
        // A fragment already registered under the class-name tag, such as one the fragment manager
        // restored, is reused as is; in that case the new enabled value is not applied to it.
        receiptFragment = (DisplayReceiptFragment) getSupportFragmentManager().findFragmentByTag(DisplayReceiptFragment.class.getSimpleName());

        if (receiptFragment == null) {
            receiptFragment = DisplayReceiptFragment.newInstance(
                    getIntent().getParcelableExtra(ADDRESS_ARG),
                    getIntent().getParcelableExtra(CART_DATA),
                    getIntent().getParcelableArrayListExtra(BRAND_CART_LIST_ARG),
                    getIntent().getParcelableExtra(CART_CALCULATE_RESPONSE),
                    foodBrand,
                    enabled
            );
        }

        replaceFragment(receiptFragment);
    }

    /**
     * The error path always builds a new fragment with loyalty turned off, without looking for an
     * existing one.
     */
    private void showReceiptOnError(Throwable error) {
        receiptFragment = DisplayReceiptFragment.newInstance(
                getIntent().getParcelableExtra(ADDRESS_ARG),
                getIntent().getParcelableExtra(CART_DATA),
                getIntent().getParcelableArrayListExtra(BRAND_CART_LIST_ARG),
                getIntent().getParcelableExtra(CART_CALCULATE_RESPONSE),
                foodBrand,
                false
        );

        replaceFragment(receiptFragment);
    }

    @Override
    public void getBundleData() {
        foodBrand = getIntent().getParcelableExtra(FOOD_BRAND);
        brandCartList = getIntent().getParcelableArrayListExtra(BRAND_CART_LIST_ARG);
        couponId = getIntent().getStringExtra(COUPON_ID_ARG);
        couponName = getIntent().getStringExtra(COUPON_NAME_ARG);
    }

    private void syncOrderServiceType() {
        session.setOrderServiceType(session.getCurrentServiceType());
    }

    private void initRatingController() {
        // The controller receives an empty brand id when there is no food brand; see getBrandId.
        ratingController = new AppRatingController(this, session, getBrandId(), couponId, couponName);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root_view, fragment, fragment.getClass().getSimpleName());
        // commitAllowingStateLoss lets the replace go through even if the activity's state was
        // already saved before the loyalty result arrived; such a change can be lost if the state
        // is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the loyalty request is handled here. RESULT_OK opens home on the cart tab, and any
        // other result, including cancel, opens the default home screen.
        if (requestCode == LoyaltyActivity.REQUEST_LOYALTY) {
            if (resultCode == Activity.RESULT_OK) {
                displayHomeScreen(MainActivity.TAB_CART);
            } else {
                displayHomeScreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rating prompt is shown on each resume until the controller reports it as checked.
        if (!ratingController.isChecked())
            ratingController.show();
        // Both analytics events are sent on every resume, not only the first.
        trackMembershipOrders();
        trackCheckoutComplete();
    }

    /**
     * Keeps the brand carts with an active member-only program and maps each to a key. It gathers
     * the keys into one list for a single analytics event. With no scheduler given, this runs
     * synchronously on the calling thread, and errors are only logged.
     */
    private void trackMembershipOrders() {
        final MembershipManager manager = MembershipManager.getInstance();
        Observable.from(brandCartList).filter(
                DisplayReceiptActivity::isMemberOnlyProgram
        ).map(
                brandCartData -> getMembershipKey(manager, brandCartData)
        ).toList().subscribe(
                this::trackCompletedSlugs,
                this::logError
        );
    }

    private static Boolean isMemberOnlyProgram(BrandCartData brandCartData) {
        return brandCartData.getMembershipProgram() != null
                && brandCartData.getMembershipProgram().isActive()
                && brandCartData.getMembershipProgram().getProgramMode() == MembershipProgram.ProgramMode.MEMBER_ONLY;
    }

    /**
     * The key is the slug, a dash, and whether the member-only status equals 0. For example, slug
     * "bakery" with status 0 gives "bakery-true", and any other status gives "bakery-false".
     */
    private static String getMembershipKey(MembershipManager manager, BrandCartData cartData) {
        String brandId = cartData.getBrandId();
        int status = manager.getMembershipStatus(brandId, MembershipProgram.ProgramMode.MEMBER_ONLY);
        boolean isFreeSignup = status == 0;

        return String.format("%s-%s", cartData.getSlug(), isFreeSignup);
    }

    private void trackCompletedSlugs(List<String> brandCartDataSlugList) {
        ServiceType currentService = session.getCurrentServiceType();
        String currentCountry = session.getCurrentCountryCode();
        // For example, ["a-true", "b-false"] becomes "a-true | b-false".
        String brandCartDataSlugs = Joiner.on(" | ").join(brandCartDataSlugList);
        AnalyticsHandler.getInstance().trackScreenCheckoutOrderComplete(currentService, currentCountry, brandCartDataSlugs);
    }

    private void logError(Throwable error) {
        LogUtils.d(TAG, error.getMessage());
    }


    private void trackCheckoutComplete() {
        CartData cartData = getIntent().getParcelableExtra(CART_DATA);
        // Without cart data there is nothing to build tracking data from, so the event is skipped.
        if (cartData == null) {
            return;
        }
        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setEventCategory("Checkout Page");
        AnalyticsHandler.getInstance().trackCheckoutComplete(trackingData);
    }

    private String getBrandId() {
        // Falls back to an empty string, never null, when there is no food brand or it has no id.
        return foodBrand != null && foodBrand.getId() != null ? foodBrand.getId() : "";
    }

    @Override
    public boolean onBack() {
        // the fragment is only set once the loyalty check has returned
        if (receiptFragment != null && receiptFragment.onBack()) {
            return true;
        }
        return super.onBack();
    }
}
