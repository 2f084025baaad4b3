/*
 * Extends the generic order status card with groceries details. bind ranks the second consumer's
 * fulfillment status and acts only for precedence 2 to 4, inflating a tracker layout into
 * contentContainer once and then filling it. Precedence 2 shows the shopper; 3 adds the delivery
 * bee; 4 hides the status tracker and shows a completion text, both bees and their ratings,
 * offering a rate button when neither bee is rated. Ratings are cached in shopperRating and
 * deliveryRating across binds. A rating submitted through BeeRatingDialogBuilderV2 updates both
 * the cache and the views.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.BeeRatingInfo;
import com.dornemex.consumer.ui.dialog.BeeRatingDialogBuilderV2;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.view.BeeProfileView;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

public class GroceriesStatusHolder extends OrderStatusHolder {

    @BindString(R.string.shopper_bee) String shopperBeeText;
    @BindString(R.string.delivery_bee) String deliveryBeeText;
    @BindString(R.string.order_status_delivered_description) String orderCompleteString;

    /**
     * Kept across binds. A value above zero stops bind from reading the consumer's stored rating
     * again, and onRatingSubmitted overwrites both fields.
     */
    private float shopperRating;
    private float deliveryRating;

    private OrderFulfillmentConsumer currentConsumer;

    /**
     * Null until the first bind that reaches the tracker. Later binds reuse it because the layout
     * is inflated only while contentContainer has no children.
     */
    private GroceriesStatusViewHolder viewHolder;

    public GroceriesStatusHolder(ViewGroup parent) {
        super(parent);
    }

    public void bind(
        Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> creators,
        String status,
        boolean enable
    ) {
        // super.bind runs first, so the base card is updated even when the early returns below
        // skip the groceries part.
        super.bind(creators, status);

        currentConsumer = creators.second;
        if (currentConsumer == null) {
            return;
        }
        // A local copy is captured by the rate button lambda, so the click uses the consumer from
        // this bind and not a later value of the field.
        OrderFulfillmentConsumer consumer = currentConsumer;

        int precedence = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(consumer.getFulfillmentStatusType(), ServiceType.GROCERIES, false);
        // Outside 2 to 4 the method returns before touching the tracker views or their visibility.
        if (precedence < 2 || precedence > 4) {
            return;
        }

        if (contentContainer.getChildCount() == 0) {
            // inflate with a root attaches the layout to contentContainer and returns
            // contentContainer, so the view holder binds against the container itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_groceries_tracker, contentContainer);
            viewHolder = new GroceriesStatusViewHolder(view);
        }
        contentContainer.setVisibility(View.VISIBLE);

        Bee shopperBee = consumer.getShopperBee();
        Bee deliveryBee = consumer.getDeliveryBee();

        // Every bind starts with the bees, the rate button and the completion text hidden, so a
        // move from precedence 4 back to 2 leaves none of them showing.
        resetViews();

        switch (precedence) {
            case 2:
                bindBee(consumer, viewHolder.shopperBeeView, shopperBee, Role.SHOPPER);
                viewHolder.shopperBeeView.setBeeRoleNameText(shopperBeeText);
                viewHolder.deliveryBeeView.setVisibility(View.GONE);
                break;
            case 3:
                bindBee(consumer, viewHolder.shopperBeeView, shopperBee, Role.SHOPPER);
                viewHolder.shopperBeeView.setBeeRoleNameText(shopperBeeText);
                viewHolder.deliveryBeeView.setVisibility(View.VISIBLE);
                bindBee(consumer, viewHolder.deliveryBeeView, deliveryBee, Role.DELIVERER);
                viewHolder.deliveryBeeView.setBeeRoleNameText(deliveryBeeText);
                break;
            case 4:
                statusTrackerContainer.setVisibility(View.GONE);
                viewHolder.orderCompleteText.setVisibility(View.VISIBLE);
                viewHolder.orderCompleteText.setText(String.format(orderCompleteString, consumer.getBrandName()));
                bindBee(consumer, viewHolder.shopperBeeView, shopperBee, Role.SHOPPER);
                bindBee(consumer, viewHolder.deliveryBeeView, deliveryBee, Role.DELIVERER);

                // A cached rating above zero wins; otherwise the consumer's stored rating is read,
                // and a missing bee counts as 0. Example: a cached shopper rating of 4 and an
                // unrated deliverer give 4 and 0, so the shared rate button stays hidden and the
                // deliverer's view gets showRateButton.
                if (shopperRating <= 0) {
                    shopperRating = shopperBee == null ? 0 : consumer.getBeeRating(shopperBee.getId());
                }
                if (deliveryRating <= 0) {
                    deliveryRating = deliveryBee == null ? 0 : consumer.getBeeRating(deliveryBee.getId());
                }

                // The shared rate button appears only when both bees are unrated. Once either has
                // a rating, setBeeRating shows stars for each rated bee and a per-bee rate button
                // for the other.
                if (shopperRating <= 0 && deliveryRating <= 0) {
                    viewHolder.rateButton.setVisibility(View.VISIBLE);
                    viewHolder.rateButton.setOnClickListener(v -> onRateClicked(consumer, shopperBee, deliveryBee, v));
                } else {
                    setBeeRating(viewHolder.shopperBeeView, shopperRating);
                    setBeeRating(viewHolder.deliveryBeeView, deliveryRating);
                }

                // With enable false the shared button is hidden even if it was just shown. With
                // enable true the dialog opens on every such bind while either rating is still
                // zero or below.
                if (!enable) {
                    viewHolder.rateButton.setVisibility(View.GONE);
                } else {
                    if (shopperRating <= 0) {
                        showRatingDialog(consumer, shopperBee, deliveryBee);
                    } else if (deliveryRating <= 0) {
                        showRatingDialog(consumer, shopperBee, deliveryBee);
                    }
                }
                break;
        }
    }

    /**
     * Sends the analytics event with the brand name and consumer id, then opens the same dialog as
     * the automatic path in bind.
     */
    private void onRateClicked(OrderFulfillmentConsumer currentConsumer, Bee shopperBee, Bee deliveryBee, View v) {
        AnalyticsHandler.getInstance().trackRateThisOrder(
                "Rate This Order",
                currentConsumer.getBrandName(),
                currentConsumer.getId()
        );
        showRatingDialog(currentConsumer, shopperBee, deliveryBee);
    }

    /**
     * A rating of zero or below counts as unrated, so the bee's own rate button is shown instead
     * of stars.
     */
    private void setBeeRating(BeeProfileView beeProfileView, float ratingNum) {
        if (ratingNum > 0) {
            beeProfileView.setRating(ratingNum);
        } else {
            beeProfileView.showRateButton();
        }
    }

    private void resetViews() {
        viewHolder.orderCompleteText.setVisibility(View.GONE);
        statusImageView.setVisibility(View.VISIBLE);
        viewHolder.deliveryBeeView.setVisibility(View.GONE);
        viewHolder.shopperBeeView.setVisibility(View.GONE);
        viewHolder.rateButton.setVisibility(View.GONE);
    }

    /**
     * A null bee hides its profile view. Otherwise role picks the placeholder and indicator image,
     * and any role other than SHOPPER gets the driver look. The rating set here comes straight
     * from the consumer, not from the cached fields.
     */
    private void bindBee(OrderFulfillmentConsumer currentConsumer, BeeProfileView beeProfileView, Bee bee, Role role) {
        if (bee == null) {
            beeProfileView.setVisibility(View.GONE);
            return;
        }

        beeProfileView.setVisibility(View.VISIBLE);

        int placeholder;
        if (role == Role.SHOPPER) {
            placeholder = R.drawable.shopper_avatar;
            beeProfileView.setShopperIndicatorImage();
        } else {
            placeholder = R.drawable.driver_avatar;
            beeProfileView.setDriverIndicatorImage();
        }

        beeProfileView.setBeeProfileImage(bee.getImageUrl(), placeholder);
        beeProfileView.setBeeNameText(bee.getName());

        beeProfileView.setRating(currentConsumer.getBeeRating(bee.getId()));
    }

    private void showRatingDialog(OrderFulfillmentConsumer currentConsumer, Bee shopperBee, Bee deliveryBee) {
        // The dialog needs both bees, so an order missing either one is never offered for rating
        // from here. A null context also skips it.
        if (getContext() == null || shopperBee == null || deliveryBee == null) {
            return;
        }

        // The two BeeRatingInfo objects share timeslot, brand and id and differ only in the bee.
        BeeRatingInfo shopper = new BeeRatingInfo(
                currentConsumer.getDeliveryTimeslot(),
                currentConsumer.getBrandName(),
                currentConsumer.getId(),
                shopperBee
        );

        BeeRatingInfo deliverer = new BeeRatingInfo(
                currentConsumer.getDeliveryTimeslot(),
                currentConsumer.getBrandName(),
                currentConsumer.getId(),
                deliveryBee
        );

        // Closing the dialog without a result changes nothing; only onRateBeeResult updates the
        // card.
        BeeRatingDialogBuilderV2.Listener listener = new BeeRatingDialogBuilderV2.Listener() {
            @Override
            public void onRateBeeResult(int shopperStars, int deliveryBeeStars) {
                onRatingSubmitted(shopperStars, deliveryBeeStars);
            }

            @Override
            public void onDialogClosed() {
            }
        };

        BeeRatingDialogBuilderV2 dialogBuilder = new BeeRatingDialogBuilderV2(
                getContext(), shopper, deliverer, "Order Details Page", listener
        );

        dialogBuilder.show();
    }

    /**
     * Star counts become the cached ratings. Later binds at precedence 4 then show these counts
     * instead of the consumer's stored values, and reopen the dialog only if a count is zero or
     * below.
     */
    private void onRatingSubmitted(int shopperStars, int delivererStars) {
        shopperRating = shopperStars;
        deliveryRating = delivererStars;
        viewHolder.rateButton.setVisibility(View.GONE);
        setBeeRating(viewHolder.shopperBeeView, shopperRating);
        setBeeRating(viewHolder.deliveryBeeView, deliveryRating);
    }

    /**
     * Holds the views of the inflated tracker layout; the constructor binds them to the given
     * root.
     */
    static class GroceriesStatusViewHolder {

        @BindView(R.id.shopper_bee)
        BeeProfileView shopperBeeView;

        @BindView(R.id.delivery_bee)
        BeeProfileView deliveryBeeView;

        @BindView(R.id.order_complete_text)
        TextView orderCompleteText;

        @BindView(R.id.rate_order_button)
        View rateButton;

        public GroceriesStatusViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
