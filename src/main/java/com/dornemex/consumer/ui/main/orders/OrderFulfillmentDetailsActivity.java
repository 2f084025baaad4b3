/*
 * Hosts the order fulfillment details fragment, passing the launch extras built by newIntent
 * straight to it and setting up the toolbar's up button. The fragment reaches back through the
 * listener interface to set the title and to show or hide live chat. While resumed, the activity
 * is registered on the default EventBus so collection point events open a modal screen. The
 * shipping mode read in onCreate also decides whether in-app messages are displayed.
 */
package com.dornemex.consumer.ui.main.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.model.CollectionPointEvent;
import com.dornemex.consumer.reactnative.HBModalActivity;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class OrderFulfillmentDetailsActivity extends BaseActivity implements OrderFulfillmentDetailsFragment.OrderFulfillmentDetailsListener {

    private OrderFulfillmentDetailsFragment fulfillmentFragment;
    private ShippingMode shippingMode;
    private TrackManager trackManager = new TrackManager();

    /**
     * Same as the full factory with showBeeRatingDialog set to false.
     */
    public static Intent newIntent(@NonNull Context context, String orderId,
                                   int fulfillmentId, String brandId, String storeId, ShippingMode shippingMode) {
        return newIntent(context, orderId, fulfillmentId, brandId, storeId, false, shippingMode);
    }

    public static Intent newIntent(@NonNull Context context, String orderId,
                                   int fulfillmentId, String brandId, String storeId,
                                   boolean showBeeRatingDialog, ShippingMode shippingMode) {
        // These extra keys must match the ones read in onCreate; the shipping mode travels as a
        // Serializable extra.
        Intent intent = new Intent(context, OrderFulfillmentDetailsActivity.class);
        intent.putExtra("KEY_ORDER_ID", orderId);
        intent.putExtra("KEY_FULFILLMENT_ID", fulfillmentId);
        intent.putExtra("KEY_BRAND_ID", brandId);
        intent.putExtra("KEY_STORE_ID", storeId);
        intent.putExtra("KEY_SHOW_BEE_RATING_DIALOG", showBeeRatingDialog);
        intent.putExtra("KEY_SHIPPING_MODE", shippingMode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fulfillment_details);
        ButterKnife.bind(this);

        final String orderId = getIntent().getStringExtra("KEY_ORDER_ID");
        // A missing fulfillment id reads as 0.
        final int fulfillmentId = getIntent().getIntExtra("KEY_FULFILLMENT_ID", 0);
        final String brandId = getIntent().getStringExtra("KEY_BRAND_ID");
        final String storeId = getIntent().getStringExtra("KEY_STORE_ID");
        final boolean showBeeRatingDialog = getIntent().getBooleanExtra("KEY_SHOW_BEE_RATING_DIALOG", false);
        // Cast back from the serializable extra; it is null when newIntent was given null.
        shippingMode = (ShippingMode)getIntent().getSerializableExtra("KEY_SHIPPING_MODE");

        fulfillmentFragment = OrderFulfillmentDetailsFragment.newInstance(orderId, fulfillmentId, brandId, storeId, showBeeRatingDialog,shippingMode);
        getToolbarView().reset();
        getToolbarView().showUpButton();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever is already in the container, such as a fragment restored from
        // saved state, before adding the new instance held in fulfillmentFragment.
        ft.replace(R.id.fragment_container, fulfillmentFragment);
        ft.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids registering twice; onPause unregisters, so events arrive
        // only while the activity is resumed.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void setToolBarTitle(@NonNull String orderNumber, @NonNull String brandName) {
        // Posted with runOnUiThread so callers on background threads can set the title. Note the
        // argument order flips here: the format string receives brandName first, then orderNumber.
        runOnUiThread (
                () -> setFulfillmentTitle(brandName, orderNumber)
        );
    }

    private void setFulfillmentTitle(@NonNull String brandName, @NonNull String orderNumber) {
        getToolbarView().setToolbarTitle(String.format(getString(R.string.fulfillment_title), brandName, orderNumber));
    }

    @Override
    public void showLiveChat() {
        // The icon and its click action are set only when live chat is enabled; otherwise the
        // toolbar is left as it was.
        if (LiveChatUtils.isLiveChatEnabled()) {
            getToolbarView().showLiveChat();
            getToolbarView().setToolBarActionListener(() -> openLiveChat());
        }
    }

    private void openLiveChat() {
        trackLiveChatClick();
        LiveChatUtils.startLiveChatActivity(this);
    }

    /**
     * Records the click twice. AnalyticsHandler gets the page, element, current service type,
     * country code and the fragment's fulfillment status. TrackManager gets an event whose label
     * is the service type value followed by " Order Details Page".
     */
    private void trackLiveChatClick() {
        AnalyticsHandler.getInstance().trackLiveChat("Order Details Page", "Live Chat Icon", session.getCurrentServiceType(), session.getCurrentCountryCode(), fulfillmentFragment.getFulfillmentStatus());

        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Top Navigation Bar");
        propertyData.putLabel(String.format("%s Order Details Page", session.getCurrentServiceType().getValue()));
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Live Chat", propertyData);
    }

    @Override
    public void hideLiveChat() {
        getToolbarView().hideLiveChat();
    }

    /**
     * EventBus calls this on the main thread; a modal opens only if the activity is not finishing
     * and the event carries a non-empty collection status.
     */
    public void onEventMainThread(@NonNull CollectionPointEvent collectionPointEvent) {
        LogUtils.d(TAG, "collectionPointEvent received collectionStatus: " + collectionPointEvent.getCollectionStatus());

        if(!isFinishing() && !TextUtils.isEmpty(collectionPointEvent.getCollectionStatus())) {
            startActivity(HBModalActivity.createIntent(OrderFulfillmentDetailsActivity.this,
                    collectionPointEvent.getCollectionStatus(),
                    collectionPointEvent.getOrderNumbers()));
        }
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        // Messages display only when the session's appboy push setting is on and the shipping mode
        // is not offline; all other messages are discarded rather than deferred.
        if (session.getCurrentAppboyPushNotification() && !ShippingMode.isOfflineMode(this.shippingMode)) {
            return InAppMessageOperation.DISPLAY_NOW;
        }
        return InAppMessageOperation.DISCARD;
    }
}
