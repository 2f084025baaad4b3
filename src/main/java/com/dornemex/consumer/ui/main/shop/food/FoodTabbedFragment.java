/*
 * Hosts the food section as a tabbed pager whose pages are a delivery shop list, a
 * click-and-collect list and a dine-in voucher map. Each page is included only when the session's
 * page-availability data enables it for the current country. setupTabs builds the ordered page
 * list once the view exists, and the adapter, scroll listener, tab strip and pick-up tutorial all
 * index into that same list. Tab identity comes from comparing the page at a position with the
 * three fragment fields, so those fields must point at the instances the pager holds. A query flag
 * in the activity intent can switch straight to the dine-in tab.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.main.HomeFragment;
import com.dornemex.consumer.ui.main.NavigationBarControl;
import com.dornemex.consumer.view.food.FoodPickUpTutorialView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.network.response.VerticalHomePagesResponse;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodTabbedFragment extends HomeFragment implements FoodPickUpTutorialView.OnTutorialClickListener {

    /**
     * Query-data key read in handleVoucherIntent; a value that Boolean.parseBoolean reads as true
     * selects the dine-in tab.
     */
    public static final String KEY_VOUCHER_DINEIN = "voucherDinein";

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.view_container)
    ViewGroup contentViewContainer;

    @BindView(R.id.tutorial_view)
    FoodPickUpTutorialView tutorialView;

    /**
     * These three instances are created eagerly and may be swapped in setupTabs for fragments the
     * child manager restored.
     */
    private FoodShopListFragment shopListFragment = FoodShopListFragment.newInstance();
    private FoodShopListCnCFragment clickAndCollectFragment = FoodShopListCnCFragment.newInstance();
    private FoodVoucherMapDrawerFragment voucherMapFragment = FoodVoucherMapDrawerFragment.newInstance();
    private NavigationBarControl navigationBarControl;
    /**
     * Compared by identity in hasIntentChanged, so the same Intent object is handled only once,
     * however often the view state is restored.
     */
    private Intent lastIntent;

    public static FoodTabbedFragment newInstance() {
        return new FoodTabbedFragment();
    }

    public FoodTabbedFragment() {
        // The voucher map starts with its visible hint off and gets it turned on only when its
        // page is selected in the pager listener.
        voucherMapFragment.setUserVisibleHint(false);
    }

    public void setNavigationBarControl(NavigationBarControl navigationBarControl) {
        this.navigationBarControl = navigationBarControl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_tabbed, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTabs();
    }

    private void setupTabs() {
        // Tab fragments restored by the child manager replace the fresh instances so the fields
        // point at the pages the pager shows.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored.getClass() == FoodShopListFragment.class) {
                shopListFragment = (FoodShopListFragment) restored;
            } else if (restored.getClass() == FoodShopListCnCFragment.class) {
                clickAndCollectFragment = (FoodShopListCnCFragment) restored;
            } else if (restored.getClass() == FoodVoucherMapDrawerFragment.class) {
                voucherMapFragment = (FoodVoucherMapDrawerFragment) restored;
            }
        }

        final String serviceType = ServiceType.FOOD.getValue();
        final String mCountryCode = getSession().getCurrentCountryCode();
        final VerticalHomePagesResponse verticalHomePagesResponse = getSession().getVerticalHomePagesResponse();
        // Insertion order is tab order: delivery, then click-and-collect, then dine-in. Any page
        // whose availability check fails is skipped, and when all three fail the adapter has zero
        // pages.
        final List<Fragment> fragments = new ArrayList<Fragment>(); // Order by Tab

        if (verticalHomePagesResponse.checkPageAvailability(mCountryCode, serviceType, "enable_delivery_page")) {
            fragments.add(shopListFragment);
        }

        if (verticalHomePagesResponse.checkPageAvailability(mCountryCode, serviceType, "enable_click_n_collect_page")) {
            fragments.add(clickAndCollectFragment);
        }

        if (verticalHomePagesResponse.checkPageAvailability(mCountryCode, serviceType, "enable_dine_in_page")) {
            fragments.add(voucherMapFragment);
        }

        FragmentPagerAdapter pagerAdapter = createPagerAdapter(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // True until the first scroll callback with no offset. That callback reports the
            // starting page once, without waiting for a drag to settle.
            Boolean initialScroll = true;

            @Override
            public void onPageSelected(int position) {
                if (isDineInTab(position)) {
                    voucherMapFragment.setUserVisibleHint(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (initialScroll && positionOffset == 0 && positionOffsetPixels == 0) {
                    notifyTabShown(viewPager.getCurrentItem());
                    initialScroll = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    notifyTabShown(viewPager.getCurrentItem());
                }

                // On every scroll-state change the bottom navigation bar is reset and shown. Its
                // behaviour is locked while the current page is the dine-in tab and unlocked on
                // any other page.
                if (navigationBarControl != null) {
                    navigationBarControl.resetPosition();
                    navigationBarControl.showLocalNavigationBar();
                    if (isDineInTab(viewPager.getCurrentItem())) {
                        navigationBarControl.lockNavigationBarBehavior();
                    } else {
                        navigationBarControl.unlockNavigationBarBehavior();
                    }
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is hidden when the pager has zero or one page, since hasMultipleTabs needs
        // a count above one.
        tabLayout.setVisibility(hasMultipleTabs() ? View.VISIBLE : View.GONE);
        setupTutorial(fragments);
    }

    /**
     * indexOf gives -1 when click-and-collect is absent, which hides the tutorial. For example,
     * with delivery and pick-up enabled, tabIndex is 1 and the view gets (1, 2). Once the user has
     * dismissed it, the persisted flag keeps it hidden.
     */
    private void setupTutorial(List<Fragment> fragments) {
        // Show tutorial view if the pick-up tab exists and the tutorial was not dismissed before
        int tabIndex = fragments.indexOf(clickAndCollectFragment);
        boolean isInitialized = AppSession.INSTANCE.isHideFoodPickUpTutorial();
        boolean isAvailable = tabIndex >= 0 && !isInitialized;

        if (isAvailable) {
            tutorialView.setListener(this);
            tutorialView.setPickUpTabIndex(tabIndex, fragments.size());
            tutorialView.setVisibility(View.VISIBLE);
        } else {
            // When it is not shown, the tutorial view is taken out of the container instead of
            // only being hidden.
            contentViewContainer.removeView(tutorialView);
        }
    }

    /**
     * Returns null with no adapter or an index out of range. It casts every page to BaseFragment,
     * so every page added in setupTabs must be one.
     */
    private BaseFragment getFragmentAt(int index) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            return (BaseFragment) adapter.getItem(index);
        }

        return null;
    }

    private BaseFragment getCurrentFragment() {
        return viewPager == null ? null : getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * Does nothing without query data, with fewer than two tabs, or when the flag is absent,
     * because parseBoolean(null) is false. Otherwise it selects the first dine-in position found.
     */
    private void handleVoucherIntent(Intent intent) {
        Map<String, String> queryData = getQueryData(intent);
        if (queryData == null || !hasMultipleTabs()) return;
        if (!Boolean.parseBoolean(queryData.get(KEY_VOUCHER_DINEIN))) return;

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            if (isDineInTab(i)) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    private Map<String, String> getQueryData(Intent intent) {
        if (intent == null) return null;
        // Unchecked cast: the extra is assumed to be a String-to-String map and comes back null
        // when absent.
        return (Map<String, String>) intent.getSerializableExtra("extra_query_data");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The activity's current intent is checked on each restore, and handleNewIntent runs only
        // when it differs from the Intent object seen last time.
        Intent intent = getActivity().getIntent();
        if (hasIntentChanged(intent)) {
            handleNewIntent(intent);
        }
    }

    private void handleNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent: " + intent);
        this.handleVoucherIntent(intent);
    }

    private boolean hasIntentChanged(Intent intent) {
        boolean isChanged = intent != lastIntent;
        lastIntent = intent;
        return isChanged;
    }

    @Override
    public boolean onBack() {
        // A visible tutorial consumes the back press and is dismissed. Otherwise the current page
        // handles back, or the superclass does when no page exists.
        if (tutorialView != null && tutorialView.getVisibility() == View.VISIBLE) {
            onDismissClicked();
            return true;
        }

        BaseFragment currentFragment = getCurrentFragment();
        return currentFragment == null ? super.onBack() : currentFragment.onBack();
    }

    public void clearCache() {
        // Only the delivery list's cache is cleared; the other two pages are untouched.
        shopListFragment.clearCache();
    }

    private FragmentPagerAdapter createPagerAdapter(final List<Fragment> fragments) {
        // The adapter returns the existing instances from the captured list rather than creating
        // pages, which keeps positions aligned with the fragment fields.
        return new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
    }

    /**
     * Only pages that are FoodShopListFragment instances get onCurrentPageShown; any other page is
     * only logged.
     */
    private void notifyTabShown(int position) {
        LogUtils.d(TAG, "tab selected: " + this.getTabTitle(position));
        if (getFragmentAt(position) instanceof FoodShopListFragment) {
            ((FoodShopListFragment) getFragmentAt(position)).onCurrentPageShown();
        }
    }

    private boolean hasMultipleTabs() {
        return viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1;
    }

    private boolean isDineInTab(int position) {
        BaseFragment fragment = getFragmentAt(position);
        // Equality against the field, so a null page from an out-of-range position gives false.
        return voucherMapFragment.equals(fragment);
    }

    private boolean isPickUpTab(int position) {
        BaseFragment fragment = getFragmentAt(position);
        return clickAndCollectFragment.equals(fragment);
    }

    /**
     * Any page that is neither dine-in nor pick-up is titled as deliveries.
     */
    private CharSequence getTabTitle(int position) {
        if (isDineInTab(position)) {
            return getString(R.string.dine_in);
        } else if (isPickUpTab(position)) {
            return getString(R.string.food_pickup_header);
        }
        return getString(R.string.deliveries);
    }

    public List<Tag> getTags() {
        // The tag list comes from the click-and-collect page when the session's shipping mode is
        // click-and-collect, and from the delivery page otherwise.
        return (ShippingMode.CLICK_AND_COLLECT == getSession().getShippingMode()) ?
                clickAndCollectFragment.getTagList() :
                shopListFragment.getTagList();
    }

    @Override
    public void onDismissClicked() {
        hideTutorial();
    }

    private void hideTutorial() {
        tutorialView.setVisibility(View.GONE);
        // The hide flag is persisted in AppSession so setupTutorial skips the tutorial on later
        // setups.
        AppSession.INSTANCE.setHideFoodPickUpTutorial(true);
    }

    public interface OnTabSelectedListener {
        void onCurrentPageShown();
    }
}
