/*
 * Shows a bottom pop-up that asks the user to rate the app, and tracks whether it is due again.
 * The constructor builds the pop-up once and wires both buttons to analytics with the given
 * category, action and label. Confirming also marks the pop-up as shown in the session and opens
 * the store listing. show() stores the current time in the session, and isChecked() reads that
 * time together with the shown flag.
 */
package com.dornemex.consumer.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.core.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class AppRatingController {
    private static final String TAG = AppRatingController.class.getSimpleName();
    private Context context;
    private BottomPopUp popUp;
    private final Session session;
    /**
     * Ten days: isChecked() stays true for this long after each show().
     */
    private static final long CHECK_INTERVAL_MS = TimeUnit.DAYS.toMillis(10);

    public AppRatingController(@NonNull Context context, @NonNull Session session,
                               String category, String action, String label) {
        this.context = context;
        this.session = session;
        setupPopup(category, action, label);
    }

    private void setupPopup(String category, String action, String label) {
        popUp = new BottomPopUp(context);
        popUp.setPopupTitle(R.string.app_rating_title)
                .setDescription(R.string.app_rating_content)
                .setPositiveBtnText(R.string.rate_now)
                .setNegativeBtnText(R.string.remind_me_later)
                .setOnConfirmListener(new BottomPopUp.OnConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        AnalyticsHandler.getInstance().trackEventAppRatingPopup("Yes", category, action, label);
                        // Only set on confirm, so "Remind Me Later" leaves the pop-up eligible
                        // again once the interval has passed.
                        session.setShownAppRatingPopUp(true);

                        String packageName = "production".equals("production") ?
                                context.getPackageName() :
                                "com.dornemex.consumer";
                        try {
                            // Tries the store app's market scheme first; if no activity handles
                            // it, the web listing for the same package is opened instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException ex) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            LogUtils.e(TAG, ex);
                        }
                    }
                })
                .setOnCancelListener(new BottomPopUp.OnCancelListener() {
                    @Override
                    public void onCanceled() {
                        AnalyticsHandler.getInstance().trackEventAppRatingPopup("Remind Me Later", category, action, label);
                    }
                });
    }

    public void show() {
        popUp.show();
        // Stored when the pop-up is shown, whatever the user later taps, so the ten-day wait
        // starts from display.
        session.setCheckAppRatingPopupLastTimestamp(System.currentTimeMillis());
    }

    public boolean isChecked() {
        // True if the pop-up was confirmed before, or was last shown within ten days. For example,
        // not yet confirmed and last shown 11 days ago gives elapsed time above 10 days, so it
        // returns false.
        return session.hasShownAppRatingPopUp() || (System.currentTimeMillis() - session.getCheckAppRatingPopupLastTimestamp()) < CHECK_INTERVAL_MS;
    }

}
