/*
 * Pages through a list of banners, inflating one page per banner with an image and a clickable
 * selector. The image loads for the home-banner locale and falls back to "en" if that load fails;
 * banners with no image file show a placeholder. A tap reads the banner back from the selector's
 * tag, records analytics with a 1-based position, and passes the banner to a
 * BannerActionController that is created on the first tap and reused afterwards.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.BannerActionController;
import com.dornemex.consumer.handler.DefaultBannerActionHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.view.BannerView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class CuratedBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final List<Banner> banners;

    private BannerActionController actionController;

    public CuratedBannerPagerAdapter(List<Banner> banners) {
        // A null list becomes an empty one, so getCount and get never touch null.
        this.banners = banners == null ? new ArrayList<>() : banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast throws if the pager's context is not an Activity.
        Activity act = (Activity) container.getContext();
        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.pager_curated_banner, container, false);
        BannerView imgBanner = (BannerView) view.findViewById(R.id.curated_banner_iv);
        View selector = view.findViewById(R.id.curated_banner_selector);

        Banner item = banners.get(position);

        // The banner rides on the tag so the one shared onClick can tell which page was tapped.
        selector.setTag(item);
        selector.setOnClickListener(this);
        container.addView(view);

        // With no file name the network load is skipped; the page is already added, so returning
        // here still gives the pager its key.
        if (TextUtils.isEmpty(item.getImageFileName())) {
            imgBanner.setImageResource(R.drawable.ic_curated_banner_empty);
            return view;
        }

        String imageName = item.getImageFileName();
        String locale = getBannerLocale();

        // error() holds a second request for the fallback locale that runs only if the first load
        // fails; both requests use the same placeholder.
        ImageHandlerV2.getInstance()
                .with(act)
                .loadBannerImage(ServiceType.GROCERIES, imageName, locale, R.drawable.ic_curated_banner_empty)
                .error(ImageHandlerV2.getInstance()
                .with(act)
                .loadBannerImage(ServiceType.GROCERIES, imageName, getFallbackLocale(), R.drawable.ic_curated_banner_empty))
                .into(imgBanner);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    public List<Banner> getList() {
        return banners;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, which matches what instantiateItem returns.
        return view == object;
    }

    private String getBannerLocale() {
        return LocaleUtils.getHomeBannerLocale();
    }

    private String getFallbackLocale() {
        return "en";
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag == null || !(tag instanceof Banner)) return;

        Banner banner = (Banner) tag;

        // Banners without an action type do nothing and are not tracked.
        if (TextUtils.isEmpty(banner.getActionType())) return;

        Context context = v.getContext();

        if (context == null) return;

        // indexOf uses equals; for example, the third banner gives index 2 and is reported as
        // position 3, and a banner not in the list gives -1 and is reported as 0.
        int index = banners.indexOf(banner);

        AnalyticsHandler.getInstance().trackCuratedBannerClick(banner.getActionType(),
                banner.getActionValue(), index + 1);

        // Built from the context of the first tapped view and kept for every later tap.
        if (actionController == null) {
            actionController = new BannerActionController(context,
                    new DefaultBannerActionHandler(Session.getInstance()));
        }

        actionController.handleBannerAction(banner);
    }
}
