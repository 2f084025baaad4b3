/*
 * Hosts the React Native "DynamicTimeslotView" component, which picks a delivery timeslot for one
 * brand's store and hands the choice back to the caller as an activity result. A caller builds the
 * launching intent with one of the createIntent overloads. onCreate reads those extras and turns
 * store, brand and any earlier selected slot into JSON string properties for the JS view. While
 * this activity is current, the JS side reports back through DynamicTimeslotNativeModule, which
 * calls chooseTimeslot and setPeakFeeShown. The shared React instance manager receives this
 * activity's resume, pause, destroy and back events.
 */
package com.dornemex.consumer.reactnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Day;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ChooseRNTimeslotActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Filled from intent extras in getBundleData. If an extra is absent, the booleans default to
     * false and the delivery time to 0.
     */
    private String storeId;
    private String brandId;
    private boolean storeClosed;
    private boolean storeSupportAsap;
    private int estimatedDeliveryTime;

    public static final String EXTRA_BRAND_ID = "EXTRA_BRAND_ID";
    public static final String EXTRA_SELECTED_TIME_SLOT = "EXTRA_SELECTED_TIME_SLOT";
    public static final String EXTRA_DELIVERY_TYPE = "EXTRA_DELIVERY_TYPE";

    /**
     * Timing supplied by the caller. It is used only when the cart holds no delivery for this
     * brand (see resolveDeliveryTiming).
     */
    private BrandCartDeliveryTiming selectedDeliveryTiming;

    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;

    /**
     * Passes a null timing, so the selected-timing extra is stored as null and getBundleData reads
     * back null.
     */
    public static Intent createIntent(Context context, Brand brand) {
        return createIntent(context, brand, null);
    }

    public static Intent createIntent(Context context, Brand brand, BrandCartDeliveryTiming selectedTiming) {
        Intent intent = new Intent(context, ChooseRNTimeslotActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, brand.getId());
        intent.putExtra("EXTRA_STORE_ID", brand.getStoreId());
        intent.putExtra("EXTRA_STORE_CLOSED", brand.isClosed());
        intent.putExtra("EXTRA_STORE_SUPPORT_ASAP", brand.isSupportAsap());
        intent.putExtra("EXTRA_STORE_ESTIMATED_DELIVERY_TIME", brand.getEstimatedDeliveryTime());
        // The cast selects the Parcelable overload of putExtra, matching the getParcelableExtra
        // read in getBundleData.
        intent.putExtra("EXTRA_SELECTED_DELIVERY_TIMING", (Parcelable) selectedTiming);
        return intent;
    }

    /**
     * This overload and the BrandCartData one put no selected-timing extra. Only the cart's stored
     * delivery can then preselect a slot.
     */
    public static Intent createIntent(Context context, String brandId, String storeId, boolean storeClosed, boolean storeSupportAsap, int estimatedDeliveryTime) {
        Intent intent = new Intent(context, ChooseRNTimeslotActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, brandId);
        intent.putExtra("EXTRA_STORE_ID", storeId);
        intent.putExtra("EXTRA_STORE_CLOSED", storeClosed);
        intent.putExtra("EXTRA_STORE_SUPPORT_ASAP", storeSupportAsap);
        intent.putExtra("EXTRA_STORE_ESTIMATED_DELIVERY_TIME", estimatedDeliveryTime);
        return intent;
    }

    public static Intent createIntent(Context context, BrandCartData brandCartData) {
        Intent intent = new Intent(context, ChooseRNTimeslotActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, brandCartData.getBrandId());
        intent.putExtra("EXTRA_STORE_ID", brandCartData.getStoreId());
        intent.putExtra("EXTRA_STORE_CLOSED", brandCartData.isStoreClosed());
        intent.putExtra("EXTRA_STORE_SUPPORT_ASAP", brandCartData.isSupportAsap());
        intent.putExtra("EXTRA_STORE_ESTIMATED_DELIVERY_TIME", brandCartData.getEstimatedDeliveryTime());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initReactView, because it turns them into the initial
        // properties.
        getBundleData();

        initReactView();
        // reactRootView exists only after initReactView has run, so this call must come after it.
        setContentView(reactRootView);
    }

    @Override
    public void getBundleData() {
        // Without an intent every field keeps its default: null strings, false flags, 0 delivery
        // time and a null timing.
        if (getIntent() == null) {
            return;
        }
        storeId = getIntent().getStringExtra("EXTRA_STORE_ID");
        brandId = getIntent().getStringExtra(EXTRA_BRAND_ID);
        storeClosed = getIntent().getBooleanExtra("EXTRA_STORE_CLOSED", false);
        storeSupportAsap = getIntent().getBooleanExtra("EXTRA_STORE_SUPPORT_ASAP", false);
        estimatedDeliveryTime = getIntent().getIntExtra("EXTRA_STORE_ESTIMATED_DELIVERY_TIME", 0);
        selectedDeliveryTiming = getIntent().getParcelableExtra("EXTRA_SELECTED_DELIVERY_TIMING");
    }

    private void initReactView() {
        // Uses the process-wide manager created by HBReactInstanceManager.init, so init has to
        // have run before this screen opens.
        reactInstanceManager = HBReactInstanceManager.getInstance().getReactInstanceManager();

        // Whether a peak fee applies depends on the session's current service type and country
        // code.
        boolean isPeakFeeEnabled = session.getPeakFeeFeatureToggleResponse()
                .isPeakFeeEnabled(session.getCurrentServiceType(), session.getCurrentCountryCode());
        // Structured values go to JS as JSON strings, not as nested Bundles.
        Bundle initialProperties = new Bundle();
        initialProperties.putString("locale", Utils.toLanguageTag(Locale.getDefault()));
        initialProperties.putString("buildType", "production");
        initialProperties.putString("toolbarTitle", getString(session.isFood() ? R.string.title_choose_time_slot_food : R.string.title_choose_time_slot));
        initialProperties.putString("serviceType", session.getCurrentServiceType().getValue());
        initialProperties.putBoolean("isPeakFeeEnabled", isPeakFeeEnabled);
        initialProperties.putString("apiParams", buildApiParams());
        initialProperties.putString("brand", buildBrandParams());
        // selectedTimeslot is null when neither the cart nor the caller supplies a timing.
        initialProperties.putString("selectedTimeslot", buildSelectedTimeslotParams());

        reactRootView = new ReactRootView(this);
        // The component name must match the name the JS bundle registers with AppRegistry.
        reactRootView.startReactApplication(reactInstanceManager, "DynamicTimeslotView", initialProperties);
    }

    /**
     * Combines the session's current address coordinates, the store id and this brand's cart
     * total. storeTotal becomes a string of getTotalPrice, or null when the cart has no entry for
     * brandId.
     */
    private String buildApiParams() {
        Address currentAddress = session.getCurrentAddress();
        BrandCartData brandCartData = cartManager.getBrandCartData(brandId);
        Map<String, Object> apiParams = new HashMap<>();
        apiParams.put("latitude", currentAddress.getLatitude());
        apiParams.put("longitude", currentAddress.getLongitude());
        apiParams.put("storeId", storeId);
        apiParams.put("storeTotal", brandCartData == null ? null : String.valueOf(brandCartData.getTotalPrice()));
        return new JSONObject(apiParams).toString();
    }

    private String buildBrandParams() {
        Map<String, Object> brandParams = new HashMap<>();
        brandParams.put("isSupportAsap", storeSupportAsap);
        brandParams.put("isClosed", storeClosed);
        brandParams.put("estimatedDeliveryTime", estimatedDeliveryTime);
        return new JSONObject(brandParams).toString();
    }

    /**
     * Sends day, start and end of the resolved timing so the JS view can mark the current choice.
     * It returns null when there is nothing to preselect.
     */
    private String buildSelectedTimeslotParams() {
        BrandCartData brandCartData = cartManager.getBrandCartData(brandId);
        BrandCartDeliveryTiming cartDelivery = resolveDeliveryTiming(brandCartData);
        if (cartDelivery != null) {
            Map<String, Object> selectTimeslotParams = new HashMap<>();
            selectTimeslotParams.put("selectedDay", cartDelivery.getDeliveryDay());
            selectTimeslotParams.put("selectedStartTime", cartDelivery.getDeliveryTime());
            selectTimeslotParams.put("selectedEndTime", cartDelivery.getDeliveryEndTime());
            return new JSONObject(selectTimeslotParams).toString();
        }
        return null;
    }

    /**
     * React Native calls this when JavaScript does not handle a back press. It then falls through
     * to the activity's normal back behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Passing this activity as the back-button handler is what lets React Native call
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
        if (reactRootView != null) {
            // Unmounts only this root view's component tree. The shared manager is told the host
            // is gone but is kept for other screens.
            reactRootView.unmountReactApplication();
        }
    }

    @Override
    public boolean onBack() {
        // Forwards the press to React Native, which lets JS handle it or calls
        // invokeDefaultOnBackPressed. The method returns false in every case.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options when a manager exists. Other keys,
        // or a null manager, go to default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called through DynamicTimeslotNativeModule. It records a delivery-timeslot screen analytics
     * event together with whether the peak fee was shown.
     */
    public void setPeakFeeShown(boolean isShown) {
        AnalyticsHandler.getInstance().trackScreenCheckoutDeliveryTimeslots(
                session.getCurrentServiceType(), session.getCurrentCountryCode(),
                brandId, storeId, isShown);
    }

    public void chooseTimeslot(Day day, Time time, boolean isAsapCell, String earliestAvailableStartTime) {
        // A slot that is not available shows an alert and keeps the screen open. Nothing is
        // tracked or returned in that case.
        if (!time.isAvailable()) {
            DialogUtils.showAlertDialog(this, R.string.error_cannot_select_full_timeslot);
            return;
        }

        CartData cartData = cartManager.getCartData();
        // Analytics are skipped when there is no cart, but the result is still returned.
        if (cartData != null) {
            AnalyticsHandler.getInstance().trackSelectDeliveryTimeslotUtil(
                    cartData, time, storeId, brandId, earliestAvailableStartTime);
        }

        // The fourth constructor argument is left null, and the peak fee is stored as its
        // String.valueOf form.
        BrandCartDeliveryTiming deliveryTiming = new BrandCartDeliveryTiming(
                day.getDay(), time.getStartDate(), time.getEndDate(), null, String.valueOf(time.getPeakFee()));
        returnTimeslotResult(isAsapCell, deliveryTiming);
    }

    private void returnTimeslotResult(boolean isAsap, BrandCartDeliveryTiming cartDeliveryTiming) {
        Intent intent = new Intent();
        // The delivery type is "asap" when the JS cell was the ASAP cell and "scheduled"
        // otherwise.
        intent.putExtra(EXTRA_DELIVERY_TYPE, isAsap ? "asap" : "scheduled");
        intent.putExtra(EXTRA_BRAND_ID, brandId);
        intent.putExtra(EXTRA_SELECTED_TIME_SLOT, (Parcelable) cartDeliveryTiming);
        setResult(Activity.RESULT_OK, intent);
        // Finishing right after setResult delivers RESULT_OK and these extras to the launching
        // activity.
        finish();
    }

    /**
     * Example: if the cart has delivery D, D is returned even when the caller passed T. With no
     * cart delivery and caller timing T, T is returned. With neither, null is returned.
     */
    private BrandCartDeliveryTiming resolveDeliveryTiming(BrandCartData brandCartData) {
        BrandCartDeliveryTiming cartDelivery = brandCartData != null ? brandCartData.getDelivery() : null;
        if (cartDelivery == null && selectedDeliveryTiming != null) {
            cartDelivery = selectedDeliveryTiming;
        }
        return cartDelivery;
    }
}
