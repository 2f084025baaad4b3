/*
 * Runs a reorder request, either for a whole order or for a single order item, through
 * OrderService using the session's cart token for the chosen service type. The listener shows a
 * loading dialog before the request and dismisses it when the request ends. It then receives
 * either a result message with a success flag or an error detail. Each path records analytics for
 * the click, for success, and for an HTTP 409 conflict, which is tracked as a different-address
 * case. The whole-order and single-item flows share result handling, and their error handlers
 * differ only in the analytics event they send.
 */
package com.dornemex.consumer.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.google.guava.compact.base.Optional;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.response.ReorderRequestResponse;
import com.dornemex.core.service.OrderService;

import java.net.HttpURLConnection;

public class ReorderController {
    private Session session;
    private OrderService orderService;
    private Listener listener;
    private AnalyticsHandler analyticsHandler;

    public interface Listener{
        void dismissLoadingDialog();
        void showLoadingDialog();
        void onHandleReorderResult(String message, String orderNumber, boolean isSuccess);
        void onHandleReorderError(String errorDetail);
    }

    public ReorderController(@NonNull Session session, @NonNull OrderService orderService,
                             @NonNull AnalyticsHandler analyticsHandler,
                             @NonNull Listener listener) {
        this.session = session;
        this.orderService = orderService;
        this.analyticsHandler = analyticsHandler;
        this.listener = listener;
    }

    /**
     * A null service type returns before the loading dialog is shown and before any analytics are
     * recorded.
     */
    public void startReorder(ReorderData reorderData, ServiceType serviceType) {
        if (serviceType == null) {
            return;
        }

        listener.showLoadingDialog();

        // type 0 reorders a whole order, type 1 a single order item
        if (reorderData.getType() == ReorderData.TYPE_REORDER) {
            reorder(reorderData.getOrderNumber(), reorderData.getOrderId(), session.getServiceCartToken(serviceType));
        } else if (reorderData.getType() == ReorderData.TYPE_ITEM_REORDER) {
            reorderItem(reorderData.getOrderItemId(), reorderData.getOrderNumber(), reorderData.getOrderId(), session.getServiceCartToken(serviceType));
        }
    }
    
    private void reorder(String orderNumber, String orderId, String cartToken) {

        analyticsHandler.trackReorderClick(orderId);
        // Both the success and the error callback dismiss the loading dialog first, so it closes
        // on either outcome of the request.
        orderService.reorderObs(orderId, cartToken)
                .subscribe(reorderRequestResponse -> {
                    listener.dismissLoadingDialog();
                    analyticsHandler.trackReorderSuccess(orderId);
                    handleReorderResult(reorderRequestResponse, orderNumber);
                }, throwable -> {
                    listener.dismissLoadingDialog();
                    handleReorderError(throwable, orderId);
                });
    }

    private void reorderItem(String orderItemId, String orderNumber, String orderId, String cartToken) {
        analyticsHandler.trackReorderByItemClick(orderId, orderItemId);
        orderService.reorderWithOrderItemIdObs(orderId, orderItemId, cartToken)
                .subscribe(reorderRequestResponse -> {
                    listener.dismissLoadingDialog();
                    analyticsHandler.trackReorderByItemSuccess(orderId, orderItemId);
                    handleReorderResult(reorderRequestResponse, orderNumber);
                }, throwable -> {
                    listener.dismissLoadingDialog();
                    handleReorderItemError(throwable, orderId, orderItemId);
                });
    }

    /**
     * Prefers the response's own message, then the status message, else null. For example, an
     * empty message with a status message of "Added" yields "Added".
     */
    private void handleReorderResult(ReorderRequestResponse response, String orderNumber) {
        String successMessage;
        if (!TextUtils.isEmpty(response.getMessage())) {
            successMessage = response.getMessage();
        } else if (response.getStatus()!=null && !TextUtils.isEmpty(response.getStatus().getMessage())) {
            successMessage = response.getStatus().getMessage();
        } else {
            successMessage = null;
        }
        listener.onHandleReorderResult(successMessage, orderNumber, isResponseOk(response));
    }

    private void handleReorderError(Throwable throwable, String orderId) {
        String errorMessage = null;
        // Only HBError supplies a status code and a usable message; any other throwable reaches
        // the listener with a null detail.
        if (throwable instanceof HBError) {
            Optional<Integer> statusCode = ((HBError) throwable).getErrorCode();

            // HTTP 409 (conflict) is tracked as a reorder to a different address.
            if (statusCode.isPresent() && statusCode.get() == HttpURLConnection.HTTP_CONFLICT) {
                analyticsHandler.trackReorderDifferentAddress(orderId);
            }
            // The message is kept only if it contains non-whitespace characters, so a message made
            // only of spaces is passed on as null.
            if (!TextUtils.isEmpty(throwable.getMessage()) && TextUtils.getTrimmedLength(throwable.getMessage()) > 0) {
                errorMessage = throwable.getMessage();
            }
        }
        listener.onHandleReorderError(errorMessage);
    }

    /**
     * Same steps as handleReorderError, but records the item-level conflict event, which includes
     * the order item id.
     */
    private void handleReorderItemError(Throwable throwable, String orderId, String orderItemId) {
        String errorMessage = null;
        if (throwable instanceof HBError) {
            Optional<Integer> statusCode = ((HBError) throwable).getErrorCode();

            if (statusCode.isPresent() && statusCode.get() == HttpURLConnection.HTTP_CONFLICT) {
                analyticsHandler.trackReorderByItemDifferentAddress(orderId, orderItemId);
            }
            if (!TextUtils.isEmpty(throwable.getMessage()) && TextUtils.getTrimmedLength(throwable.getMessage()) > 0) {
                errorMessage = throwable.getMessage();
            }
        }
        listener.onHandleReorderError(errorMessage);
    }

    /**
     * Counts as success when the response is null, reports ok, or has an empty message. Only a
     * response that is not ok and carries a message counts as a failure.
     */
    private boolean isResponseOk(ReorderRequestResponse response){
        return response == null || response.isOk() || TextUtils.isEmpty(response.getMessage());
    }

}
