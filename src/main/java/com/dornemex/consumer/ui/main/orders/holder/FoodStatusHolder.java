/*
 * Renders the tracker panel for a food order's drop-off fulfillment, on top of the shared status
 * UI inherited from OrderStatusHolder. bind reduces the fulfillment's status and shipping mode to
 * a precedence code in processStatus (0 to 6) and sends control to one render method per code.
 * Each render method shows or hides views of the nested FoodStatusViewHolder and the inherited
 * containers. setMinutes, isDeliveryModeActive and updateStatusView later read the processStatus
 * and shippingMode values that bind stored. The public show/hide and setter methods let outside
 * code push ETA minutes, debug driver figures and a no-GPS prompt into the same views after bind.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsFragment;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.ui.rating.OrderRatingActivity;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.CircleTimeView;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.FulfillmentTypeStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.image.ImageHandlerV2;

import java.text.DecimalFormat;
import java.util.List;

public class FoodStatusHolder extends OrderStatusHolder {

    /**
     * Set by bind and read by isDeliveryModeActive; renderOnTheWayStatus and updateStatusView use
     * their own local or parameter of the same name instead.
     */
    private ShippingMode shippingMode;

    /**
     * Bound once in the constructor; every render method writes through it.
     */
    @VisibleForTesting
    protected FoodStatusViewHolder statusViewHolder;
    /**
     * Shown by bind only for merchant delivery; the confirming, cancelled and uncollected renders
     * hide it again after bind has set it.
     */
    private View restaurantDeliveryNoteView;

    public FoodStatusHolder(ViewGroup parent) {
        super(parent);
        // With a non-null root and no attach flag, inflate adds the layout to contentContainer and
        // returns contentContainer itself, so the view holder's lookups search the whole
        // container.
        View trackerPlaceHolder = LayoutInflater.from(getContext()).inflate(R.layout.item_food_tracker, contentContainer);
        // This binding must run before any render method, since all of them dereference
        // statusViewHolder fields.
        statusViewHolder = new FoodStatusViewHolder(trackerPlaceHolder);
        // The note is inflated unattached and then added, which places it after the tracker layout
        // in contentContainer.
        restaurantDeliveryNoteView = LayoutInflater.from(getContext()).inflate(R.layout.item_food_restaurant_delivery_note, contentContainer, false);
        contentContainer.addView(restaurantDeliveryNoteView);
    }

    /**
     * Delegates to super.bind first and only then sets shippingMode and processStatus. The switch
     * therefore always sees values from this item.
     */
    public void bind(OrderFulfillmentDetailsAdapter.Item item, OrderFulfillmentDetailsFragment.OrderCancelListener listener) {
        OrderDetailConsumer orderDetailConsumer = item.getOrderDetailConsumer();
        @SuppressWarnings("unchecked")
        Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> fulfillments = Pair.create(null, item.getDropOffOrderFulfillmentConsumer());
        super.bind(fulfillments, item.getStatusTimelineText(), listener);

        // Re-shown on every bind because the cancelled and uncollected renders set
        // contentContainer to GONE.
        contentContainer.setVisibility(View.VISIBLE);

        OrderFulfillmentConsumer fulfillment = fulfillments.second;
        FulfillmentStatus fulfillmentStatusType = fulfillment.getFulfillmentStatusType();

        shippingMode = fulfillment.getShippingMode();
        // The case labels below read 0 confirming, 1 confirmed, 2 preparing, 3 on the way, 4
        // delivered or uncollected, 5 cancelled, 6 pick-up. Any other value renders nothing.
        processStatus = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(fulfillmentStatusType, ServiceType.FOOD, shippingMode);

        restaurantDeliveryNoteView.setVisibility(ShippingMode.MERCHANT_DELIVERY.equals(shippingMode) ? View.VISIBLE : View.GONE);

        switch (processStatus) {
            case 0: //confirming
                renderConfirmingStatus(fulfillment);
                break;
            case 1: //confirmed
                renderConfirmedStatus(orderDetailConsumer, fulfillment);
                break;
            case 2: //preparing
                renderPreparingStatus(orderDetailConsumer, fulfillment, item.getStatusTimelineList());
                break;
            case 3: //on_the_way
                renderOnTheWayStatus(orderDetailConsumer, fulfillment, item.getStatusTimelineList());
                break;
            case 4: //delivered or uncollected
                // Code 4 becomes the expired-pickup screen only when both hold: click-and-collect,
                // and a shopper status of UNCOLLECTED. Every other code-4 order renders as
                // delivered.
                if (ShippingMode.CLICK_AND_COLLECT == fulfillment.getShippingMode()
                        && FulfillmentTypeStatus.UNCOLLECTED == fulfillment.getShopperStatusEnum()) {
                    renderDeliveredStatusNotCollected(fulfillment);
                } else {
                    renderDeliveredStatus(fulfillment);
                }
                break;
            case 5: //cancelled
                renderCanceledStatus();
                break;
            case 6: // pick-up
                renderPickUpStatus(orderDetailConsumer, fulfillment, item);
                break;
            default:
                break;
        }
    }

    /**
     * Code 6 leaves the tracker views as previous binds left them unless a subclass overrides
     * this.
     */
    protected void renderPickUpStatus(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer fulfillment, OrderFulfillmentDetailsAdapter.Item item) {
        // Nothing to render by default; subclasses may override.
    }

    /**
     * Shows the drawable placeholder in the banner until the brand's banner image is loaded.
     */
    protected void loadStoreBanner(String brandSlug) {
        ImageHandlerV2.getInstance().with(getContext())
                .loadStoreBanner(brandSlug, R.drawable.img_food_placeholder)
                .into(statusViewHolder.storeBanner);
    }

    /**
     * confirming
     */
    protected void renderConfirmingStatus(OrderFulfillmentConsumer fulfillment) {
        // Hidden here even for merchant delivery, overriding the visibility bind has just set.
        restaurantDeliveryNoteView.setVisibility(View.GONE);
        statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescriptionContent.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescription.setText(getContext().getString(R.string.confirming_your_order));
        statusViewHolder.singleDescriptionContent.setText(getContext().getString(R.string.confirming_your_order_content));
        statusViewHolder.circleTimeView.setVisibility(View.GONE);
        loadStoreBanner(fulfillment.getBrandSlug());
    }

    /**
     * Confirmed
     */
    protected void renderConfirmedStatus(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer fulfillment) {
        // Chooses one of three arrival messages: pickup time for click-and-collect, a minute range
        // for ASAP, otherwise the scheduled timeslot.
        boolean asap = DeliveryOption.isASAP(fulfillment.getDeliveryType());

        String orderDate = orderDetailConsumer.getCreatedAt();
        String expectedDeliveryTime = fulfillment.getExpectedDeliveryTime();
        int timeBetween = DateUtils.getTimeBetween(orderDate, expectedDeliveryTime);

        statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescriptionContent.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescription.setText(getContext().getString(R.string.all_set));

        if (ShippingMode.CLICK_AND_COLLECT == fulfillment.getShippingMode()) {
            expectedDeliveryTime = fulfillment.getExpectedDeliveryTime();

            statusViewHolder.singleDescriptionContent.setText(String.format(
                    getContext().getString(R.string.food_pickup_tracking_preparing_message),
                    DateUtils.formatPickupTime(getContext(), expectedDeliveryTime)));
        } else if (asap) {
            statusViewHolder.singleDescriptionContent.setText(String.format(
                    getContext().getString(R.string.your_order_will_arrive),
                    UIUtils.getMinsInInterval(getContext().getString(R.string.range_min), timeBetween)));
        } else {
            // Scheduled orders need a non-null delivery timeslot here.
            statusViewHolder.singleDescriptionContent.setText(String.format(
                    getContext().getString(R.string.your_order_will_arrive),
                    DateUtils.formatDeliveryTime(getContext(), fulfillment.getDeliveryTimeslot().getTimeslot())));
        }

        statusViewHolder.circleTimeView.setVisibility(View.GONE);
        loadStoreBanner(fulfillment.getBrandSlug());
    }

    /**
     * Preparing
     */
    protected void renderPreparingStatus(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer fulfillment, List<StatusTimeline> statusTimelineList) {
        boolean asap = DeliveryOption.isASAP(fulfillment.getDeliveryType());

        String orderDate = orderDetailConsumer.getCreatedAt();
        String expectedDeliveryTime = fulfillment.getExpectedDeliveryTime();
        int timeBetween = DateUtils.getTimeBetween(orderDate, expectedDeliveryTime);

        String preparingTitle = getContext().getString(R.string.delicious_news);

        // Click-and-collect gets a text message with the banner; delivery orders get the centred
        // countdown circle instead.
        if (ShippingMode.CLICK_AND_COLLECT == fulfillment.getShippingMode()) {
            expectedDeliveryTime = fulfillment.getExpectedDeliveryTime();

            statusViewHolder.singleDescriptionContent.setText(String.format(
                    getContext().getString(R.string.food_pickup_tracking_preparing_message),
                    DateUtils.formatPickupTime(getContext(), expectedDeliveryTime)));

            statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
            statusViewHolder.singleDescriptionContent.setVisibility(View.VISIBLE);
            statusViewHolder.singleDescription.setText(preparingTitle);

            statusViewHolder.circleTimeView.setVisibility(View.GONE);
            loadStoreBanner(fulfillment.getBrandSlug());
        } else {
            // Delivery hides the text pair so only the circle and its caption remain, unless
            // setMinutes then switches to the overdue box.
            hideDescriptions();
            setCenterCircleTimeView(fulfillment.getBrandSlug(), preparingTitle);

            // ASAP counts from order creation to expected delivery. Scheduled orders count from
            // the SHOPPING timeline entry, or pass -1 when that entry is missing. With -1, the
            // circle shows 1 minute, and setMinutes shows the overdue box if the delivery-mode
            // check passes.
            if (asap) {
                setMinutes(timeBetween);
            } else {
                //get minutes between “Your order is being shopped” and expected delivery time
                int minutes = getMinutesUntilStatus(statusTimelineList, FulfillmentStatus.SHOPPING,
                        fulfillment.getExpectedDeliveryTime());
                setMinutes(minutes);
            }
        }
    }

    /**
     * On the way
     */
    protected void renderOnTheWayStatus(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer fulfillment, List<StatusTimeline> statusTimelineList) {
        // Three layouts: a ready-for-pickup line with the order number, a centred countdown for
        // merchant delivery, or the map with the circle moved to the corner for other delivery
        // modes.
        boolean asap = DeliveryOption.isASAP(fulfillment.getDeliveryType());
        String orderDate = orderDetailConsumer.getCreatedAt();

        String expectedDeliveryTime = fulfillment.getExpectedDeliveryTime();
        int timeBetween = DateUtils.getTimeBetween(orderDate, expectedDeliveryTime);
        int minutes;
        ShippingMode shippingMode = fulfillment.getShippingMode();
        // The click-and-collect branch sets no circle visibility and leaves the map as previous
        // binds left it.
        if (ShippingMode.CLICK_AND_COLLECT == shippingMode) {
            statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
            statusViewHolder.singleDescriptionContent.setVisibility(View.GONE);
            statusViewHolder.singleDescription.setText(
                    String.format(getContext().getString(R.string.food_pickup_tracking_ready_message), orderDetailConsumer.getOrderNumber()));
            loadStoreBanner(fulfillment.getBrandSlug());
        } else {
            hideDescriptions();
            if (ShippingMode.MERCHANT_DELIVERY == shippingMode) {
                //Delivery - merchant
                String onTheWayText = getContext().getString(R.string.food_order_on_the_way);
                setCenterCircleTimeView(fulfillment.getBrandSlug(), onTheWayText);

                if (asap) {
                    setMinutes(timeBetween);
                } else {
                    //get minutes between “Your order is being shopped” and expected delivery time
                    minutes = getMinutesUntilStatus(statusTimelineList, FulfillmentStatus.SHOPPING,
                            fulfillment.getExpectedDeliveryTime());
                    setMinutes(minutes);
                }
            } else {
                //Delivery - tracked on map
                statusViewHolder.circleTimeDescription.setVisibility(View.GONE);
                statusViewHolder.mapContainer.setVisibility(View.VISIBLE);
                moveCircleTimeViewToBottomRight();
            }
        }
    }

    /**
     * Final state
     */
    protected void renderDeliveredStatus(OrderFulfillmentConsumer fulfillment) {
        // The delivered text depends on the fulfillment's service type rather than assuming food.
        statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
        statusViewHolder.singleDescriptionContent.setVisibility(View.GONE);
        statusViewHolder.singleDescription.setText(getContext().getString(
                ResourceUtils.getOrderDeliveredStringResId(ServiceType.fromValue(fulfillment.getServiceType()))));

        statusViewHolder.circleTimeView.setVisibility(View.GONE);
        statusViewHolder.circleTimeDescription.setVisibility(View.GONE);
        statusViewHolder.mapContainer.setVisibility(View.GONE);
        loadStoreBanner(fulfillment.getBrandSlug());
        // Only the delivered screen can offer rating; no other render shows the rate button.
        updateRateButtonVisibility(fulfillment);
    }

    /**
     * Final state of uncollected C&C
     */
    protected void renderDeliveredStatusNotCollected(OrderFulfillmentConsumer fulfillment) {
        // remove banner
        restaurantDeliveryNoteView.setVisibility(View.GONE);

        // Hides the tracker content and shows the inherited cancel layout, reusing it for an
        // expired pickup.
        contentContainer.setVisibility(View.GONE);
        statusTrackerContainer.setVisibility(View.GONE);

        // display cancel container
        cancelDetailTextview.setVisibility(View.GONE);
        browseShopButton.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);

        // Needs a non-null timeslot; its end date supplies both the time of day and the date shown
        // in the message.
        String expiredDate = fulfillment.getDeliveryTimeslot().getTimeslot().getEndDate();
        String message = getContext().getString(R.string.food_pickup_tracking_expired_message,
                DateUtils.getTimeOfDeliveryTime(getContext(), expiredDate), DateUtils.getDateWithToday(getContext(), expiredDate));
        cancelDescription.setText(message);
    }

    /**
     * Final state
     */
    protected void renderCanceledStatus() {
        // remove banner
        restaurantDeliveryNoteView.setVisibility(View.GONE);

        // The same hide-and-show sequence as the uncollected screen, but the text comes from the
        // cancel time.
        contentContainer.setVisibility(View.GONE);
        statusTrackerContainer.setVisibility(View.GONE);

        // display cancel container
        cancelDetailTextview.setVisibility(View.GONE);
        browseShopButton.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);

        String cancelTime = getCancelTime();
        // With no cancel time, cancelDescription keeps whatever text it already had.
        if (!TextUtils.isEmpty(cancelTime)) {
            cancelDescription.setText(String.format(getContext().getString(R.string.cancel_status_title_with_time), cancelTime));
        }
    }

    /**
     * Banner, centring and caption are applied together for both centred-countdown states.
     */
    protected void setCenterCircleTimeView(String brandSlug, String text) {
        loadStoreBanner(brandSlug);
        moveCircleTimeViewToCenter();
        statusViewHolder.circleTimeDescription.setText(text);
        statusViewHolder.circleTimeDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the caption, leaving circle position and banner untouched.
     */
    protected void setCircleTimeDescription(String text) {
        statusViewHolder.circleTimeDescription.setText(text);
        statusViewHolder.circleTimeDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Returns -1 when the timeline has no entry for the status. Otherwise it returns the time from
     * that entry's timestamp to the expected delivery, which callers pass to setMinutes as
     * minutes.
     */
    private int getMinutesUntilStatus(List<StatusTimeline> statusTimelineList, FulfillmentStatus statusToFind, String expectedDeliveryTime) {
        StatusTimeline statusTimeline = OrderFulfillmentUtils.findStatusTimeline(statusTimelineList, statusToFind);
        return statusTimeline != null
                ? DateUtils.getTimeBetween(statusTimeline.getTimestamp(), expectedDeliveryTime)
                : -1;
    }

    /**
     * The cast assumes the circle container sits in a RelativeLayout. The existing params are
     * changed in place; addRule with 0 removes the centring rule.
     */
    protected void moveCircleTimeViewToBottomRight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusViewHolder.circleTimeContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Exact inverse of moveCircleTimeViewToBottomRight, so switching between states never leaves
     * both rule sets active.
     */
    protected void moveCircleTimeViewToCenter() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusViewHolder.circleTimeContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }

    /**
     * The circle always gets at least 1. Example: minutes -1 gives 1 on the circle, and with
     * delivery mode active the circle and caption are then hidden in favour of the overdue text.
     */
    public void setMinutes(int minutes) {
        //widget hidden by default, show on receiving ETA
        showCircleTimeViewAnimated();

        statusViewHolder.circleTimeView.setMinutesWithProgress(Math.max(minutes, 1));

        // Overdue only counts while preparing or on the way in the delivery modes that
        // isDeliveryModeActive accepts. A zero or negative count in other states just shows 1
        // minute.
        if (isDeliveryModeActive() && minutes <= 0 && getContext() != null) {
            //overdue eta box
            statusViewHolder.singleDescription.setVisibility(View.VISIBLE);
            statusViewHolder.singleDescriptionContent.setVisibility(View.VISIBLE);
            statusViewHolder.singleDescription.setText(getContext().getString(R.string.food_delivery_eta_delay_countdown_header));
            statusViewHolder.singleDescriptionContent.setText(getContext().getString(R.string.food_delivery_eta_delay_countdown_message));

            statusViewHolder.circleTimeView.setVisibility(View.GONE);
            statusViewHolder.circleTimeDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Preparing accepts any mode that ShippingMode.isDeliveryMode allows, while on the way accepts
     * only merchant delivery. The map-tracked delivery branch handles its own circle.
     */
    private boolean isDeliveryModeActive() {
        switch (processStatus) {
            case 2: //preparing
                return ShippingMode.isDeliveryMode(shippingMode);
            case 3: //on_the_way
                return ShippingMode.MERCHANT_DELIVERY == shippingMode;
            default:
                return false;
        }
    }

    public void showMinutes() {
        statusViewHolder.circleTimeView.setVisibility(View.VISIBLE);
    }

    public void hideMinutes() {
        statusViewHolder.circleTimeView.setVisibility(View.GONE);
    }

    /**
     * The fade runs only on a hidden-to-visible change, so repeated ETA updates do not restart it.
     * post defers the animation to a later pass of the view's message queue.
     */
    private void showCircleTimeViewAnimated() {
        if (statusViewHolder.circleTimeView.getVisibility() != View.VISIBLE) {
            statusViewHolder.circleTimeView.setVisibility(View.VISIBLE);
            statusViewHolder.circleTimeView.post(this::fadeInCircleTimeView);
        }
    }

    /**
     * Alpha is reset to 0 before animating, so the circle waits 500 ms, then fades to opaque over
     * 2000 ms.
     */
    private void fadeInCircleTimeView() {
        statusViewHolder.circleTimeView.setAlpha(0f);
        statusViewHolder.circleTimeView.animate()
                .setStartDelay(500L)
                .setDuration(2000L)
                .alpha(1f);
    }

    protected void hideDescriptions() {
        statusViewHolder.singleDescription.setVisibility(View.GONE);
        statusViewHolder.singleDescriptionContent.setVisibility(View.GONE);
    }

    /**
     * A cancelled order hides the tracker and skips all label updates.
     */
    @Override
    protected void updateStatusView(FulfillmentStatus previousStatus, FulfillmentStatus newStatus, ShippingMode shippingMode) {
        if (processStatus == 5) {
            // if cancelled, hide it
            statusTrackerContainer.setVisibility(View.GONE);
            return;
        }
        // The on-the-way label always uses the DELIVERING text for the given mode. Only the image
        // follows newStatus.
        orderStatusOnTheWayTextView.setText(OrderFulfillmentUtils.getOrderStatusTextFromFulfillmentStatus(getContext(),
                FulfillmentStatus.DELIVERING, ServiceType.FOOD, shippingMode));
        statusImageView.setImageResource(OrderFulfillmentUtils.getStatusTrackerImgResid(newStatus, ServiceType.FOOD, shippingMode));
        // The first step reads confirming only while processStatus is 0; any later code shows
        // order placed.
        orderStatusConfirmedTextView.setText(processStatus == 0
                ? R.string.order_status_confirming
                : R.string.order_placed);

        labelCompletedOrders.setText(ShippingMode.CLICK_AND_COLLECT == shippingMode ? R.string.food_pickup_tracking_complete_label: R.string.completed_orders);
    }

    /**
     * Shows the rate button while an assigned bee has not been rated yet.
     */
    private void updateRateButtonVisibility(OrderFulfillmentConsumer fulfillmentConsumer) {
        Bee shopperBee = fulfillmentConsumer.getShopperBee();
        Bee deliveryBee = fulfillmentConsumer.getDeliveryBee();
        boolean alreadyRatedShopper = shopperBee == null || fulfillmentConsumer.getBeeRating(shopperBee.getId()) > 0.0f;
        boolean alreadyRatedDelivery = deliveryBee == null || fulfillmentConsumer.getBeeRating(deliveryBee.getId()) > 0.0f;
        if (alreadyRatedShopper && alreadyRatedDelivery) {
            statusViewHolder.rateButton.setVisibility(View.GONE);
        } else {
            statusViewHolder.rateButton.setVisibility(View.VISIBLE);
            // Replaces any earlier listener, so the click always opens rating for the latest
            // fulfillment.
            statusViewHolder.rateButton.setOnClickListener(v -> openRatingScreen(fulfillmentConsumer, v));
        }
    }

    private void openRatingScreen(OrderFulfillmentConsumer fulfillmentConsumer, View v) {
        // The analytics event is recorded before the rating activity starts.
        AnalyticsHandler.getInstance().trackRateThisOrder("Rate This Order",
                fulfillmentConsumer.getBrandName(), fulfillmentConsumer.getId());
        Intent intent = OrderRatingActivity.createIntent(getContext(), fulfillmentConsumer);
        getContext().startActivity(intent);
    }

    /**
     * Progress values are fractions turned into percentages with at most two decimals. Example:
     * speed 40, current 0.25 and target 0.5 give "40 KM/H", a line break, then "25% /
     * 50%(Current/Target)".
     */
    public void setDebugPhantomDriverInfo(int speed, float currentProgress, float targetProgress) {
        DecimalFormat decimalFormatter = new DecimalFormat("###.##");
        String formattedCurrentProgress = decimalFormatter.format(currentProgress * 100);
        String formattedTargetProgress = decimalFormatter.format(targetProgress * 100);

        String phantomDriverText = String.format("%1$s KM/H \n%2$s%% / %3$s%%(Current/Target)",
                speed,
                formattedCurrentProgress,
                formattedTargetProgress);

        statusViewHolder.debugPhantomDriverInfo.setText(phantomDriverText);
    }

    public void showPhantomDriverInfo() {
        statusViewHolder.debugPhantomDriverInfo.setVisibility(View.VISIBLE);
    }

    public void hidePhantomDriverInfo() {
        statusViewHolder.debugPhantomDriverInfo.setVisibility(View.GONE);
    }

    /**
     * Text is set before the prompt is shown, so it never appears with stale ETA text.
     */
    public void showNonGPSPrompt(String etaText) {
        statusViewHolder.etaTextView.setText(etaText);
        statusViewHolder.nonGPSPromptView.setVisibility(View.VISIBLE);
    }

    public void hideNonGPSPrompt() {
        statusViewHolder.nonGPSPromptView.setVisibility(View.GONE);
    }

    /**
     * Fields stay package-private so the binding class can assign them. The constructor fills them
     * from the given root, which here is contentContainer.
     */
    static class FoodStatusViewHolder {
        @BindView(R.id.circle_time_view)
        CircleTimeView circleTimeView;

        @BindView(R.id.circle_time_description)
        TextView circleTimeDescription;

        @BindView(R.id.circle_time_container)
        ViewGroup circleTimeContainer;

        @BindView(R.id.order_status_single_description)
        TextView singleDescription;

        @BindView(R.id.order_status_single_description_content)
        TextView singleDescriptionContent;

        @BindView(R.id.store_banner)
        ImageView storeBanner;

        @BindView(R.id.map_fragment_container)
        FrameLayout mapContainer;

        @BindView(R.id.debug_phantomdriver_info)
        TextView debugPhantomDriverInfo;

        @BindView(R.id.rate_order_button)
        View rateButton;

        @BindView(R.id.normal_status_container)
        ViewGroup normalStatusContainer;

        @BindView(R.id.qrcode_container)
        ViewGroup qrcodeContainer;

        @BindView(R.id.qr_code_image)
        ImageView qrCodeImageView;

        @BindView(R.id.order_detail_status_qrcode_title)
        TextView statusTitle;

        @BindView(R.id.order_detail_status_qrcode_description)
        TextView statusDescription;

        @BindView(R.id.nongps_prompt_layout)
        View nonGPSPromptView;

        @BindView(R.id.eta_text)
        TextView etaTextView;

        public FoodStatusViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }

    }


}
