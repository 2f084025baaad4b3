/*
 * Shows the user's order history as a paged list with a loading footer, pull-to-refresh and an
 * empty state, and lets a past order be added to the cart again. A presenter chosen in
 * onViewCreated loads pages and hands them back through setAdapterItems, clearAdapterItems and the
 * other view callbacks. The scroll listener and swipe refresh ask for more pages. The adapter and
 * its single footer item are fields, so the list contents outlive the view, and
 * refreshIfServiceChanged reloads only when the list is empty or the session's service type has
 * changed. EventBus order events trigger refreshes between onStart and onStop, and live chat
 * appears only while some listed order is unfinished.
 */
package com.dornemex.consumer.ui.main.orders;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.ReorderController;
import com.dornemex.consumer.model.OrderFulfillmentReloadEvent;
import com.dornemex.consumer.model.OrderMessageEvent;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.PageableBasePresenter;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.consumer.ui.main.orders.holder.OrderHistoryCardTotalHolder;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrdersTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ReorderController.Listener, OrderHistoryView, OrderHistoryCardTotalHolder.Listener {

    public interface Listener {
        void onStartShopping();
    }

    /**
     * Receives the empty-state shop button tap; it is set through setListener and cleared in
     * onDestroy.
     */
    private Listener listener;

    /**
     * Created with the fragment rather than with the view, so its items survive view recreation
     * and feed the reuse check in refreshIfServiceChanged.
     */
    private final OrderHistoryAdapter orderAdapter = new OrderHistoryAdapter(this);
    /**
     * A single footer instance is moved to the end of the list after each change, so its status is
     * the one load-more indicator.
     */
    private final OrderHistoryAdapter.Footer footer = new OrderHistoryAdapter.Footer();
    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreListener loadMoreListener;

    private final ReorderController reorderController;

    private PageableBasePresenter presenter;

    /**
     * Service type that the current list contents were loaded for.
     */
    private ServiceType serviceType;

    /**
     * Key of the last handled OrderMessageEvent, used by isDuplicateEvent.
     */
    private String lastOrderMessage;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.empty_order)
    View emptyOrderView;

    @BindView(R.id.iv_empty_cart)
    ImageView emptyImageview;

    @BindView(R.id.tv_empty_cart)
    TextView emptyCartTextview;

    @BindView(R.id.tv_cart_empty_remarks)
    TextView emptyRemarkTextView;

    @BindView(R.id.shop)
    Button shopButton;


    /**
     * Builds the reorder controller once per fragment instance with this fragment as its listener,
     * so reorder outcomes arrive in onHandleReorderError and onHandleReorderResult.
     */
    public OrdersTabFragment() {
        // Required empty public constructor
        reorderController = new ReorderController(
                getSession(),
                ApplicationEx.getInstance().getNetworkService().getOrderService(),
                AnalyticsHandler.getInstance(),
                this);
    }


    public static OrdersTabFragment newInstance() {
        return new OrdersTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders_tab_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        setupToolbar();

        OrderService orderService = ApplicationEx.getInstance().getNetworkService().getOrderService();
        // Habitat sessions list orders through HabitatOrderListPresenter, which also uses the
        // habitat service. Every other session gets an OrderHistoryPresenter fixed to the service
        // type current at this moment.
        if (getSession().isHabitat()) {
            presenter = new HabitatOrderListPresenter(this, ApplicationEx.getInstance().getNetworkService().getOrderService(),
                    ApplicationEx.getInstance().getNetworkService().getHabitatService(), getSession());
        } else {
            presenter = new OrderHistoryPresenter(this, orderService, Session.getInstance().getCurrentServiceType());
        }
        layoutManager = new LinearLayoutManager(getContext());
        // The scroll listener supplies the next page number, and resetPage on page-1 results
        // restarts its count.
        loadMoreListener = new RecyclerViewLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }
        };

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(orderAdapter);

        // Runs last because loadPage needs the presenter, the adapter and the recycler view
        // already set up.
        refreshIfServiceChanged();
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().setToolbarTitle(R.string.action_your_orders, true);
        getToolbarView().show();
    }

    private void setupEmptyView() {
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStartShopping();
            }
        });
        if (Session.getInstance().isLaundry()) {
            emptyImageview.setImageResource(R.drawable.ic_laundry_order_empty);
            emptyCartTextview.setText(R.string.laundry_order_empty);
            emptyRemarkTextView.setText(R.string.laundry_order_empty_remarks);
            shopButton.setText(R.string.laundry_order_empty_add);
        } else if (Session.getInstance().isFood()) {
            emptyImageview.setImageResource(R.drawable.ic_food_order_empty);
            emptyCartTextview.setText(R.string.food_order_empty);
            emptyRemarkTextView.setText(R.string.food_order_empty_remarks);
            shopButton.setText(R.string.food_order_empty_add);
        }
        emptyOrderView.setVisibility(View.VISIBLE);
    }

    private void refreshIfServiceChanged() {
        // Example: coming back with 10 orders loaded and the same service type returns here and
        // keeps them. An empty adapter or a different service type stores the new type and loads
        // page 1.
        if (orderAdapter.getItemCount() > 0 && serviceType == getSession().getCurrentServiceType()) return;
        serviceType = getSession().getCurrentServiceType();
        loadPage(1);
    }

    private void loadPage(int page) {
        footer.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADING);
        // Removing before adding keeps exactly one footer at the end, even when it was already in
        // the list.
        orderAdapter.removeItem(footer);
        orderAdapter.addItem(footer);
        // The notify is posted instead of run at once, since loadPage can be called from inside
        // the RecyclerView scroll callback.
        recyclerView.post(orderAdapter::notifyDataSetChanged);
        presenter.refresh(page);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onHandleReorderError(String errorMsg) {
        // Returns without any UI work when isSafe reports false.
        if (!isSafe()) {
            return;
        }
        dismissLoadingDialog();
        String defaultErrorMsg = getString(R.string.something_went_wrong);
        // A null or empty message from the controller falls back to the generic error string.
        showMessageDialog(TextUtils.isEmpty(errorMsg) ? defaultErrorMsg : errorMsg);
    }

    @Override
    public void onHandleReorderResult(String errorMsg, String orderNumber, boolean success) {
        if (!isSafe()) {
            return;
        }
        dismissLoadingDialog();
        // With no error message, the reorder_success text is shown with the order number filled
        // in; a non-empty errorMsg replaces it.
        String defaultMessage = String.format(getString(R.string.reorder_success), orderNumber);
        showMessageDialog(TextUtils.isEmpty(errorMsg) ? defaultMessage : errorMsg);
    }


    @Override
    public void startReorder(String orderId, String orderNumber, ServiceType serviceType) {
        // The loading dialog opened here is dismissed by whichever reorder callback fires.
        showLoadingDialog();
        AnalyticsHandler.getInstance().trackYourOrdersAddAllToCartClick();
        reorderController.startReorder(new ReorderData(orderId, orderNumber), serviceType);
    }

    private void showMessageDialog(String message) {
        SimpleHtmlDialogBuilder dialog = new SimpleHtmlDialogBuilder(getContext());
        dialog.setMessage(message);
        dialog.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    @Override
    public void setAdapterItems(List<OrderHistoryAdapter.Item> items, int page) {
        // Page 1 means a fresh load: paging restarts, old rows including the footer are cleared,
        // and the list jumps to the top.
        if (page == 1) {
            loadMoreListener.resetPage();
            orderAdapter.clearItems();
            recyclerView.scrollToPosition(0);
            // An empty first page shows the empty state and returns before the footer is re-added,
            // which leaves the adapter with zero items.
            if (items == null || items.isEmpty()) {
                setupEmptyView();
                orderAdapter.notifyDataSetChanged();
                swipeRefreshLayout.stopRefreshing();
                return;
            }
        }

        // Measured before the new items are added, so it describes the rows already present,
        // footer included. It is true when the first and last adapter rows are both fully on
        // screen.
        boolean allItemShowedInScreen = layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                && layoutManager.findLastCompletelyVisibleItemPosition() == (orderAdapter.getItemCount() - 1);

        // no more data: mark the footer accordingly
        if (orderAdapter.getItemCount() > 0 && (items == null || items.isEmpty()) && !allItemShowedInScreen) {
            // Example: with 20 orders and the footer listed, page 3 comes back empty while the
            // list is longer than the screen, so the footer turns to no-more. If everything
            // already fits on screen, or on a fresh page 1 where the adapter was just cleared, it
            // stays loaded instead.
            footer.getFooter().setStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
        } else {
            footer.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADED);
        }

        orderAdapter.addItems(items);

        orderAdapter.removeItem(footer);
        orderAdapter.addItem(footer);
        // The listener is replaced on each call; tapping the last row while the footer says
        // no-more scrolls smoothly back to the top.
        orderAdapter.setOnClickListener(position -> {
            if (position == (orderAdapter.getItemCount() - 1) && footer.getFooter().getStatus() == LoadMoreFooter.Status.STATUS_NO_MORE) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        orderAdapter.notifyDataSetChanged();

        boolean hasOrdersInProgress = false;
        // Scans every row, not just the new page, and stops at the first created order whose
        // status is not finished.
        for (OrderHistoryAdapter.Item item : orderAdapter.getItems()) {
            if (item instanceof OrderHistoryAdapter.CreatedOrder) {
                if (!OrderStatus.isOrderFinished(((OrderHistoryAdapter.CreatedOrder) item).getOrder().getStatus())) {
                    hasOrdersInProgress = true;
                    break;
                }
            }
        }

        if (hasOrdersInProgress) {
            showLiveChat();
        } else {
            hideLiveChat();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter for page 1 directly and skips loadPage's footer
        // update.
        presenter.refresh(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenYourOrders(
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.subscribe();
        // registerSticky also delivers sticky events posted earlier, such as a pending
        // OrderFulfillmentReloadEvent. The isRegistered check prevents a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Order events posted while the fragment is stopped are not received, apart from sticky
        // ones replayed on the next onStart.
        EventBus.getDefault().unregister(this);
        presenter.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void showLoadingView() {
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        swipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void refreshEmptyView() {
        // The footer counts as an item, so the empty view shows only when the adapter holds
        // nothing at all.
        if (orderAdapter.getItemCount() == 0) {
            emptyOrderView.setVisibility(View.VISIBLE);
        } else {
            emptyOrderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearAdapterItems() {
        loadMoreListener.resetPage();
        orderAdapter.clearItems();
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public int findItem(OrderHistoryAdapter.CreatedOrder findItem) {
        // Returns -1 when the order is not in the list; matching uses the item's equals.
        return orderAdapter.getItems().indexOf(findItem);
    }

    @Override
    public OrderHistoryAdapter.Item getItemByIndex(int index) {
        return orderAdapter.getItem(index);
    }

    public void showLiveChat() {
        // The toolbar icon and its action are set only when live chat is enabled, while
        // hideLiveChat hides it either way.
        if (LiveChatUtils.isLiveChatEnabled()) {
            getToolbarView().showLiveChat();
            getToolbarView().setToolBarActionListener(this::startLiveChat);
        }
    }

    private void startLiveChat() {
        if (!isSafe()) {
            return;
        }
        AnalyticsHandler.getInstance().trackLiveChat(
                "Checkout Page",
                "Live Chat Icon",
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());
        LiveChatUtils.startLiveChatActivity(getActivity());
    }

    public void hideLiveChat() {
        getToolbarView().hideLiveChat();
    }

    @Override
    public void updateOrderItem(int orderIndex, OrderHistoryAdapter.CreatedOrder order) {
        orderAdapter.updateItem(orderIndex, order);
    }

    public void onEventMainThread(@NonNull OrderMessageEvent orderMessageEvent) {
        // Only a repeat of the immediately preceding message is skipped, and each new one triggers
        // a page-1 refresh.
        if (!isDuplicateEvent(orderMessageEvent)) {
            LogUtils.d(TAG, "orderMessageEvent received");
            onRefresh();
        }
    }

    private boolean isDuplicateEvent(@NonNull OrderMessageEvent orderMessageEvent) {
        // The key is the order number followed by the message text, so the same message for
        // another order counts as new. Example: events A, A, B, A refresh on the first, third and
        // fourth.
        String currentOrderMessage = String.format("%s%s", orderMessageEvent.getOrderNumber(), orderMessageEvent.getMessage());
        if (currentOrderMessage.equals(lastOrderMessage)) {
            return true;
        }
        lastOrderMessage = currentOrderMessage;
        return false;
    }

    public void onEventMainThread(@NonNull OrderFulfillmentReloadEvent orderFulfillmentReloadEvent) {
        LogUtils.d(TAG, "orderFulfillmentReloadEvent received");
        // Removing the sticky event stops it from being replayed by the next registerSticky in
        // onStart.
        EventBus.getDefault().removeStickyEvent(orderFulfillmentReloadEvent);
        // Only OrderHistoryPresenter applies fulfillment reloads; with the habitat presenter the
        // event is dropped.
        if (presenter instanceof OrderHistoryPresenter) {
            ((OrderHistoryPresenter) presenter).updateOrderByFulfillmentReloadEvent(orderFulfillmentReloadEvent);
        }
    }
}
