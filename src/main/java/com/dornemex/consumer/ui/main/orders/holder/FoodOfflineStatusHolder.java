/*
 * Renders the status card for an offline food order by overriding the food status holder's hooks.
 * While the order is being prepared, it hides the countdown circle and shows a pickup-time message
 * and the brand banner. Once the order is ready for pickup, it shows a title with the order
 * number. Two smaller changes apply on top of the base behaviour: the countdown description
 * switches to a last-minute text at one minute or less, and the completed-orders label is
 * rewritten after every status update.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindString;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.List;

public class FoodOfflineStatusHolder extends FoodStatusHolder {

    private static final String TAG = "FoodOfflineStatusHolder";

    /**
     * Filled from a string resource by the generated binding class when the holder is built; only
     * setMinutes reads it.
     */
    @BindString(R.string.offline_preparing_status_description_for_last_minute)
    String descriptionForLastMinute;

    public FoodOfflineStatusHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void updateStatusView(FulfillmentStatus previousStatus, FulfillmentStatus currentStatus,
                                    ShippingMode shippingMode) {
        // The base update runs first, so the label text written next is the last write this method
        // makes for every status change.
        super.updateStatusView(previousStatus, currentStatus, shippingMode);
        labelCompletedOrders.setText(R.string.complete);
    }

    @Override
    public void setMinutes(int minutes) {
        super.setMinutes(minutes);
        // This check runs after the base call, so the text set here replaces any description set
        // there. For example, 1, 0 or a negative value switch to the last-minute text, while 2
        // leaves the description unchanged.
        if (minutes <= 1) {
            setCircleTimeDescription(descriptionForLastMinute);
        }
    }

    @Override
    protected void renderPreparingStatus(@Nullable OrderDetailConsumer orderDetail,
                                         @Nullable OrderFulfillmentConsumer orderFulfillmentConsumer,
                                         List<StatusTimeline> timeline) {
        String description = getContext().getString(R.string.delicious_news);
        // The expected delivery time is formatted as a pickup time and inserted into the preparing
        // message template below.
        String promisedTime = orderFulfillmentConsumer.getExpectedDeliveryTime();
        statusViewHolder.singleDescriptionContent.setText(
                String.format(
                        getContext().getString(R.string.food_pickup_tracking_preparing_message),
                        DateUtils.formatPickupTime(getContext(), promisedTime)
                )
        );
        // Both description views are made visible because the base layout may be showing a
        // different combination for another status.
        statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescriptionContent.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescription.setText(description);

        // The countdown circle is hidden because the pickup time is already shown as text.
        statusViewHolder.circleTimeView.setVisibility(View.GONE);
        String brandSlug = orderFulfillmentConsumer.getBrandSlug();
        loadStoreBanner(brandSlug);
    }

    @Override
    protected void renderOnTheWayStatus(@Nullable OrderDetailConsumer orderDetail,
                                        @Nullable OrderFulfillmentConsumer orderFulfillmentConsumer,
                                        List<StatusTimeline> timeline) {
        // Descriptions are cleared first, and then each view's visibility is set explicitly, so
        // only the single title line stays visible.
        hideDescriptions();
        statusViewHolder.circleTimeView.setVisibility(View.GONE);
        statusViewHolder.circleTimeDescription.setVisibility(View.GONE);
        statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescriptionContent.setVisibility(View.GONE);
        statusViewHolder.singleDescription.setText(getContext().getString(
                                                R.string.offline_order_ready_for_pickup_title, orderDetail.getOrderNumber()));
        // The fulfillment is null-guarded here, so the slug may be null; the placeholder drawable
        // is passed to the loader along with it.
        String brand = orderFulfillmentConsumer == null ? null : orderFulfillmentConsumer.getBrandSlug();
        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadStoreBanner(brand,
                        R.drawable.img_food_placeholder)
                .into(statusViewHolder.storeBanner);
    }
}
