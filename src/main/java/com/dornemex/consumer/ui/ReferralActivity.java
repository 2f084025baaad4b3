/*
 * The optional ReferralInfo extra decides the start: with one the screen renders at once, without
 * one the user service is asked for it while the share button stays disabled. Both paths end in
 * showReferralInfo, which fills the texts and enables sharing. The share button opens
 * SharePopupView, which calls back into this activity for copy, email or a direct app share, and
 * each of these reads the share message of the stored referralInfo. Back closes an open popup
 * before normal back handling.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.util.OpenExternalServiceUtil;
import com.dornemex.consumer.util.ShareUtil;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.SharePopupView;
import com.dornemex.core.data.model.ReferralInfo;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.utils.LogUtils;

/**
 * Invite friends: shows the user's referral code and what the friend and the user each get, and
 * shares the referral message through the share sheet. Without a referral passed in (deep link,
 * banner) it is fetched for the current country.
 */
public class ReferralActivity extends BaseActivity implements SharePopupView.Listener {

    /**
     * Key under which createIntent stores the optional referral and getBundleData reads it back.
     */
    private static final String EXTRA_REFERRAL_INFO = "EXTRA_REFERRAL_INFO";

    /**
     * Package names that shareWithApp uses to send the message straight to one app.
     */
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_WHATSAPP = "com.whatsapp";

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView codeTextView;
    private TextView shareButton;
    private SharePopupView sharePopupView;

    /**
     * Set from the intent or from a successful fetch; showSharePopup and every share callback read
     * its share message.
     */
    private ReferralInfo referralInfo;

    /**
     * A null referralInfo is allowed and makes onCreate fetch one instead.
     */
    public static Intent createIntent(Context context, @Nullable ReferralInfo referralInfo) {
        Intent intent = new Intent(context, ReferralActivity.class);
        intent.putExtra(EXTRA_REFERRAL_INFO, referralInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.referral_invite_friends);

        titleTextView = findViewById(R.id.referral_title);
        descriptionTextView = findViewById(R.id.referral_description);
        codeTextView = findViewById(R.id.referral_code);
        shareButton = findViewById(R.id.referral_share);
        shareButton.setText(R.string.referral_share_code);
        sharePopupView = findViewById(R.id.share_popup);
        sharePopupView.setListener(this);
        shareButton.setOnClickListener(v -> showSharePopup());

        // Must run before the null check below, because it is what fills referralInfo from the
        // intent.
        getBundleData();
        if (referralInfo != null) {
            showReferralInfo(referralInfo);
        } else {
            fetchReferralInfo();
        }
    }

    @Override
    public void getBundleData() {
        // Gives null when the extra is absent, which routes onCreate to fetchReferralInfo.
        referralInfo = getIntent().getParcelableExtra(EXTRA_REFERRAL_INFO);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreen("Referral");
    }

    /**
     * The share sheet closes first on back.
     */
    @Override
    public boolean onBack() {
        // Returning true consumes the back press, so the activity stays open with only the popup
        // closed.
        if (sharePopupView.isShown()) {
            sharePopupView.hide();
            return true;
        }
        return super.onBack();
    }

    private void fetchReferralInfo() {
        // Nothing can be shared until the referral is known.
        shareButton.setEnabled(false);
        showLoadingDialog();
        ApplicationEx.getInstance().getNetworkService().getUserService()
                .getReferralInfo(session.getCurrentCountryCode(), new Callback<ReferralInfo>() {
                    @Override
                    public void onSuccess(ReferralInfo info) {
                        dismissLoadingDialog();
                        // Stored before rendering so later share actions use the fetched message.
                        referralInfo = info;
                        showReferralInfo(info);
                    }

                    @Override
                    public void onError(HBError error) {
                        LogUtils.e(TAG, error);
                        dismissLoadingDialog();
                        // No dialog once the activity is finishing; the share button stays
                        // disabled after an error, so nothing can be shared.
                        if (!isFinishing()) {
                            DialogUtils.showNetworkErrorDialog(ReferralActivity.this, error);
                        }
                    }
                });
    }

    private void showReferralInfo(ReferralInfo info) {
        // The title takes only the referrer amount; the description takes the referee amount first
        // and the referrer amount second, matching the string's argument order.
        titleTextView.setText(getString(R.string.give_get, info.getReferrerAmount()));
        descriptionTextView.setText(getString(R.string.referral_description, info.getRefereeAmount(), info.getReferrerAmount()));
        codeTextView.setText(info.getReferralCode());
        // Re-enables the button that fetchReferralInfo disabled.
        shareButton.setEnabled(true);
    }

    private void showSharePopup() {
        // Title and description are set on every open, so the popup always shows the current share
        // message.
        sharePopupView.setTitle(getString(R.string.referral_share_code));
        sharePopupView.setDescription(referralInfo.getShareMessage());
        sharePopupView.show();
    }

    @Override
    public void onCopyLink() {
        UIUtils.copyToClipBoard(this, referralInfo.getShareMessage());
    }

    @Override
    public void onShareViaEmail() {
        // Subject is the invite-friends title and the body is the share message.
        OpenExternalServiceUtil.openEmailApp(this, "", getString(R.string.referral_invite_friends),
                referralInfo.getShareMessage());
    }

    @Override
    public void onShareToFacebook() {
        shareWithApp(PACKAGE_FACEBOOK);
    }

    @Override
    public void onShareToTwitter() {
        shareWithApp(PACKAGE_TWITTER);
    }

    @Override
    public void onShareToWhatsapp() {
        shareWithApp(PACKAGE_WHATSAPP);
    }

    /**
     * Sends the referral message to the given app; without that app installed the system share
     * chooser opens instead.
     */
    private void shareWithApp(String packageName) {
        Intent intent = ShareUtil.createTextShareIntent(referralInfo.getShareMessage());
        // With a package set, resolveActivity finds a handler only inside that app and returns
        // null when none is installed.
        intent.setPackage(packageName);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // A new intent is built because the first one is pinned to the missing package; the
            // chooser lists every app that accepts the text.
            startActivity(Intent.createChooser(ShareUtil.createTextShareIntent(referralInfo.getShareMessage()),
                    getString(R.string.referral_share_code)));
        }
    }
}
