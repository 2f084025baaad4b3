/*
 * Shows restaurant search results in a FoodSearchListView and connects it to a
 * RestaurantsSearchPresenter and the hosting activity. On view creation it binds views, creates
 * the adapter and presenter once, and wires list callbacks. Those callbacks forward clicks to the
 * activity's StoreItemClickListener and send tracking calls to the presenter. The presenter
 * subscribes in onResume, unsubscribes in onPause, and is told when the tab becomes visible. It
 * calls back through RestaurantsSearchView to fill, clear or empty the list and to toggle the
 * loading indicator.
 */
package com.dornemex.consumer.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.utils.UIUtils;

import java.util.List;

public class RestaurantsSearchFragment extends BaseFragment implements FoodSearchListView.FoodSearchTab, RestaurantsSearchView {
    public static final String TAB = "RestaurantsSearchFragment";

    // Views
    @BindView(R.id.view_food_search_list)
    FoodSearchListView foodSearchListView;
    /**
     * Set in onAttach from the host context; the click handlers assume it is non-null.
     */
    private StoreItemClickListener storeItemClickListener;

    private FoodSearchAdapter adapter;

    private RestaurantsSearchPresenter presenter;

    /**
     * @return A new instance of fragment RestaurantsSearchFragment.
     */
    public static RestaurantsSearchFragment newInstance() {
        return new RestaurantsSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_search, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because ensureAdapter and setupFoodSearchListView both read
        // foodSearchListView.
        ButterKnife.bind(this, view);
        ensureAdapter();
        initPresenter();
        setupFoodSearchListView();
    }

    /**
     * Keeps an existing adapter when the view is recreated instead of asking the list view for a
     * new one.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = foodSearchListView.initAdapter();
        }
    }

    public void initPresenter() {
        if (presenter == null) {
            // Created only once per fragment instance, so the session and advertising id captured
            // here are not refreshed later.
            presenter = new RestaurantsSearchPresenter(this, ProductDatastore.getInstance(), getSession(), CommonAttributes.getInstance().getAdvertisingId());
        }
    }

    private void setupFoodSearchListView() {
        foodSearchListView.setAdapter(adapter);
        foodSearchListView.setFoodSearchTab(this);
        // Overrides only tag and restaurant clicks; every other list callback falls through to the
        // empty defaults.
        foodSearchListView.setListener(new FoodSearchListViewListener() {
            @Override
            public void onTagClick(Tag tag) {
                storeItemClickListener.onTagClick(tag);
                presenter.trackSelectedSuggestionTag(tag);
            }

            @Override
            public void onRestaurantClick(Brand brand, boolean fromSuggestion, int position) {
                storeItemClickListener.onBrandClick(brand,
                        presenter.getSearchTrackingData(fromSuggestion));
                // Suggestion taps and regular result taps are tracked by different presenter
                // calls, and only suggestion taps pass the list position.
                if (fromSuggestion) {
                    presenter.trackSelectedSuggestionRestaurant(brand, position);
                } else {
                    presenter.trackSearchFunctionRestaurant(brand);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Notifies only when already resumed, because onResume itself notifies a visible tab; this
        // covers a tab becoming visible while the fragment is resumed.
        if (presenter != null && isResumed() && isVisibleToUser) {
            presenter.onViewVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The delivery option is refreshed before subscribing so the presenter starts from the
        // current session value.
        presenter.setDeliveryOption(getSession().getDeliveryOption());
        presenter.subscribe();

        if (getUserVisibleHint()) {
            presenter.onViewVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void setAdapterItems(List<FoodSearchAdapter.Item> items, String query) {
        foodSearchListView.setAdapterItems(items, query);
    }

    @Override
    public void clearAdapterItems() {
        if(foodSearchListView != null) {
            foodSearchListView.clearItems();
        }
    }

    @Override
    public void showEmptyView(String message) {
        foodSearchListView.showEmptyView(message);
    }

    @Override
    public String getFormattedMatchingText(String query) {
        // Returns an empty string when the fragment cannot safely reach resources, so callers
        // still get non-null text.
        if (!isSafe()) {
            return "";
        } else {
            return getString(R.string.foodsearch_matchingquery_message, query);
        }
    }

    @Override
    public boolean isCurrentTab() {
        // Treats the visibility hint as the signal that this is the selected tab.
        return getUserVisibleHint();
    }

    @Override
    public void showLoadingView() {
        foodSearchListView.hideEmptyView();
        foodSearchListView.setRefreshingIndicator(true);
    }

    @Override
    public void dismissLoadingView() {
        foodSearchListView.setRefreshingIndicator(false);
    }

    /**
     * The null check lets these calls arrive before onViewCreated has created the presenter, in
     * which case they are dropped.
     */
    public void onSearchTextChanged(String currentTab, String query) {
        if (presenter != null) {
            presenter.onSearchTextChanged(currentTab, query);
        }
    }

    public void setTags(List<Tag> tags) {
        if (presenter != null) {
            presenter.setTagList(tags);
        }
    }

    public void clearItems() {
        clearAdapterItems();
    }

    @Override
    public void onScrollStateChanged() {
        if (!isSafe()) return;
        UIUtils.hideKeyboard(getActivity());
        getToolbarView().clearToolbarSearchFocus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement StoreItemClickListener, with a
        // message naming the host.
        try {
            storeItemClickListener = (StoreItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    StoreItemClickListener.class.getName());
        }
    }

    public void scrollListToTop() {
        foodSearchListView.scrollListToTop();
    }

    @Override
    public String getFoodSearchTab() {
        return TAB;
    }
}
