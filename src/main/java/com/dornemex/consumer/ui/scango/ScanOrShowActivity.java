/*
 * Hosts a two-page swipeable screen with tabs: the scanner page at position 0 and the QR code page
 * at position 1, opening on the QR page. On create, the session switches to the HABITAT service
 * type and the cart is restarted, unless a HABITAT_SCAN_AND_GO cart is already current. While
 * resumed, the screen dims the window, listens for EventBus events and for cart changes, and keeps
 * a quantity badge on the scanner tab. Closing is deferred: finish() puts back the service type
 * passed to createIntent, restarts the cart, and only closes once that restart succeeds or fails.
 */
package com.dornemex.consumer.ui.scango;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.BrandEvent;
import com.dornemex.consumer.model.CollectionPointEvent;
import com.dornemex.consumer.reactnative.HBModalActivity;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.BadgeTabLayout;
import com.dornemex.consumer.view.HabitatPaidDialogFragment;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ScanOrShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
                                                                CartManager.CartDataChangedListener {

    /**
     * Intent extra key read back in finish() to restore the session's service type; the value must
     * be a Serializable ServiceType.
     */
    public static final String ORIGINAL_SERVICE_TYPE = "ORIGINAL_SERVICE_TYPE";

    /**
     * These positions are also the indices used to build the tab title list, so titles, tabs and
     * pages line up.
     */
    public static final int SCANNER_PAGE_POSITION = 0;

    public static final int QR_CODE_PAGE_POSITION = 1;

    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    @BindView(R.id.tabs)
    BadgeTabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Pixel size of the pager's side padding, also used to derive the page margin.
     */
    @BindDimen(R.dimen.xxxlarge)
    int pagerPadding;

    /**
     * Assigned in setupViewPager during onCreate; page selection and BrandEvent handling use it,
     * so they rely on onCreate having run.
     */
    private ScanOrShowAdapter adapter;

    @IntDef({SCANNER_PAGE_POSITION, QR_CODE_PAGE_POSITION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PagePosition {
    }

    public static Intent createIntent(Context context,
                                      ServiceType originalServiceType) {
        Intent intent = new Intent(context, ScanOrShowActivity.class);
        intent.putExtra(ORIGINAL_SERVICE_TYPE, originalServiceType);
        return intent;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
    }

    @Override
    public void onPageSelected(int position) {
        // Only the scanner page reacts to selection; selecting the QR page changes nothing here.
        if (position == SCANNER_PAGE_POSITION) {
            adapter.setVisiblePage(position);
            adapter.checkPermission();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no-op
    }

    /**
     * Overrides the window brightness with a fixed level
     */
    private void dimScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Brightness is a fraction from 0 to 1 and affects this window only, not the system
        // setting.
        lp.screenBrightness = 0.7F;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores the default Brightness of the current context
     */
    private void restoreScreenBrightness() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the user's system setting.
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so events and cart callbacks
        // arrive only while the screen is in the foreground and are never registered twice.
        EventBus.getDefault().register(this);
        dimScreenBrightness();
        cartManager.addCartDataChangedListeners(this);
        // Runs on every resume, so returning to this screen is tracked again each time.
        AnalyticsHandler.getInstance().trackBeePassLandingScreen(session.getCurrentCountryCode());
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        restoreScreenBrightness();
        cartManager.removeCartDataChangedListeners(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_or_show_scanner);
        // Views must be bound before setNotificationLayout and setupViewPager use them.
        ButterKnife.bind(this);
        setNotificationLayout(rootContainer);
        hideToolbar();
        setupViewPager();
        restartCart();
    }

    private void setupViewPager() {
        List<String> titles = new ArrayList<>();
        // Each title is inserted at its page position; on the empty list these two inserts land at
        // indices 0 and 1 in order.
        titles.add(SCANNER_PAGE_POSITION, getString(R.string.scanner));
        titles.add(QR_CODE_PAGE_POSITION, getString(R.string.bee_pass));

        adapter = new ScanOrShowAdapter(getSupportFragmentManager(), titles);
        viewPager.addOnPageChangeListener(this);
        // With clipping off, the side padding leaves room for neighbouring pages to show at the
        // edges; the margin between pages is half the padding, e.g. 48 px padding gives a 24 px
        // gap.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(pagerPadding, ScreenUtil.resToPixel(this, R.dimen.margin_padding_large_medium), pagerPadding, 0);
        viewPager.setPageMargin(pagerPadding / 2);
        viewPager.setAdapter(adapter);
        // Set before the tabs are linked, so the QR code page is shown first.
        viewPager.setCurrentItem(QR_CODE_PAGE_POSITION);
        tabLayout.setupWithViewPager(viewPager);
        updateTabBadges();

        // The parent listener moves the pager to the chosen tab; the badges are then applied again
        // to the tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                updateTabBadges();
            }
        });
    }

    private void updateTabBadges() {
        int tabPosition;
        for (tabPosition = 0; tabPosition < tabLayout.getTabCount(); tabPosition++) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
            // Only the first tab, the scanner, can carry a count; e.g. 3 items in the cart badge
            // that tab with 3, while an empty cart or any other tab gets the badge turned off.
            if (tabPosition == 0 && cartManager.getTotalItemsQuantity() != 0) {
                tabLayout.with(tab)
                         .badge(true)
                         .hasBadgeBorder()
                         .badgeCount(cartManager.getTotalItemsQuantity())
                         .build();
            } else {
                tabLayout.with(tab)
                         .badge(false)
                         .hasBadgeBorder()
                         .build();
            }
        }
    }

    private void restartCart() {
        // An existing HABITAT_SCAN_AND_GO cart is kept as is, with no restart or loading dialog.
        if (session.isHabitat() && session.getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {
            return;
        }
        session.setCurrentServiceType(ServiceType.HABITAT);
        showLoadingDialog();
        // The restart runs on the IO scheduler and reports on the main thread; both callbacks
        // dismiss the loading dialog shown just before.
        cartManager.restart()
                   .compose(RxUtils.applyIoMainSchedulers())
                   .subscribe(this::onCartRestarted, this::onCartRestartError);
    }

    private void onCartRestarted(Boolean t) {
        dismissLoadingDialog();
    }

    private void onCartRestartError(Throwable throwable) {
        dismissLoadingDialog();
        // Beyond the error dialog, nothing is done; the screen stays open with whatever cart state
        // exists.
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }

    private void hideToolbar() {
        getToolbarView().hide();
    }

    public void onEventMainThread(@NonNull BrandEvent brandEvent) {
        // Shows the amount and message from the event, then asks the adapter to reload the QR code
        // page.
        HabitatPaidDialogFragment dialog = HabitatPaidDialogFragment.newInstance(
                brandEvent.getTotalAmount(),
                brandEvent.getMessage());
        dialog.show(getSupportFragmentManager(), dialog.getTag());
        adapter.beePassReload();
    }

    public void onEventMainThread(@NonNull CollectionPointEvent event) {
        LogUtils.d(TAG, "collectionPointEvent received collectionStatus: " + event.getCollectionStatus());
        // TextUtils.isEmpty also covers a null status; no modal is opened while the activity is
        // finishing.
        if (!isFinishing() && !TextUtils.isEmpty(event.getCollectionStatus())) {
            startActivity(HBModalActivity.createIntent(this, event.getCollectionStatus(), event.getOrderNumbers()));
        }
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(final IInAppMessage inAppMessage) {
        // Any in-app message offered through this callback is dropped.
        return InAppMessageOperation.DISCARD;
    }

    @OnClick(R.id.up_icon)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        updateTabBadges();
    }

    @Override
    public void finish() {
        // The extra is null when the intent was not built by createIntent or was given a null
        // type; GROCERIES is then used.
        ServiceType originalServiceType = (ServiceType) getIntent().getSerializableExtra(ORIGINAL_SERVICE_TYPE);
        if (originalServiceType == null) {
            originalServiceType = ServiceType.GROCERIES;
        }
        session.setCurrentServiceType(originalServiceType);
        // super.finish() is not called here; the activity only closes in one of the two callbacks
        // below, after the restart settles.
        cartManager.restart().compose(RxUtils.applyIoMainSchedulers())
                   .subscribe(this::onFinishRestarted, this::onFinishRestartError);
    }

    private void onFinishRestarted(Boolean t) {
        // Calling super.finish() skips this class's finish(), which would start another restart
        // instead of closing.
        super.finish();
    }

    private void onFinishRestartError(Throwable throwable) {
        // A failed restart is only logged; the activity still closes.
        LogUtils.e(TAG, throwable);
        super.finish();
    }
}
