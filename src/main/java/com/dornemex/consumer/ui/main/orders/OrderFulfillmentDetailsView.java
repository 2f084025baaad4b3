/*
 * Declares the screen contract for one order's fulfillment details, which a presenter drives:
 * toolbar titles, live-chat visibility, an ETA countdown with minutes shown or hidden, QR codes
 * per service type, and a map tracking driver, shipping-address and merchant positions. The view
 * also supplies values back to its caller, such as the current driver location and the current
 * time in milliseconds, and renders adapter items, errors, cancel success and reorder results.
 */
package com.dornemex.consumer.ui.main.orders;

import androidx.annotation.NonNull;

import com.firebase.client.annotations.NotNull;
import com.google.android.gms.maps.model.LatLng;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import java.util.List;

public interface OrderFulfillmentDetailsView extends BaseView {


    void setToolBarTitle(@NonNull String title, @NonNull String subTitle);

    void showLiveChat();

    void hideLiveChat();

    void startETACountdown(int reaming, OrderFulfillmentConsumer fulfillmentConsumer);

    void updateQRCode(ServiceType type, String qrCode);

    /**
     * Paired with setDriverLocation, so the view holds the last driver position and callers can
     * read it back.
     */
    Deliverer.Location getDriverLocation();

    void setDriverLocation(@NonNull Deliverer.Location location);

    void addMapDriverCallback();

    void removeMapDriverCallback();

    void setShippingAddress(LatLng latLng);

    void setMerchantLatLng(LatLng latLng);

    void showNonGPSPrompt(String overlayMessage);

    void hideNonGPSPrompt();

    void updateCamera(@NotNull LatLng newLatLng);

    void prepareMap();

    /**
     * Reading the clock through the view lets a caller's countdown math be given a fixed time.
     */
    long getCurrentTimeMillis();

    void onFetchDeliveryTime(int remaining);

    void updateDeliveryTime(LatLng latLng);

    void showErrorDialog();

    void clearAdapterItems();

    void onRemoveAllBrandCarts(ReorderData reorderData);

    void setAdapterItems(ServiceType serviceType, List<OrderFulfillmentDetailsAdapter.Item> items);

    void showCancelSuccess();

    void hideMinutes();
    void showMinutes();
}
