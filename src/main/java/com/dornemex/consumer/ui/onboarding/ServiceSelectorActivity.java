/*
 * Onboarding screen where the user picks a service. It fetches the available services, shows them
 * as icons under a swipeable banner pager, and moves on to home or the map page when an icon is
 * chosen. onCreate binds the views and starts the fetch behind a loading dialog. onServicesLoaded
 * removes DORTEDOR and REWARDS from the icon list, adding a banner for DORTEDOR.
 * onBindWithViewPager, the listener callback, adds banners for other services. Every banner added
 * comes with one page dot appended to the radio group, and the page listener checks the dot at the
 * selected page's index.
 */
package com.dornemex.consumer.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.ServiceSectionViewController;
import com.dornemex.consumer.controller.ServiceSelectionController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.address.ServiceUnavailableActivity;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.BlackList;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.network.response.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class ServiceSelectorActivity extends BaseActivity implements ServiceSectionViewController.Listener {

    /**
     * Page data for BannerPagerAdapter: the list index is the page position, which the page
     * listener also uses as the dot's child index.
     */
    private final List<ServiceBanner> banners = new ArrayList<>();
    @BindView(R.id.view_pager_bg)
    public ViewPager viewpager;
    @BindView(R.id.page_indicator_group)
    public RadioGroup pageIndicatorRadioGroup;
    @BindView(R.id.service_section)
    ViewGroup serviceViewGroup;
    private ServiceSelectionController selectionController;
    /**
     * Moves the checked dot to follow the selected page; it is registered only between onStart and
     * onStop.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // To do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // RadioGroup gives added buttons a generated id when they have none, so checking by id
            // works for these dots made in code.
            pageIndicatorRadioGroup.check(pageIndicatorRadioGroup.getChildAt(position).getId());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // To do nothing
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, ServiceSelectorActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_selector);
        // The screen view is tracked with the current service type and country code before the
        // views are bound.
        AnalyticsHandler.getInstance().trackScreenServiceSelection(
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());

        ButterKnife.bind(this);
        // Both result listeners are set before the fetch starts, so neither outcome is missed.
        selectionController = new ServiceSelectionController(session, Repository.getInstance());
        selectionController.setAvailableServicesUpdateListener(this::onServicesLoaded);
        selectionController.setUpdateFailedListener(this::onServicesError);

        // The dialog is dismissed in both onServicesLoaded and onServicesError.
        showLoadingDialog();
        selectionController.fetchAvailableServicesWithCache();
    }

    /**
     * Returns the Kotlin Unit type so it fits the controller's function listener; the value
     * returned is null.
     */
    private Unit onServicesLoaded(List<? extends Service> services) {
        dismissLoadingDialog();
        // With no services the dialog closes but no icons, banners or adapter are set, so the
        // pager stays empty.
        if (services.isEmpty()) {
            return null;
        }

        // An iterator is used so entries can be removed while looping, which needs a mutable list
        // from the controller. Example: [FOOD, DORTEDOR, REWARDS] leaves [FOOD] as icons and adds
        // the DorteDor banner at page 0.
        for (Iterator iter = services.iterator(); iter.hasNext();) {
            Service s = (Service) iter.next();
            if (s.getServiceType() == ServiceType.DORTEDOR) {
                // DorteDor is shown as a banner instead of an icon.
                addDortedorBanner();
                iter.remove();
            }
            // remove Rewards service from the icon list.
            if (s.getServiceType() == ServiceType.REWARDS) {
                iter.remove();
            }
        }

        // The adapter is set only after show(), so getCount includes any banners added through
        // onBindWithViewPager during it.
        ServiceSectionViewController.init(serviceViewGroup, services, this)
                .setIconFilled(false)
                .setBindWithViewPager(true)
                .show();
        // The first dot is checked only when at least one banner exists, matching page 0, which
        // the pager shows first.
        if (banners.size() > 0) {
            pageIndicatorRadioGroup.check(pageIndicatorRadioGroup.getChildAt(0).getId());
        }
        viewpager.setAdapter(new BannerPagerAdapter());
        return null;
    }

    /**
     * On failure only the error dialog appears; no icons or pager are set up.
     */
    private Unit onServicesError(Throwable error) {
        dismissLoadingDialog();
        DialogUtils.showNetworkErrorDialog(this, error);
        return null;
    }

    /**
     * Both "in" and "id" map to "id" because Java's Locale may report Indonesian under the older
     * "in" code. For example, "fr" gives "en" and "ja" stays "ja".
     */
    private String getSupportedLanguage() {
        // Falls back to English for languages other than Indonesian, Chinese, Thai and Japanese.
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        switch (lang) {
            case "in":
            case "id":
                return "id";
            case "th":
            case "zh":
            case "ja":
                return lang;
            default:
                return "en";
        }
    }

    /**
     * The file name keeps a {countryCode} placeholder, and the title and subtitle are empty. This
     * runs once for each DORTEDOR entry in the loop.
     */
    private void addDortedorBanner() {
        // Inserted at index 0 so DorteDor is always the first page. The dot is appended; all dots
        // are alike.
        banners.add(0, new ServiceBanner(
            ServiceType.DORTEDOR,
            R.drawable.banner_sumo,
            "{countryCode}_dortedor.jpg",
            "",
            ""));
        // The dot goes at the end even though the banner went to index 0; only the number of dots
        // matters, since they look the same.
        pageIndicatorRadioGroup.addView(createPageIndicator());
    }

    /**
     * Builds a square dot that cannot be clicked. The selector background shows the checked state,
     * and the transparent button drawable hides the radio circle. Equal margins on both sides
     * space it from its neighbours.
     */
    private RadioButton createPageIndicator() {
        RadioButton radioIndicator = new RadioButton(getApplicationContext());
        radioIndicator.setBackgroundResource(R.drawable.page_indicator_selector);
        radioIndicator.setClickable(false);
        radioIndicator.setButtonDrawable(R.color.transparent);
        // getDimension returns pixels as a float; the cast truncates it to an int.
        int dotDimension = (int) getResources().getDimension(R.dimen.page_indicator_dot_width);
        int spaceBetweenDots = (int) getResources().getDimension(R.dimen.margin_padding_medium);

        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(dotDimension, dotDimension);
        lp.setMargins(spaceBetweenDots, 0, spaceBetweenDots, 0);
        radioIndicator.setLayoutParams(lp);
        return radioIndicator;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Adding the listener in onStart and removing it in onStop keeps it from being added twice
        // across restarts.
        viewpager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewpager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onIconClicked(Service service) {
        ServiceType serviceType = service.getServiceType();
        // show the service unavailable screen if user clicks unavailable service
        if (!service.isAvailable()) {
            Intent intent = ServiceUnavailableActivity.createIntent(this, serviceType);
            startActivity(intent);
            return;
        }

        AnalyticsHandler.getInstance().trackServiceSelection(serviceType, "Service Selection",
                Session.getInstance().getCurrentCountryCode());
        Session.getInstance().setCurrentServiceType(serviceType);
        // isFromLogin is true when the session reports that no service has been selected yet.
        boolean isFromLogin = !Session.getInstance().hasSelectedService();
        // Groceries go home even without an address. Other services need a valid current address,
        // or the map page opens.
        if (isGroceries(serviceType) || hasValidAddress()) {
            displayHomeScreen();
        } else {
            startMapPage(isFromLogin);
        }
    }

    private boolean isGroceries(ServiceType serviceType) {
        return serviceType == ServiceType.GROCERIES;
    }

    private boolean hasValidAddress() {
        return AddressUtils.isValid(Session.getInstance().getCurrentAddress());
    }

    @Override
    public void onBindWithViewPager(ServiceType serviceType) {
        switch (serviceType) {
            case LAUNDRY:
                banners.add(new ServiceBanner(
                    ServiceType.LAUNDRY,
                    R.drawable.banner_laundry,
                    "{countryCode}_laundry.jpg",
                    getString(R.string.laundry),
                    getString(R.string.laundry_intro_text)));
                break;
            case GROCERIES:
                banners.add(new ServiceBanner(
                    ServiceType.GROCERIES,
                    R.drawable.banner_groceries,
                    "{countryCode}_groceries.jpg",
                    getString(R.string.groceries),
                    getString(R.string.groceries_intro_text)));
                break;
            case FOOD:
                banners.add(new ServiceBanner(
                    ServiceType.FOOD,
                    R.drawable.banner_food,
                    "{countryCode}_food.jpg",
                    getString(R.string.food),
                    getString(R.string.food_intro_text)));
                break;
            // HABITAT reuses the groceries drawable as its bundled image and has no subtitle.
            case HABITAT:
                banners.add(new ServiceBanner(
                    ServiceType.HABITAT,
                    R.drawable.banner_groceries,
                    "{countryCode}_habitat.jpg",
                    getString(R.string.habitat),
                    ""));
                break;
        }
        pageIndicatorRadioGroup.addView(createPageIndicator());
    }

    /**
     * One ImageView per banner page. Because a page's object is its view, isViewFromObject
     * compares them by identity.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position indexes banners directly, so list order is page order.
            ServiceBanner banner = banners.get(position);
            ImageView view = new ImageView(ServiceSelectorActivity.this);

            ViewPager.LayoutParams viewLayoutParams = new ViewPager.LayoutParams();
            viewLayoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            viewLayoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;

            view.setLayoutParams(viewLayoutParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(view);

            // Use the bundled banner image on blacklisted devices
            if (BlackList.isAsusZenfone2()) {
                view.setImageResource(banner.bannerResId);
            } else {
                // The remote image is requested by service type, by the file name from a Banner
                // built with the current country code, and by the supported language. The
                // placeholder shows while it loads, and the bundled drawable shows on error.
                Banner serviceBanner = new Banner(
                        banner.imageFileName,
                        Session.getInstance().getCurrentCountryCode(),
                        null,
                        null);
                ImageHandlerV2.getInstance()
                    .with(ServiceSelectorActivity.this)
                    .loadServiceBannerImage(banner.serviceType, serviceBanner.getImageFileName(), getSupportedLanguage(),
                            R.drawable.placeholder)
                    .onError(banner.bannerResId)
                    .into(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fixed data for one pager page. bannerResId is the bundled image, and imageFileName is a
     * template containing {countryCode}.
     */
    class ServiceBanner {

        final ServiceType serviceType;
        final @DrawableRes int bannerResId;
        final String imageFileName;
        final String title;
        final String subtitle;

        public ServiceBanner(@NonNull ServiceType serviceType, @DrawableRes int bannerResId, String imageFileName, String title, String subtitle) {
            this.serviceType = serviceType;
            this.bannerResId = bannerResId;
            this.imageFileName = imageFileName;
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
