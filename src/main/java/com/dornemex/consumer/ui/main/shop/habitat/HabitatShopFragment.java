/*
 * Shows the Habitat shop list in a swipe-to-refresh RecyclerView, filled by HabitatShopPresenter,
 * which calls back through the HabitatShopView methods such as setAdapterItems, showLoadingView
 * and setLocation. Loading needs a location first. onResume subscribes the presenter when a
 * location is held; otherwise it asks HabitatLocationController, whose callback stores the
 * location, retitles the toolbar and then subscribes. Restaurant and essential taps go through
 * startShopActivity, which restarts the cart manager off the main thread before it launches the
 * shop. The floating button and the toolbar both lead to onClickBeePass, which routes through
 * login (request 11) and phone verification (request 22); onActivityResult re-enters it after
 * either one succeeds.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.PhoneNumberVerificationInstruction;
import com.dornemex.consumer.controller.BannerActionController;
import com.dornemex.consumer.controller.HabitatLocationController;
import com.dornemex.consumer.handler.DefaultBannerActionHandler;
import com.dornemex.consumer.model.BrandEvent;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.FoodOfflineShopActivity;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.consumer.view.EmptyPage;
import com.dornemex.consumer.view.HabitatPaidDialogFragment;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.habitat.model.HabitatLocation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host Activity must implement Listener, which onAttach checks. Navigation also needs a
 * MainActivity parent: the click handlers return without doing anything when
 * getParentActivity(MainActivity.class) is null.
 */
public class HabitatShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HabitatShopListAdapter.Listener, HabitatShopView{

    /**
     * Minimum gap between two self-collection hints in onClickRestaurant: 24 h, that is 86,400,000
     * ms.
     */
    private static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * Set by ButterKnife.bind in onViewCreated through HabitatShopFragment_ViewBinding, and set
     * back to null by its unbind().
     */
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.empty_page) EmptyPage emptyPage;
    @BindView(R.id.swipe_refresh_layout) AdvanceSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The host Activity, cast in onAttach; it supplies the floating button container that this
     * fragment shares with its host.
     */
    private Listener listener;
    /**
     * Built when the fragment instance is created, with this fragment as its view. subscribe and
     * unsubscribe follow onResume and onPause.
     */
    private HabitatShopPresenter presenter = new HabitatShopPresenter(this,
            Repository.getInstance(),
            ApplicationEx.getInstance().getNetworkService().getConnectionDetail(),
            Session.getInstance(),
            ApplicationEx.getInstance().getNetworkService());
    /**
     * Created in onViewCreated only while no location is held. onResume calls it whenever location
     * is still null.
     */
    private HabitatLocationController locationController;

    /**
     * A fragment field, so ensureAdapter reuses it across view recreation and its rows stay until
     * onRefresh clears them.
     */
    private HabitatShopListAdapter adapter;
    /**
     * Current Habitat location. It sets the toolbar title and the store-id filter given to the
     * presenter, and is passed into each shop Intent.
     */
    private HabitatLocation.Location location;
    /**
     * Created on the first banner tap and reused after that.
     */
    private BannerActionController bannerActionController;
    private BottomPopUp popUp;
    /**
     * Set by exitHabitat, so the next onBack() call returns false once instead of showing the
     * prompt again.
     */
    private boolean exiting = false;

    public static HabitatShopFragment newInstance() {
        HabitatShopFragment fragment = new HabitatShopFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails here at attach time; the rethrown
            // message names the host and the required interface.
            listener = (HabitatShopFragment.Listener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + HabitatShopFragment.Listener.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_habitat_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the setup calls below, because they read the bound fields.
        ButterKnife.bind(this, view);

        // listener was set in onAttach, which runs before onViewCreated.
        setFabContainerView(listener.getFabContainerView());

        // This guard keeps one controller per fragment instance across view recreation, and skips
        // creating one when a location is already held.
        if (location == null && locationController == null) {
            locationController = new HabitatLocationController(getActivity(),
                    ApplicationEx.getInstance().getNetworkService().getUserService(),
                    ApplicationEx.getInstance().getNetworkService().getHabitatService(),
                    Repository.getInstance(), getSession(), new HabitatLocationController.Listener() {
                @Override
                public void onFetchHabitatLocation(@NonNull HabitatLocation.Location providedLocation, boolean isAreaChanged) {
                    // Same order as a normal load: store the location, which also clears the
                    // presenter cache when it changed, then update the title, then start loading.
                    HabitatShopFragment.this.setLocation(providedLocation);
                    HabitatShopFragment.this.setToolbarTitle();
                    presenter.subscribe();
                }

                @Override
                public void onFetchHabitatLocationFailed() {

                }
            });
        }

        // Init swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(this);

        // setupToolbar reads location, so the title shows only if a location is already held;
        // otherwise the location callback sets it later.
        setupToolbar();

        // Init adapter of RecyclerView if no any adapter yet
        ensureAdapter();

        // Setup RecyclerView
        setupRecyclerView();

        // Uses the fab container that was set at the top of this method.
        setupFab();
    }

    @Override
    public void onResume() {
        super.onResume();

        HabitatLocationController.setFirstTimeToHabitatAfterLaunch(false);

        // Registered only between onResume and onPause, so onEventMainThread receives BrandEvent
        // only during that span.
        EventBus.getDefault().register(this);

        // With a known location the presenter reloads directly; otherwise the location is fetched
        // first and its callback subscribes.
        if (location != null) {
            presenter.subscribe();
        } else {
            locationController.fetchHabitatLocation(false, true);
        }

        // Refreshed on every resume, so the dot also reflects the cart after a shop Activity
        // returns.
        updateCartDot();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: event delivery and the presenter subscription stop together.
        EventBus.getDefault().unregister(this);

        presenter.unsubscribe();
        super.onPause();
    }

    private void ensureAdapter() {
        // When the view is recreated, the existing adapter and its rows are set on the new
        // RecyclerView.
        if ( adapter == null ) {
            adapter = new HabitatShopListAdapter(this);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing by item type: titles get side margins only; restaurant and essential cards get
        // side margins plus a bottom gap; banner lists get only a top gap; any other type gets no
        // offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Pixel sizes are read once, when the decoration is created. The horizontal and top
            // spacing use the same dimension.
            final int horizontalSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.large);
            final int verticalSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.medium);
            final int topSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.large);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Skips offsets for views measured while no adapter is attached.
                if (parent.getAdapter() == null || view == null) {
                    return;
                }
                final int position = parent.getChildAdapterPosition(view);
                int itemViewType = parent.getAdapter().getItemViewType(position);
                switch (itemViewType) {
                    case HabitatShopListAdapter.Item.Type.TITLE:
                        outRect.left = outRect.right = horizontalSpacing;
                        break;
                    case HabitatShopListAdapter.Item.Type.RESTAURANT:
                    case HabitatShopListAdapter.Item.Type.ESSENTIAL:
                        outRect.left = outRect.right = horizontalSpacing;
                        outRect.bottom = verticalSpacing;
                        break;
                    case HabitatShopListAdapter.Item.Type.BANNER_LIST:
                        outRect.top = topSpacing;
                        break;
                    default:
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showNetworkErrorDialog(Throwable e) {
        // When isSafe() is false the dialog is dropped, not deferred; the other view callbacks
        // below follow the same rule.
        if ( !isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), e);
    }

    @Override
    public void showLoadingView() {
        if ( !isSafe()) {
            return;
        }
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        if ( !isSafe()) {
            return;
        }
        swipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void onClickRestaurant(final Brand restaurant) {
        if ( restaurant == null ) {
            return;
        }

        MainActivity activity = getParentActivity(MainActivity.class);
        if ( activity == null ) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Shows the hint at most once per 24 h. Within a day of the last hint, the shop opens
        // directly.
        if (currentTimeMillis - AppSession.INSTANCE.getHabitatSelfCollectionHintTimestamp() > oneDayMillis) {
            // Outside that window, a user whose current address is closer than 300 (as
            // AddressUtils measures it) goes straight in, and the timestamp is not updated. For
            // example, a distance of 120 opens the shop; a distance of 450, or a missing address
            // on either side, shows the pop-up.
            if ((getSession().getCurrentAddress() != null && restaurant.getAddress() != null &&
                    AddressUtils.getDistanceBetweenLatLng(
                            getSession().getCurrentAddress().getLatitudeDouble(),
                            getSession().getCurrentAddress().getLongitudeDouble(),
                            restaurant.getAddress().getLatitudeDouble(),
                            restaurant.getAddress().getLongitudeDouble()) < 300))  {
                startShopActivity(activity, FoodOfflineShopActivity.createIntent(getActivity(), restaurant, location), ServiceType.FOOD);
            } else {
                // The timestamp is saved when the pop-up is shown, not when it is confirmed, so
                // dismissing it still starts the 24 h quiet period.
                AppSession.INSTANCE.setHabitatSelfCollectionHintTimestamp(currentTimeMillis);
                new BottomPopUp(getContext())
                        .setPopupTitle(R.string.habitat_food_popup_title)
                        .setDescription(R.string.habitat_food_popup_description)
                        .setDescription2(restaurant.getAddress() != null
                        ? Joiner.on("\n").join(getString(R.string.habitat),
                        restaurant.getAddress().getFormattedAddressMultiLines())
                        : getString(R.string.habitat))
                        .setDescriptionIcon2(R.drawable.ic_address)
                        .setPositiveBtnText(R.string.habitat_food_popup_action_button)
                        .setOnConfirmWithoutAnimationListener(() -> openFoodShop(activity, restaurant))
                        .setOnClickOutsideDismiss(true)
                        .show();
            }
        } else {
            startShopActivity(activity, FoodOfflineShopActivity.createIntent(getActivity(), restaurant, location), ServiceType.FOOD);
        }

    }

    private void openFoodShop(MainActivity activity, Brand restaurant) {
        if ( !isSafe()) {
            return;
        }
        startShopActivity(activity, FoodOfflineShopActivity.createIntent(getActivity(), restaurant, location), ServiceType.FOOD);
    }

    @Override
    public void setAdapterItems(List<HabitatShopListAdapter.Item> items) {
        if ( !isSafe()) {
            return;
        }
        // A null or empty result shows the server-error page and leaves the adapter's previous
        // rows in place.
        if ( items == null || items.isEmpty() ) {
            showErrorEmptyPage();
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            hideEmptyPage();
        }
    }

    @Override
    public void showErrorEmptyPage() {
        emptyPage.setImage(R.drawable.illustration_error);
        emptyPage.setTitle(R.string.title_server_error_friendly);
        emptyPage.setSubtitle(R.string.msg_server_error_friendly);
        emptyPage.show();
    }

    @Override
    public void setLocation(HabitatLocation.Location location) {
        // Store ids from essentials, then from restaurants, are joined with commas for the
        // presenter. For example, essentials [a, b] and restaurants [c] give "a,b,c".
        List<String> storeIdList = new ArrayList<>();
        if ( location != null ) {
            if (location.getStoreInfo() != null) {
                if (location.getStoreInfo().getEssentials() != null) {
                    storeIdList.addAll(location.getStoreInfo().getEssentials());
                }
                if (location.getStoreInfo().getRestaurants() != null) {
                    storeIdList.addAll(location.getStoreInfo().getRestaurants());
                }
            }

            // The location type is updated only for a non-null location; a null location keeps the
            // previous type.
            presenter.setLocationType(location.getLocationType());
        }
        presenter.setStoreIds(Joiner.on(",").join(storeIdList));

        // The cache is cleared when the location is null or differs by equals from the held one,
        // so the next load fetches again; the same location keeps its cached data.
        if (location == null || !location.equals(this.location)) {
            presenter.clearCache();
        }

        // Assigned last, so the comparison above sees the previous location.
        this.location = location;
    }

    @Override
    public long currentTimeMillis() {
        // Gives the presenter its clock through the view interface.
        return System.currentTimeMillis();
    }

    @Override
    public boolean isEmptyView() {
        // True when the adapter holds no rows, for example right after onRefresh clears them.
        return adapter.getItemCount() == 0;
    }

    private void hideEmptyPage() {
        emptyPage.hide();
    }

    @Override
    public void onEssentialClick(@NonNull Brand essential) {
        MainActivity activity = getParentActivity(MainActivity.class);
        if ( activity == null ) {
            return;
        }
        // A closed store shows a pop-up with its opening time, formatted by DateUtils from
        // getOpensAt(), instead of opening the shop.
        if (essential.isClosed()) {
            new BottomPopUp(getContext())
                    .setPopupTitle(String.format(getString(R.string.habitat_store_close_title),
                            DateUtils.formatTimeWithDateAndTomorrow(getContext(),
                            essential.getOpensAt())))
                    .setPopupTitleTextSize(30)
                    .setDescription(R.string.habitat_store_close_message)
                    .setPositiveBtnText(R.string.ok_got_it)
                    .setOnClickOutsideDismiss(true)
                    .show();
        } else {
            startShopActivity(activity, EssentialShopActivity.createIntent(activity, essential, location), ServiceType.GROCERIES);
        }
    }

    private void startShopActivity(final MainActivity parentActivity, final Intent intent, ServiceType type) {
        showLoadingDialog();

        getSession().setCurrentServiceType(type);

        // The loading dialog stays up while the cart manager restarts on the IO scheduler.
        // doOnTerminate dismisses it on both success and error, and only success launches the
        // shop.
        cartManager.restart()
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(this::dismissLoadingDialog)
                .subscribe(shouldRestart -> launchShopActivity(parentActivity, intent, shouldRestart),
                        throwable -> logError(throwable));
    }

    private static void launchShopActivity(final MainActivity parentActivity, final Intent intent,
                                    final Boolean restarted) {
        // Called on the Activity, so the result is delivered to MainActivity's onActivityResult
        // under REQUEST_CART, not to this fragment.
        parentActivity.startActivityForResult(intent, MainActivity.REQUEST_CART);
    }

    private void logError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    /**
     * EventBus calls this on the main thread for each BrandEvent posted while the fragment is
     * registered. It shows a dialog with the event's total amount and message.
     */
    public void onEventMainThread(@NonNull BrandEvent event) {
        if ( !isSafe()) {
            return;
        }
        HabitatPaidDialogFragment newFragment = HabitatPaidDialogFragment.newInstance(event.getTotalAmount(),
                event.getMessage());
        newFragment.show(getFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onRefresh() {
        // Rows are cleared first, so the list is blank and isEmptyView() returns true while
        // fetchHabitat() runs.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        presenter.fetchHabitat();
    }

    @Override
    public void onClickBanner(Banner banner) {
        // Banner actions go through DefaultBannerActionHandler, except brand actions, which the
        // empty override below ignores on this screen.
        if ( bannerActionController == null ) {
            bannerActionController = new BannerActionController(getContext(),
                    new DefaultBannerActionHandler(Session.getInstance()) {
                        @Override
                        public void onHandBrandAction(@NonNull Context context, @NonNull Banner banner) {
                        }
                    });
        }
        bannerActionController.handleBannerAction(banner);
    }

    /**
     * When the inner recycler view is scrolling, disable swipe refresh layout.
     *
     * @param scrolling - If the listView is scrolling.
     */
    @Override
    public void onShopListScrolling(boolean scrolling) {
        swipeRefreshLayout.setEnabled(!scrolling);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login or verification ends the flow; only RESULT_OK re-enters
        // onClickBeePass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Code 11 comes from the login screen and code 22 from phone verification, both
            // started in onClickBeePass. After either one, onClickBeePass checks the next step
            // again: for example, a successful login with an unverified user leads to the
            // verification screen.
            case 11:
            case 22:
                onClickBeePass();
                break;
            default:
        }
    }

    public void onClickBeePass() {
        MainActivity activity = getParentActivity(MainActivity.class);
        if (activity == null) {
            return;
        }

        // Go to beepass page.
        if (getSession().isLoggedIn() && getSession().getUser() != null) {
            // Unverified users are sent to phone verification, whose OK result (22) comes back
            // through onActivityResult.
            if (!getSession().getUser().isVerified()) {
                Intent intent = new Intent(activity, PhoneNumberVerificationInstruction.class);
                startActivityForResult(intent, 22);
            } else {
                activity.startScanOrShowActivity();
            }
            return;
        }

        // Log in first
        Intent intent = new Intent(activity, LoginActivity.class);
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with code 11.
        startActivityForResult(intent, 11);
    }

    private void setupFab() {
        ((ImageView)getFabContainerView().findViewById(R.id.fab_image)).setImageResource(R.drawable.ic_bee_pass);
        getFabContainerView().setOnClickListener(this::onFabClick);
    }

    private void onFabClick(View v) {
        onClickBeePass();
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButtonDark();
        // The toolbar beepass button appears only when the scan-and-go setting is active for the
        // session's current country; the floating button is set up either way.
        if (getSession().getScanAndGoSetting().isActive(getSession().getCurrentCountryCode())) {
            getToolbarView().showBeepass();
            getToolbarView().setToolbarBeepassListener(this::onClickBeePass);
        }
        setToolbarTitle();
        getToolbarView().show();
    }

    @Override
    public void setToolbarTitle() {
        // Does nothing until a location is known; the location callback calls it again.
        if (location != null) {
            getToolbarView().setToolbarTitle(location.getName(), true);
        }
    }

    @Override
    public void showBeePassButton() {
        getFabContainerView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBeePassButton() {
        getFabContainerView().setVisibility(View.GONE);
    }

    private void updateCartDot() {
        // The dot is visible only while the HABITAT_SCAN_AND_GO cart is not empty.
        if (cartManager.isCartEmpty(CartType.HABITAT_SCAN_AND_GO)) {
            getFabContainerView().findViewById(R.id.fab_dot).setVisibility(View.GONE);
        } else {
            getFabContainerView().findViewById(R.id.fab_dot).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBack() {
        // The first back press is consumed and shows the exit prompt. Once exitHabitat has set
        // exiting, the next call returns false and clears the flag, so only that one press passes
        // through.
        if (!exiting) {
            this.popUp = new BottomPopUp(this.getContext()).setPopupTitle(R.string.habitat_stop_browsing_title)
                    .setPopupTitleTextSize(30)
                    .setDescription(R.string.habitat_stop_browsing_description)
                    .setPositiveBtnText(R.string.yes_exit).setNegativeBtnText(R.string.no)
                    .setOnConfirmWithoutAnimationListener(this::exitHabitat)
                    .setOnClickOutsideDismiss(true);
            this.popUp.show();
            return true;
        } else {
            exiting = false;
            return false;
        }
    }

    private void exitHabitat() {
        if (isSafe()) {
            // Set before MainActivity.onBack() runs, so if that call reaches this fragment's
            // onBack(), it returns false instead of showing the prompt again. The cast assumes the
            // host is MainActivity.
            exiting = true;
            ((MainActivity)getActivity()).onBack();
        }
    }

    /**
     * Host contract, checked in onAttach.
     */
    public interface Listener {
        View getFabContainerView();
    }
}
