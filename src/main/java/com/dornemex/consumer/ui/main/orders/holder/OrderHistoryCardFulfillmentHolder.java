/*
 * Renders one fulfillment row of an order history card and opens that fulfillment's detail screen
 * when the row is tapped. bind takes the order from the adapter item and uses the item's index to
 * pick the same position from the order's brand list, fulfillments and product images, so those
 * lists are expected to line up. It fills the brand label, a status line and up to four
 * thumbnails, then stores the fulfillment id as the container's tag. The click handler reads that
 * tag and the stored order back to build the detail intent. The nested ItemDecoration spaces the
 * rows and draws dividers between them.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryCardAdapter;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.FulfillmentTypeStatus;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.ProductImage;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

public class OrderHistoryCardFulfillmentHolder extends BaseRecyclerViewHolder<OrderHistoryCardAdapter.Item> {

    private static final String TAG = OrderHistoryCardFulfillmentHolder.class.getSimpleName();
    @BindView(R.id.brand_name)
    TextView brandNameText;
    @BindView(R.id.order_status)
    TextView orderStatusText;
    @BindView(R.id.more)
    TextView moreTextView;
    @BindView(R.id.more_container)
    View moreLayout;
    @BindView(R.id.fulfillment_container)
    View fulfillmentContainer;
    @BindViews({R.id.image1, R.id.image2, R.id.image3, R.id.image4})
    List<ImageView> productImageViews;
    /**
     * Set on each bind and read by the click handler to find the tapped fulfillment; stays null
     * until bind has run with a non-null item and context.
     */
    private Order order;

    public OrderHistoryCardFulfillmentHolder(ViewGroup parent) {
        super(R.layout.item_order_history_fulfillment, parent);
        // Binds the annotated fields and the click method to itemView, so bind and
        // onFulfillmentClick depend on the constructor doing this first.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(OrderHistoryCardAdapter.Item item) {
        Context context = getContext();
        // Nothing is changed for a null item or a null context, so the views keep whatever the
        // previous binding put in them.
        if (item == null || context == null) {
            return;
        }
        order = item.getOrder();
        // A drop-off fulfillment in scan-and-go mode adds the localized scan-and-go label in
        // parentheses after the brand name, so brand "X" becomes "X (label)".
        if (item.getDropOffOrderFulfillment() != null
                && item.getDropOffOrderFulfillment().getShippingMode() == ShippingMode.SCAN_AND_GO) {
            brandNameText.setText(item.getOrder().getBrandList().get(item.getIndex()) + " (" + context.getString(R.string.scan_and_go) + ")");
        } else {
            brandNameText.setText(item.getOrder().getBrandList().get(item.getIndex()));
        }

        // The laundry status combines the pick-up and drop-off fulfillments. A missing one is only
        // logged, and its title reaches FulfillmentStatus.fromTitle as null, so the status text is
        // still set.
        if (Session.getInstance().isLaundry()) {
            String pickUpStatusTitle =
                    item.getPickUpOrderFulfillment() == null ? null : item.getPickUpOrderFulfillment().getFulfillmentStatus();
            if (pickUpStatusTitle == null) {
                LogUtils.e(TAG, "Order " + order.getOrderNumber() + " has no pick up fulfilment!");
            }

            String dropOffStatusTitle =
                    item.getDropOffOrderFulfillment() == null ? null : item.getDropOffOrderFulfillment().getFulfillmentStatus();
            if (dropOffStatusTitle == null) {
                LogUtils.e(TAG, "Order " + order.getOrderNumber() + " has no drop off fulfilment!");
            }

            orderStatusText
                    .setText(OrderFulfillmentUtils.getLaundryOrderStatusTextFromFulfillmentStatus(getContext(), FulfillmentStatus.fromTitle(pickUpStatusTitle), FulfillmentStatus.fromTitle(dropOffStatusTitle)));
        } else {
            // Outside laundry, the status comes from the fulfillment at the item's index,
            // formatted with the session's current service type and that fulfillment's shipping
            // mode.
            OrderFulfillment fulfillment = item.getOrder().getOrderFulfillments().get(item.getIndex());
            FulfillmentStatus fulfillmentStatus = FulfillmentStatus.fromTitle(fulfillment.getFulfillmentStatus());
            orderStatusText.setText(
                    OrderFulfillmentUtils.getOrderStatusTextFromFulfillmentStatus(getContext(), fulfillmentStatus, Session.getInstance().getCurrentServiceType(),
                            fulfillment.getShippingMode()));
            FulfillmentTypeStatus shopperStatus = fulfillment.getShopperStatusEnum();
            // Overrides the text just set: a click-and-collect fulfillment whose shopper status is
            // UNCOLLECTED shows the uncollected tag instead.
            if (ShippingMode.CLICK_AND_COLLECT == fulfillment.getShippingMode() && FulfillmentTypeStatus.UNCOLLECTED == shopperStatus) {
                orderStatusText.setText(context.getString(R.string.food_pickup_tracking_uncollected_tag));
            }
        }
        ProductImage productImage = item.getOrder().getProductImages().get(item.getIndex());
        // A null image list counts as zero images, which hides the overflow label and makes every
        // thumbnail invisible below.
        int imageSize = productImage.getImages() == null ? 0 : productImage.getImages().size();
        // With four image views, 6 images show the first four plus a "more" label for 6 - 4 = 2; 4
        // or fewer images hide the label.
        if (imageSize <= productImageViews.size()) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            moreTextView.setText(
                    String.format(getContext().getString(R.string.more_items), String.valueOf(imageSize - productImageViews.size())));
        }
        for (int i = 0; i < productImageViews.size(); i++) {
            ImageView productImageView = productImageViews.get(i);

            // Slots beyond the image count become INVISIBLE rather than GONE, so they keep their
            // space. An empty URL loads the placeholder directly; otherwise the placeholder shows
            // while loading and again on error.
            if (productImage.getImages() != null && i < productImage.getImages().size()) {
                productImageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(productImage.getImages().get(i))) {
                    ImageHandlerV2.getInstance().with(getContext()).load(ResourceUtils.getProductImagePlaceHolderResId())
                            .into(productImageView);
                } else {
                    ImageHandlerV2.getInstance()
                            .with(getContext())
                            .loadImage(productImage.getImages().get(i), ResourceUtils.getProductImagePlaceHolderResId())
                            .onError(ResourceUtils.getProductImagePlaceHolderResId())
                            .into(productImageView);
                }
            } else {
                productImageView.setVisibility(View.INVISIBLE);
            }
        }

        // The fulfillment id is kept on the clickable container because the holder stores only the
        // order, and the click handler needs to know which fulfillment this row shows.
        fulfillmentContainer.setTag(item.getOrder().getOrderFulfillments().get(item.getIndex()).getId());
    }

    @OnClick(R.id.fulfillment_container)
    public void onFulfillmentClick(View view) {
        if (getContext() == null || order == null) {
            return;
        }
        // Unboxes the tag written in bind, so the container must have been bound before it can be
        // clicked.
        int fulfillmentId = (int) view.getTag();
        OrderFulfillment orderFulfillment = findFulfillmentById(order.getOrderFulfillments(), fulfillmentId);
        String brandId = "";
        String storeId = "";
        // If the id is not found in the order, or the fulfillment has no brand, the detail screen
        // opens with empty brand and store ids and REGULAR shipping mode.
        ShippingMode shippingMode = ShippingMode.REGULAR;
        if (orderFulfillment != null && orderFulfillment.getBrand() != null) {
            brandId = orderFulfillment.getBrand().getId();
            storeId = orderFulfillment.getBrand().getStoreId();
            shippingMode = orderFulfillment.getShippingMode();
        }
        view.getContext().startActivity(OrderFulfillmentDetailsActivity.newIntent(getContext(), order.getId(), fulfillmentId, brandId, storeId, shippingMode));

    }

    /**
     * Linear scan that returns the first fulfillment whose id equals the given int, or null when
     * none does.
     */
    private OrderFulfillment findFulfillmentById(List<OrderFulfillment> orderFulfillments, int fulfillmentId) {
        for (OrderFulfillment orderFulfillment : orderFulfillments) {
            if (orderFulfillment.getId().equals(fulfillmentId)) {
                return orderFulfillment;
            }
        }
        return null;
    }

    /**
     * Gives each row except the first and last adapter positions a top gap the height of the
     * divider, and paints the divider under the attached child views.
     */
    public static final class ItemDecoration extends RecyclerView.ItemDecoration {
        // Drawable used to paint the divider between items
        private Drawable divider;

        public ItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // we skip the first and the last item
            if (parent.getChildAdapterPosition(view) == 0 ||
                    parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                return;
            }

            // The gap equals the drawable's intrinsic height, the same height onDraw paints.
            int dividerHeight = divider.getIntrinsicHeight();
            outRect.top = dividerHeight;
        }


        @Override
        public void onDraw(final Canvas canvas, RecyclerView parent, RecyclerView.State state) {

            // dividerRight is passed to setBounds as the left edge and dividerLeft as the right
            // edge. The divider therefore runs from the left padding plus the xlarge dimension to
            // the width minus the right padding.
            int dividerLeft = parent.getWidth() - parent.getPaddingRight();
            int dividerRight = parent.getPaddingLeft() + parent.getContext().getResources().getDimensionPixelSize(R.dimen.xlarge);
            int childCount = parent.getChildCount();

            // Draws under every attached child except the last two, and draws nothing with two or
            // fewer children. Each divider starts at the child's bottom plus its bottom margin.
            for (int i = 0; i < childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(dividerRight, dividerTop, dividerLeft, dividerBottom);
                divider.draw(canvas);
            }
        }
    }
}
