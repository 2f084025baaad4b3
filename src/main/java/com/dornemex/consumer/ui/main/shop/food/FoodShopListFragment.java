/*
 * Shows a pull-to-refresh, paged list of food shops whose data comes from FoodShopListPresenter.
 * The presenter pushes items, loading state and footer refreshes back through the FoodShopListView
 * methods. The adapter reports taps on shops, categories, banners, search, address and delivery
 * type, and the fragment forwards them to MainActivity, BaseActivity, the banner controller or the
 * presenter. onViewCreated must bind views, build the adapter and recycler view and create the
 * presenter before it builds the delivery pop-up and loads data, because those last two read the
 * presenter, adapter and load-more listener. The adapter and presenter are created only when null,
 * so a recreated view can reuse kept items instead of refetching.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.BannerActionController;
import com.dornemex.consumer.controller.HabitatLocationController;
import com.dornemex.consumer.handler.DefaultBannerActionHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.RadioButtonBottomPopUp;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoodShopListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FoodShopListView,
        FoodTabbedFragment.OnTabSelectedListener, FoodShopListAdapter.Listener {

    public interface Listener {
        void onFetchTagList(List<Tag> tagList);
    }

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
    private FoodShopListAdapter adapter;
    private RadioButtonBottomPopUp deliveryTypePopUp;
    /**
     * Created once in setFoodShopPresenter; most methods here assume onViewCreated has already set
     * it.
     */
    FoodShopListPresenter presenter;
    private RecyclerViewLoadMoreListener loadMoreListener;
    /**
     * Guarded by synchronizing on the list itself; it is replaced whole each time the presenter
     * delivers tags.
     */
    private final List<Tag> tagList = new ArrayList<>();
    /**
     * Built on the first banner click and reused afterwards.
     */
    private BannerActionController bannerActionController;
    /**
     * Set only when the host context implements the interface, and cleared in onDetach so no
     * detached activity is kept.
     */
    private HabitatLocationController.RefreshListener habitatRefreshListener;
    private int widgetIndex;

    /**
     * Brand banners do nothing on this screen, while other banner actions keep the
     * DefaultBannerActionHandler behaviour.
     */
    private final BannerActionController.BannerActionHandler bannerActionHandler
            = new DefaultBannerActionHandler(Session.getInstance()) {
        @Override
        public void onHandBrandAction(@NonNull Context context, @NonNull Banner banner) {
            /*no-op*/
        }
    };

    public static FoodShopListFragment newInstance() {
        return new FoodShopListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_shop_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        setupEmptyView();
        initAdapter();
        setupRecyclerView();
        setFoodShopPresenter();
        createDeliveryTypePopUp();
        // Runs last because it reads the adapter count and the load-more listener set up by the
        // steps above.
        loadDataIfNeeded();
    }

    @Override
    public void onAttach(@org.jetbrains.annotations.Nullable Context context) {
        super.onAttach(context);
        if (context instanceof HabitatLocationController.RefreshListener) {
            habitatRefreshListener = (HabitatLocationController.RefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        habitatRefreshListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks cover a fragment destroyed before onViewCreated ran, when neither field has
        // been set.
        if (presenter != null) {
            presenter.unsubscribe();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.stopRefreshing();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe also asks the host to refresh the habitat location, while refresh() called on
        // its own only reloads the list.
        refresh();
        if (habitatRefreshListener != null) {
            habitatRefreshListener.refreshHabitatLocation();
        }
    }

    @Override
    public void refresh() {
        presenter.clearAndReloadData();
    }

    @Override
    public void setAdapterItems(List<FoodShopListAdapter.Item> items) {
        // Results can arrive after the fragment stops being usable; in that case they are dropped
        // without touching views.
        if (!isSafe()) {
            return;
        }
        // An empty or null result only shows the empty view and leaves the adapter's current items
        // as they are.
        if (items == null || items.isEmpty()) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            adapter.setItemsByDiffUtil(items);
            // Keeps the scroll listener's page in step with the presenter, so the next load-more
            // asks for the page after the last one loaded.
            loadMoreListener.setPage(presenter.getLastLoadMorePage());
        }
    }

    @Override
    public void clearAdapterItems() {
        // Paging restarts from the beginning, and a full notify is used because the diff path is
        // bypassed here.
        loadMoreListener.resetPage();
        adapter.clearOffsetMap();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshFooterView() {
        // Posted so the change runs after the current layout pass; the footer is taken to be the
        // last item, e.g. with 10 items position 9 is rebound.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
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

    @Override
    public void updateToolBarTitle(String title) {
        /*no-op*/
    }

    @Override
    public void onClickBanner(Banner banner) {
        if (bannerActionController == null) {
            // Needs a context, so it is created lazily at click time rather than as a field
            // initializer.
            bannerActionController = new BannerActionController(getContext(), bannerActionHandler);
        }
        bannerActionController.handleBannerAction(banner);
    }

    @Override
    public void onShopClick(Brand brand) {
        MainActivity mainActivity = getParentActivity(MainActivity.class);
        // If the host is not MainActivity nothing happens, and no tracking event is sent either.
        if (mainActivity == null) {
            return;
        }
        mainActivity.switchToStore(brand);
        // The presenter's index is passed on zero-based and turned into a one-based widget index
        // in trackWidgetSelected.
        trackWidgetSelected(brand, presenter.getWidgetIndex(brand.getId()), presenter.getCollectionSize());
    }

    @Override
    public void setWidgetIndex(final int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onFooterClick() {
        // Posted so the scroll starts after the click has been handled.
        recyclerView.post(() -> scrollToTop());
    }

    @Override
    public void onShopListScrolling(boolean scrolling) {
        // Turns off pull-to-refresh while the list scrolls, so a scroll near the top is not taken
        // as a refresh gesture.
        swipeRefreshLayout.setEnabled(!scrolling);
    }

    @Override
    public void onCategoryClick(Tag tag) {
        MainActivity activity = getParentActivity(MainActivity.class);
        if (activity == null) {
            return;
        }
        activity.switchToStoresByTag(tag);
    }

    @Override
    public void onClickAddressSection() {
        FragmentActivity activity = getActivity();
        if (isSafe() && activity instanceof BaseActivity) {
            ((BaseActivity) activity).changeAddress(true);
        }
    }

    @Override
    public void onClickDeliveryType() {
        FragmentActivity activity = getActivity();
        // The host only has to be a BaseActivity; the pop-up is shown from this fragment, not
        // through the activity.
        if (isSafe() && activity instanceof BaseActivity) {
            getDeliveryTypePopUp().show();
        }
    }

    @Override
    public void onSearchClick() {
        MainActivity activity = getParentActivity(MainActivity.class);
        if (activity == null) {
            return;
        }
        activity.switchToFoodSearch();
    }

    private RadioButtonBottomPopUp getDeliveryTypePopUp() {
        // Rebuilds the pop-up if it was never created, using the presenter's current delivery
        // option.
        if (deliveryTypePopUp == null) {
            createDeliveryTypePopUp();
        }
        return deliveryTypePopUp;
    }

    private void createDeliveryTypePopUp() {
        // The ASAP button is index 0 and preorder is index 1, so an ASAP option pre-checks 0. This
        // reads the presenter, so it must run after setFoodShopPresenter.
        deliveryTypePopUp = new RadioButtonBottomPopUp(getContext())
                .setRadioButton1Text(getContext().getString(R.string.asap).toUpperCase(Locale.getDefault()))
                .setRadioButton2Text(R.string.food_preorder_order_later)
                .setDefaultCheck(presenter.getDeliveryOption().isASAP() ? 0 : 1)
                .setListener(new RadioButtonBottomPopUp.Listener() {
                    @Override
                    public void onClickRadioButton1() {
                        presenter.onSelectAsap();
                    }

                    @Override
                    public void onClickRadioButton2() {
                        presenter.onSelectPreorder();
                    }
                })
                .setOnClickOutsideDismiss(true);
    }

    public void clearCache() {
        // The presenter is set only after the view was created; the view's items are cleared
        // before the presenter's cache.
        if (presenter != null) {
            clearAdapterItems();
            presenter.clearCache();
        }
    }

    private void loadDataIfNeeded() {
        // A full fetch runs on the first show or after the presenter's cache times out. Otherwise
        // the kept items stay, and paging resumes from the last page loaded.
        if (adapter.getItemCount() == 0 || presenter.isCacheTimeOut()) {
            presenter.subscribe();
        } else {
            loadMoreListener.setPage(presenter.getLastLoadMorePage());
        }
    }

    void setFoodShopPresenter() {
        if (presenter == null) {
            // The lambda sends each tag list the presenter fetches into setTagList.
            presenter = new FoodShopListPresenter(this,
                    tagList -> setTagList(tagList),
                    ApplicationEx.getInstance().getNetworkService(),
                    Session.getInstance());
        }
    }

    private void setTagList(List tagList) {
        // Clear and addAll happen under one lock, so getTagList never copies a half-replaced list.
        synchronized (this.tagList) {
            this.tagList.clear();
            this.tagList.addAll(tagList);
        }
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new FoodShopListAdapter(this);
        }
    }

    private void setupRecyclerView() {
        // Item heights differ by type, so the size is not marked fixed.
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Margins are read once when the decoration is built; horizontal and top both use
            // R.dimen.large.
            final int horizontalMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.large);
            final int topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.large);
            final int bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.medium);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getAdapter() == null || view == null) {
                    return;
                }
                final int adapterPosition = parent.getChildAdapterPosition(view);
                final int viewType = parent.getAdapter().getItemViewType(adapterPosition);
                // view types 0 and 2 get horizontal margins, 2 also a bottom margin, 3 only a top margin
                switch (viewType) {
                    case FoodShopListAdapter.Item.Type.TITLE:
                        outRect.right = outRect.left = horizontalMargin;
                        break;
                    case FoodShopListAdapter.Item.Type.SHOP:
                        outRect.bottom = bottomMargin;
                        outRect.right = outRect.left = horizontalMargin;
                        break;
                    case FoodShopListAdapter.Item.Type.BANNER_SECTION:
                        outRect.top = topMargin;
                        break;
                }
            }
        });
        // Each page the listener reaches is fetched by the presenter; setPage and resetPage
        // elsewhere keep its counter matched to the data.
        loadMoreListener = new RecyclerViewLoadMoreListener() {

            @Override
            public void onLoadMore(int page) {
                presenter.loadMoreData(page);
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        // Set last, after the layout manager, decoration and scroll listener are in place.
        recyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        emptyImageView.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);
    }

    public List<Tag> getTagList() {
        synchronized (tagList) {
            // Returns a copy, so callers can iterate without holding the lock while tags are
            // replaced.
            return new ArrayList<>(tagList);
        }
    }

    @Override
    public void onCurrentPageShown() {
        if (presenter != null) {
            // When this page becomes the current one, its delivery option is written to the
            // session for the rest of the app to read.
            getSession().setDeliveryOption(presenter.getDeliveryOption());
        }
    }

    /**
     * For a brand at presenter index 4 in a collection of 20, the event carries widget index 5 and
     * size 20. A null brand gives an empty name.
     */
    private void trackWidgetSelected(Brand brand, int pos, int collectionSize) {
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Curated Homepage")
                .setCollectionName("All restaurants")
                .setCollectionType("Brands")
                .setWidgetName(brand != null ? brand.getName() : "")
                .setWidgetId(TrackingUtils.getIntegerBrandId(brand))
                .setWidgetIndex(pos + 1)
                .setCollectionSize(collectionSize)
                .build();
        AnalyticsHandler.getInstance().trackSelectedWidget(trackingData);
    }

}
