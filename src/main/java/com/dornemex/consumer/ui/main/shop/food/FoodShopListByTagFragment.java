/*
 * Shows a vertical list of food shops for one tag, or for a search query, loaded page by page by
 * FoodShopListByTagPresenter and drawn by FoodShopListAdapter. The fragment serves as the
 * presenter's view: the presenter pushes items, empty state, toolbar title and loading state back
 * through the FoodShopListView methods. Swipe-to-refresh and load-more scrolling flow from the
 * fragment to the presenter, and shop taps go to MainActivity. The tag must be set through setTag,
 * or restored from saved state, before onViewCreated, because initPresenter passes it in. Adapter
 * and presenter survive view recreation until clearCache drops them.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FoodShopListByTagFragment extends BaseFragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        FoodShopListView,
        FoodShopListAdapter.Listener {

    /**
     * Bundle keys: the tracking data comes in through the arguments, and the tag is kept across
     * state saves.
     */
    private static final String ARG_TRACKING_DATA = "ARG_TRACKING_DATA";
    private static final String STATE_TAG = "STATE_TAG";

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.food_shop_list)
    RecyclerView recyclerView;
    @BindView(R.id.empty_replacement)
    View emptyView;
    @BindView(R.id.empty_replacement_iv)
    ImageView emptyImageView;
    @BindView(R.id.empty_replacement_title)
    TextView emptyTitle;
    @BindView(R.id.empty_replacement_content)
    TextView emptyContent;

    private FoodShopListAdapter shopListAdapter;
    private RecyclerViewLoadMoreListener loadMoreListener;
    private FoodShopListByTagPresenter presenter;
    private Tag tag;
    private Session session;
    /**
     * Starts empty, and updateToolBarTitle ignores empty titles. initToolbar reads it only while
     * the view is being created, so a title set later appears only on the next view creation.
     */
    private String toolBarTitle = "";
    /**
     * Stored as the adapter reports it and sent to analytics plus one.
     */
    private int widgetIndex;
    private TrackingData trackingData;

    public static FoodShopListByTagFragment newInstance() {
        return new FoodShopListByTagFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag is restored here, before onViewCreated builds the presenter that needs it.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getParcelable(STATE_TAG);
        }
        return inflater.inflate(R.layout.fragment_food_list_by_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before any of the init steps below touch them.
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        session = Session.getInstance();

        // The order matters: tracking data is read before the presenter gets it, the presenter
        // exists before the toolbar asks for its data type, the adapter exists before the list
        // uses it, and the load check comes last because it reads both.
        initArguments();
        initPresenter();
        initToolbar();
        initEmptyView();
        initAdapter();
        initRecyclerView();
        loadDataIfNeeded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_TAG, tag);
    }

    @Override
    public void initArguments() {
        if (getArguments() != null) {
            trackingData = getArguments().getParcelable(ARG_TRACKING_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may already be null after clearCache, hence the guard.
        swipeRefreshLayout.stopRefreshing();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    /* Implement BaseFragment */

    @Override
    public void refresh() {
        onRefresh();
    }

    /* Implements SwipeRefreshLayout.OnRefreshListener */

    @Override
    public void onRefresh() {
        presenter.clearAndReloadData();
    }

    /* Implements FoodShopListView */

    @Override
    public void setAdapterItems(List<FoodShopListAdapter.Item> itemList) {
        if (!isSafe()) {
            return;
        }
        // A null or empty list only shows the empty view; the adapter keeps its previous items and
        // the load-more page is left as it was.
        if (itemList == null || itemList.isEmpty()) {
            showEmptyView(true);
            return;
        }
        showEmptyView(false);
        shopListAdapter.setItemsByDiffUtil(itemList);
        // Keeps the scroll listener's page in step with the last page the presenter loaded, so the
        // next load-more asks for the following page.
        loadMoreListener.setPage(presenter.getLastLoadMorePage());
    }

    @Override
    public void clearAdapterItems() {
        // Page counter, offset map and items are all reset, then a full notify redraws the list,
        // since every row is gone.
        loadMoreListener.resetPage();
        shopListAdapter.clearOffsetMap();
        shopListAdapter.clearItems();
        shopListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(boolean isShow) {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateToolBarTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        toolBarTitle = title;
    }

    @Override
    public void refreshFooterView() {
        // Posted so it runs after the current layout pass. The adapter may have been dropped by
        // clearCache before the post runs, hence the check. The footer is taken to be the last
        // item.
        recyclerView.post(() -> {
            if (shopListAdapter == null) {
                return;
            }
            shopListAdapter.notifyItemChanged(shopListAdapter.getItemCount() - 1);
        });
    }

    @Override
    public void showLoadingView() {
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        swipeRefreshLayout.stopRefreshing();
    }

    /* Implements FoodShopListAdapter.Listener */

    @Override
    public void onShopClick(Brand brand) {
        // Without a MainActivity parent nothing happens, not even tracking.
        MainActivity activity = getParentActivity(MainActivity.class);
        if (activity == null) {
            return;
        }
        trackStoreSelection(brand);
        // The incoming tracking data is handed on to the activity only when this list was opened
        // from a search.
        if (trackingData != null && trackingData.isFromSearch()) {
            activity.setTrackingData(trackingData);
        }
        activity.switchToStore(brand);
    }

    @Override
    public void onClickAddressSection() {
        // not implement
    }

    @Override
    public void onClickDeliveryType() {
        // not implement
    }

    @Override
    public void onSearchClick() {
        // not implement
    }

    @Override
    public void onCategoryClick(Tag tag) {
        // not implement
    }

    @Override
    public void onClickBanner(Banner banner) {
        // not implement
    }

    @Override
    public void setWidgetIndex(int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }

    @Override
    public void onShopListScrolling(boolean isScrolling) {
        // not implement
    }

    @Override
    public void onFooterClick() {
        // Scrolls back to the top, posted so it does not run during the click's own layout work.
        recyclerView.post(() -> recyclerView.smoothScrollToPosition(0));
    }


    /**
     * Must be called before the view is created; once a presenter exists, changing the tag does
     * not reach it.
     */
    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * Drops adapter and presenter, so the next onViewCreated builds fresh ones and always loads
     * again.
     */
    public void clearCache() {
        shopListAdapter = null;
        presenter = null;
    }

    private void loadDataIfNeeded() {
        // Reloads only if the adapter is empty or the presenter's cache timed out. For example, a
        // recreated view whose adapter still holds 20 items within the cache time shows them
        // without a request.
        if (shopListAdapter.getItemCount() != 0 && !presenter.isCacheTimeOut()) {
            return;
        }
        presenter.loadData();
    }

    private void initPresenter() {
        // A kept presenter is reused as is, so the address and tag it was built with are not
        // refreshed here.
        if (presenter != null) {
            return;
        }
        presenter = new FoodShopListByTagPresenter(
                this,
                session.getCurrentAddress(),
                tag,
                ApplicationEx.getInstance().getNetworkService().getBrandService(),
                session
        );
        if (trackingData != null && trackingData.isFromSearch()) {
            presenter.setTrackingData(trackingData);
        }
    }

    private void initAdapter() {
        if (shopListAdapter != null) {
            return;
        }
        shopListAdapter = new FoodShopListAdapter(this);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            final int largeOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.large);
            final int mediumOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.medium);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getAdapter() == null || view == null) {
                    return;
                }
                // The first row gets a medium top gap, and every row gets a medium bottom gap and
                // large side gaps. For rows 0 and 1, row 0 has top = medium and bottom = medium,
                // and row 1 has top = 0, so the space between rows is one medium gap.
                int position = parent.getChildAdapterPosition(view);
                outRect.top = position == 0 ? mediumOffset : 0;
                outRect.bottom = mediumOffset;
                outRect.left = largeOffset;
                outRect.right = largeOffset;
            }
        });

        // Called with the next page number when scrolling nears the end. It is guarded because
        // clearCache may have nulled the presenter.
        loadMoreListener = new RecyclerViewLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                if (presenter != null) {
                    presenter.loadMoreData(page);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(shopListAdapter);
    }

    private void initEmptyView() {
        emptyImageView.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);
    }

    private void initToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButtonDark();
        // data type 2: list opened from "show all results" of a search
        if (presenter.getDataType() == FoodShopListByTagPresenter.BY_QUERY) {
            // The title is put into the string resource, parsed as HTML, and only its plain text
            // is used, dropping any markup.
            Spanned tile = Html.fromHtml(String.format(getString(R.string.show_all_results_for), toolBarTitle));
            getToolbarView().setToolbarTitle(tile.toString(), true);
        } else {
            getToolbarView().setToolbarTitle(toolBarTitle, true);
        }
        getToolbarView().show();
    }

    private void trackStoreSelection(Brand brand) {
        // A null tag gives an empty tag name. A zero-based widget index 0 is reported as 1, and
        // with no presenter an empty restaurant list is sent.
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Category Page")
                .setBrand(brand)
                .setTagId(TrackingUtils.getIntegerTagId(tag))
                .setTagName(tag != null ? tag.getDisplayTitle() : "")
                .setWidgetIndex(widgetIndex + 1)
                .setTrackingRestaurantListString((TrackingUtils.parseTrackingRestaurantList(presenter != null ? presenter.getRestaurantList() : new ArrayList<>())))
                .build();
        // When the list came from a search, the search id and experiment list from the incoming
        // data go with the store selection.
        if (this.trackingData != null && this.trackingData.isFromSearch()) {
            trackingData.setSearchId(this.trackingData.getSearchId());
            trackingData.setExperimentListString(this.trackingData.getExperimentListString());
        }
        AnalyticsHandler.getInstance().trackSelectedStore(trackingData);
    }
}
