/*
 * Hosts the React Native "OrdersEntryView" screen inside a fragment and keeps it in step with
 * native state. The newInstance factories store a service type and an optional habitat data type,
 * which onActivityCreated reads before starting the React app with session credentials, locale and
 * cart token as initial props. Later updates go to the JS side as events through the shared
 * HBReactInstanceManager: a cart refresh when onResume finds a new session cart token, an order
 * refresh on each new OrderMessageEvent, and fulfillment data on a sticky
 * OrderFulfillmentReloadEvent. Bus events arrive only between onStart and onStop. Reorders begin
 * in startReorder and end in one of the two reorder callbacks, which close the loading dialog and
 * show a message dialog.
 */
package com.dornemex.consumer.reactnative;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.ReorderController;
import com.dornemex.consumer.model.OrderFulfillmentReloadEvent;
import com.dornemex.consumer.model.OrderMessageEvent;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.main.orders.holder.OrderHistoryCardTotalHolder;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;
import com.dornemex.core.utils.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Display React Native Ordering
 */

public class RNOrdersTabFragment extends BaseFragment implements ReorderController.Listener, OrderHistoryCardTotalHolder.Listener {

    /**
     * Taken from the shared HBReactInstanceManager in onAttach, so it is already set when
     * onActivityCreated passes it to startReactApplication.
     */
    private ReactInstanceManager reactInstanceManager;
    /**
     * Cart token React last received, either as an initial prop or in an orderRefresh event;
     * refreshCartIfChanged compares the session's current token against it.
     */
    private String cartToken;
    /**
     * Order number and message text of the last OrderMessageEvent, joined together, used to drop
     * repeats; null until the first event arrives.
     */
    private String lastOrderMessage;
    @BindView(R.id.react_root_view)
    ReactRootView reactRootView;

    /**
     * Built during field initialization with this fragment as its Listener, so reorder outcomes
     * come back through onHandleReorderResult and onHandleReorderError.
     */
    private final ReorderController reorderController = new ReorderController(getSession(),
            ApplicationEx.getInstance().getNetworkService().getOrderService(),
            AnalyticsHandler.getInstance(), this);

    /**
     * Sets only "serviceType"; with no habitat data type in the arguments, loadOrdersView leaves
     * that prop out.
     */
    public static RNOrdersTabFragment newInstance(String serviceType) {
        RNOrdersTabFragment fragment = new RNOrdersTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("serviceType", serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    public static RNOrdersTabFragment newInstance(String serviceType, String habitatDataType) {
        RNOrdersTabFragment fragment = new RNOrdersTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("serviceType", serviceType);
        args.putSerializable("habitatDataType", habitatDataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        reactInstanceManager = HBReactInstanceManager.getInstance().getReactInstanceManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through a light, no-title-bar theme wrapped around the activity, so the layout
        // does not use the host activity's theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
        View view = inflater.inflate(R.layout.fragment_rn_order, container, false);
        // Fills reactRootView through the generated RNOrdersTabFragment_ViewBinding; this must
        // happen before loadOrdersView uses the field.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String serviceType = null;
        String habitatDataType = null;

        // Without arguments both values stay null: a null service type is still passed as a prop,
        // but a null or empty habitat data type is left out.
        Bundle args = getArguments();
        if (args != null) {
            serviceType = (args.getString("serviceType") != null) ? args.getString("serviceType") : null;
            habitatDataType = (args.getString("habitatDataType") != null) ? args.getString("habitatDataType") : null;
        }
        loadOrdersView(serviceType, habitatDataType);
    }

    private void loadOrdersView(String serviceType, String habitatDataType) {
        final String orderView = "OrdersEntryView";
        // Recording the token here sets the baseline for refreshCartIfChanged, so the onResume
        // that follows sends no refresh unless the session token has changed since.
        cartToken = getSession().getGroceriesCartToken();
        Bundle initialProperties = new Bundle();
        initialProperties.putString("locale", Utils.toLanguageTag(Locale.getDefault()));
        initialProperties.putString("habitatAccessToken", getSession().getHabitatAccessToken());
        initialProperties.putInt("habitatUserId", getSession().getHabitatUserId());
        initialProperties.putString("accessToken", getSession().getAccessToken());
        initialProperties.putString("countryCode", getSession().getCurrentCountryCode());
        initialProperties.putString("cartToken", cartToken);
        initialProperties.putString("serviceType", serviceType);
        initialProperties.putString("buildType", "production");
        if (!TextUtils.isEmpty(habitatDataType)) {
            initialProperties.putString("habitatDataType", habitatDataType);
        }
        // "OrdersEntryView" is the component name the JS bundle must register; the props bundle is
        // what the JS side receives at start.
        reactRootView.startReactApplication(reactInstanceManager, orderView, initialProperties);
    }

    @Override
    public void onHandleReorderError(String error) {
        // When isSafe is false, the method returns without dismissing the loading dialog or
        // showing a message.
        if (!isSafe()) {
            return;
        }
        dismissLoadingDialog();
        String defaultMsg = getString(R.string.something_went_wrong);
        // A null or empty error falls back to the generic "something went wrong" text.
        String refilledMessage = TextUtils.isEmpty(error) ? defaultMsg : error;
        requestSinglePermission(refilledMessage);
    }

    @Override
    public void onHandleReorderResult(String groceryCartToken, String orderId, boolean isCheckoutEnabled) {
        if (!isSafe()) {
            return;
        }
        dismissLoadingDialog();

        String defaultMsg = String.format(getString(R.string.reorder_success), orderId);
        // The success dialog shows the server's message when it sent one, and the formatted
        // success message otherwise.
        String refilledMessage = TextUtils.isEmpty(groceryCartToken) ? defaultMsg : groceryCartToken;
        requestSinglePermission(refilledMessage);
    }

    @Override
    public void startReorder(final String orderId, final String orderNumber, ServiceType serviceType) {
        // The loading dialog stays up until one of the two reorder callbacks dismisses it.
        showLoadingDialog();
        AnalyticsHandler.getInstance().trackYourOrdersAddAllToCartClick();
        reorderController.startReorder(new ReorderData(orderId, orderNumber), serviceType);
    }

    // Shows the given message in a simple dialog with an OK button
    private void requestSinglePermission(String message) {

        // Uses getContext() directly, so the callers' isSafe checks come first.
        SimpleHtmlDialogBuilder dialogBuilder = new SimpleHtmlDialogBuilder(getContext());

        dialogBuilder.setMessage(message);

        dialogBuilder.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        // No click listener is given, so the OK button only closes the dialog.
        dialogBuilder.setPositiveButton(R.string.ok, null);

        dialogBuilder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a cart changed on another screen is sent to React when the user
        // returns here.
        refreshCartIfChanged();
        AnalyticsHandler.getInstance().trackScreenYourOrders(Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check prevents double registration, and registerSticky delivers the
        // most recent sticky event right away, so a reload posted while this fragment was stopped
        // still arrives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unmounts the React tree before the view is destroyed; the null check covers a view that
        // was never bound.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        super.onDestroyView();
    }

    public void onEventMainThread(@NonNull OrderFulfillmentReloadEvent event) {
        LogUtils.d(TAG, "orderFulfillmentReloadEvent received");
        // Removing the sticky event stops it from being delivered again at the next registerSticky
        // in onStart.
        EventBus.getDefault().removeStickyEvent(event);
        sendFulfillmentChanged(event);
    }

    public void onEventMainThread(@NonNull OrderMessageEvent event) {
        if (!isDuplicateMessage(event)) {
            LogUtils.d(TAG, "orderMessageEvent received");
            sendOrderRefreshEvent();
        }
    }

    private boolean isDuplicateMessage(@NonNull OrderMessageEvent event) {
        // Example: order number "A12" with message "Ready" gives "A12Ready". The same pair again
        // is dropped, but a new message for the same order passes. Only the last key is kept, so
        // the sequence A, B, A sends three refreshes.
        String message = String.format("%s%s", event.getOrderNumber(), event.getMessage());

        if (message.equals(lastOrderMessage)) {
            return true;
        } else {
            lastOrderMessage = message;
            return false;
        }
    }

    private void refreshCartIfChanged() {
        final String newCartToken = getSession().getGroceriesCartToken();
        // An empty session token never triggers a refresh, even when it differs from the stored
        // one.
        if (!TextUtils.isEmpty(newCartToken) && !newCartToken.equals(cartToken)) {
            // The event is sent after cartToken is updated, so it carries the new token.
            cartToken = newCartToken;
            sendCartRefreshEvent();
        }
    }

    private void sendCartRefreshEvent() {
        WritableMap refreshEvent = Arguments.createMap();
        refreshEvent.putString("serviceType", getSession().getCurrentServiceType().getValue());
        refreshEvent.putString("cartToken", cartToken);
        HBReactInstanceManager.getInstance().sendEvent("orderRefresh", refreshEvent);
    }

    private void sendOrderRefreshEvent() {
        // Sends the event with no payload, unlike sendCartRefreshEvent, which uses the same
        // "orderRefresh" name with a service type and cart token.
        HBReactInstanceManager.getInstance().sendEvent("orderRefresh");
    }

    private void sendFulfillmentChanged(@NonNull OrderFulfillmentReloadEvent event) {
        final String orderId = event.getOrderId();
        final String serviceTypeStr = event.getServiceType().getValue();
        final List<OrderFulfillmentConsumer> orderFulfillmentConsumers = event.getOrderDetailConsumer().getOrderFulfillments();

        // Sends nothing when the order id or the event's service type is empty, or when there are
        // no fulfillments.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(serviceTypeStr) || orderFulfillmentConsumers == null || orderFulfillmentConsumers.isEmpty()) {
            return;
        }

        WritableMap eventMap = Arguments.createMap();
        eventMap.putString("orderId", orderId);
        eventMap.putString("serviceType", getSession().getCurrentServiceType().getValue());
        // The fulfillment list is sent as a JSON string, so the JS side must parse it.
        eventMap.putString("orderFulfillments", JsonUtils.getInstance().toJson(orderFulfillmentConsumers));

        HBReactInstanceManager.getInstance().sendEvent("orderFulfillmentChanged", eventMap);
    }
}
