/*
 * Carries out a banner's action for three action kinds: page, URL and brand. Each callback reads
 * the banner's action value and does one of three things: start an activity, pass a parsed URI to
 * the shared DeeplinkHandler, or switch the store shown in MainActivity. The injected Session is
 * read only to decide whether the referral page needs a login first.
 */
package com.dornemex.consumer.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.controller.BannerActionController;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.ReferralActivity;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;

public class DefaultBannerActionHandler implements BannerActionController.BannerActionHandler {

    /**
     * Queried on every referral page action, so a login made after construction is seen.
     */
    private final Session session;

    public DefaultBannerActionHandler(@NonNull Session session) {
        this.session = session;
    }

    @Override
    public void onHandPageAction(@NonNull Context context, @NonNull Banner banner) {
        // The match is exact and case-sensitive; any other value, including null, falls to the
        // deeplink branch below.
        if ("referral".equals(banner.getActionValue())) {
            // handle referral page; login is required first
            if (!session.isLoggedIn()) {
                context.startActivity(LoginSelectorActivity.createIntent(context, MainActivity.TAB_ORIGINAL, MainActivity.TAB_YOU));
            } else {
                context.startActivity(ReferralActivity.createIntent(context, null));
            }
        } else {
            // Null or empty values are ignored, so a page banner with no value does nothing.
            if (!TextUtils.isEmpty(banner.getActionValue())) {
                DeeplinkHandler.getInstance().handle(context, Uri.parse(banner.getActionValue()));
            }
        }
    }

    @Override
    public void onHandUrlAction(@NonNull Context context, @NonNull Banner banner) {
        if (TextUtils.isEmpty(banner.getActionValue())) {
            return;
        }
        context.startActivity(WebActivity.createIntent(context, null, banner.getActionValue(), null));
    }

    @Override
    public void onHandBrandAction(@NonNull Context context, @NonNull Banner banner) {
        // Brand switching goes through MainActivity, so with any other context the tap is dropped
        // without effect.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (!(activity instanceof MainActivity)) {
            return;
        }
        // Only the slug is set on the new Brand before it is passed to switchToStore.
        Brand brand = new Brand();
        brand.setSlug(banner.getActionValue());
        ((MainActivity) activity).switchToStore(brand);
    }
}
