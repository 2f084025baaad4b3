/*
 * Renders one tracker row for an offline groceries order. bind reads the drop-off fulfillment and
 * ranks its status with OrderFulfillmentUtils.getFulfillmentStatusPrecedence for the groceries
 * service type, then picks one of two layouts. In the pickup branch the banner is hidden, the QR
 * code is loaded and the title carries the order number. In every other case, including a missing
 * drop-off, the banner shows, the QR view is gone and the processing texts are used. The QR bitmap
 * is fetched through RxUtils.applyIoMainSchedulers, and only after the image view has been laid
 * out.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.QRCodeUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

public class GroceriesOfflineStatusHolder extends BaseRecyclerViewHolder<OrderFulfillmentDetailsAdapter.Item.GroceriesOfflineStatusTracker> {

    /**
     * Simple class name, used as the log tag for errors from the QR fetch.
     */
    private static final String logTag = GroceriesOfflineStatusHolder.class.getSimpleName();

    @BindView(R.id.banner)
    ImageView banner;

    @BindView(R.id.qr_code_image)
    ImageView qrCodeImageView;

    @BindView(R.id.order_detail_status_qrcode_title)
    TextView statusTitle;

    @BindView(R.id.order_detail_status_qrcode_description)
    TextView statusDescription;

    public GroceriesOfflineStatusHolder(ViewGroup parent) {
        super(R.layout.item_groceries_offline_tracker, parent);
    }

    @Override
    public void bind(OrderFulfillmentDetailsAdapter.Item.GroceriesOfflineStatusTracker data) {
        OrderFulfillmentConsumer dropOffOrder = data.getDropOffOrderFulfillmentConsumer();
        // With no drop-off there is no status to rank, so 0 is passed, which falls into the
        // default branch of updateStatusText.
        if (dropOffOrder == null) { // drop off not created
            setBannerVisible(true);
            showQrCode(data.getQRCodeToken(), false);
            updateStatusText(0, null);
            return;
        }
        // The final true argument differs from GroceriesStatusHolder, which passes false for the
        // same kind of status. The case labels here must stay in step with those in
        // updateStatusText, or the QR code and the texts disagree.
        int status = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(dropOffOrder.getFulfillmentStatusType(), ServiceType.GROCERIES, true);
        switch (status) {
            // ready for pickup: show the QR code
            case 6:
            case 4:
                setBannerVisible(false);
                showQrCode(data.getQRCodeToken(), true);
                // Only this branch reads the order number, so getOrderDetailConsumer() is
                // dereferenced only for statuses 6 and 4.
                updateStatusText(status, data.getOrderDetailConsumer().getOrderNumber());
                break;
            default:
                setBannerVisible(true);
                showQrCode(data.getQRCodeToken(), false);
                updateStatusText(status, null);
                break;
        }
    }

    private void setBannerVisible(boolean visible) {
        banner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showQrCode(String qrCodeToken, boolean show) {
        if (show) {
            // The view must be VISIBLE before the post, since a GONE view is never laid out and
            // would still report width 0 when loadQrCode runs.
            qrCodeImageView.setVisibility(View.VISIBLE);
            // view is not drawn so its width is empty
            qrCodeImageView.post(() -> loadQrCode(qrCodeToken));
        } else {
            qrCodeImageView.setVisibility(View.GONE);
        }
    }

    private void loadQrCode(String qrCodeToken) {
        // The bitmap is requested at the view's measured width so the code fills the image view. A
        // failure is only logged and leaves the current image in place.
        QRCodeUtils.fetchQRCode(qrCodeToken, qrCodeImageView.getWidth())
                   .compose(RxUtils.applyIoMainSchedulers())
                   .subscribe(this::setQrBitmap, GroceriesOfflineStatusHolder::logError);
    }

    private void setQrBitmap(Bitmap bitmap) {
        qrCodeImageView.setImageBitmap(bitmap);
    }

    private static void logError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
    }

    /**
     * Uses the same precedence values as bind. The pickup title is a format string filled with
     * orderNumber, which bind passes as null only on the default branch, where it is not used.
     */
    private void updateStatusText(int status, String orderNumber) {
        switch (status) {
            // ready for pickup
            case 6:
            case 4:
                statusTitle.setText(getContext().getString(R.string.offline_order_ready_for_pickup_title, orderNumber));
                statusDescription.setText(R.string.offline_order_ready_for_pickup_description);
                break;
            default:
                statusTitle.setText(R.string.groceries_offline_order_processing_title);
                statusDescription.setText(R.string.groceries_offline_order_processing_description);
                break;
        }
    }
}
