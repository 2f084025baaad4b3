/*
 * Provides the shared base for payment screens: it inflates the subclass layout, binds views,
 * toggles a loading overlay, shows error alerts and runs a one-minute payment timeout. Subclasses
 * call startPaymentTimeoutCheck when a payment begins and stopPaymentTimeoutCheck when it
 * resolves. If the timer fires first, the fragment asks the order service for orders and tells the
 * Listener whether the first one was created in the last two minutes. The listener field is the
 * only channel back to the host; when it is null, timeout results are dropped.
 */
package com.dornemex.consumer.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public abstract class BasePaymentFragment extends BaseFragment {

    public Listener listener;

    /**
     * Bound with findViewById rather than a required lookup, so it stays null when the subclass
     * layout has no loading_container_1.
     */
    @BindView(R.id.loading_container_1)
    @Nullable
    protected View loadingContainer1;

    /**
     * Created on the thread that builds the fragment, so the timeout Runnable is posted to that
     * thread's looper.
     */
    private final Handler handler = new Handler();

    protected static final String EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD";

    private static final long PAYMENT_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Defaults to false and is only stored and exposed here, through the getter and setter below.
     */
    private boolean justReturnPaymentDeviceInfo = false;

    @LayoutRes
    protected abstract int getContentView();

    protected void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        void onPaymentAuthorized();

        void onPaymentDeviceInfo(String encryptedCardNumber, String expiryMonthYear);

        void onPaymentTimeout(boolean showConfirmationDialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getContentView(), container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    public void showLoading() {
        if (!isSafe()) {
            return;
        }

        loadingContainer1.setVisibility(View.VISIBLE);
    }

    protected void showErrorDialog(@StringRes int titleId) {
        // A titleId of 0 means there is no message, so nothing is shown.
        if (!isSafe() || titleId == 0) {
            return;
        }

        DialogUtils.showAlertDialog(getActivity(), getString(titleId));
    }

    public void dismissLoading() {
        loadingContainer1.setVisibility(View.GONE);
    }

    protected void startPaymentTimeoutCheck() {
        // Removing any pending check first makes repeated calls restart the one-minute window
        // instead of queuing several checks.
        handler.removeCallbacks(paymentTimeoutCheck);

        handler.postDelayed(paymentTimeoutCheck, PAYMENT_TIMEOUT_MILLIS);
    }

    protected void stopPaymentTimeoutCheck() {
        handler.removeCallbacks(paymentTimeoutCheck);
    }

    private Runnable paymentTimeoutCheck = new Runnable() {
        @Override
        public void run() {
            // Runs once the delay elapses. It queries orders for the current service type across
            // the regular, merchant-delivery and click-and-collect shipping modes.
            ApplicationEx.getInstance().getNetworkService().getOrderService()
                    .getOrdersObs(Session.getInstance().getCurrentServiceType()
                            , 1
                            , Arrays.asList(ShippingMode.REGULAR.getModeTitle()
                                    , ShippingMode.MERCHANT_DELIVERY.getModeTitle()
                                    , ShippingMode.CLICK_AND_COLLECT.getModeTitle()))
                    .subscribe(new Subscriber<ArrayList<Order>>() {
                        @Override
                        public void onCompleted() {
                            // no-op
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed lookup is reported as a timeout with no confirmation
                            // dialog.
                            LogUtils.e(TAG, e);

                            if (listener != null) {
                                listener.onPaymentTimeout(false);
                            }
                        }

                        @Override
                        public void onNext(ArrayList<Order> orders) {
                            handleOrders(orders);
                        }

                        public void handleOrders(ArrayList<Order> orders) {
                            Order order = null;
                            // Only the first order in the list is checked. A null or empty list
                            // leaves order null, which counts as not recent.
                            if (orders != null && !orders.isEmpty()) {
                                order = orders.get(0);
                            }

                            boolean orderWithin2Mins = isOrderRecent(order);

                            if (listener != null) {
                                listener.onPaymentTimeout(orderWithin2Mins);
                            }
                        }

                        private boolean isOrderRecent(Order order) {
                            // Passes a two-minute window (120000 ms) to DateUtils.isTimeWithin. A
                            // null order short-circuits to false without making that call.
                            return order != null && DateUtils.isTimeWithin(order.getCreatedAt(), TimeUnit.MINUTES.toMillis(2));
                        }
                    });
        }
    };

    public boolean isJustReturnPaymentDeviceInfo() {
        return justReturnPaymentDeviceInfo;
    }

    public void setJustReturnPaymentDeviceInfo(boolean justReturnPaymentDeviceInfo) {
        this.justReturnPaymentDeviceInfo = justReturnPaymentDeviceInfo;
    }

}
