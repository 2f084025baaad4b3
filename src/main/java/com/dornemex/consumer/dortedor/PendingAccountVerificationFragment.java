/*
 * Shows a pending-verification screen with an animated indicator; each resume records a
 * screen-open event in analytics and starts the animation, and each pause stops it.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;

public class PendingAccountVerificationFragment extends DortedorBaseFragment {

    @BindView(R.id.avi)
    BallPulseIndicatorLoadingView ballPulseIndicatorLoadingView;

    public static Fragment newInstance() {
        return new PendingAccountVerificationFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked in onResume, so returning to the screen records another open event.
        AnalyticsHandler.getInstance().trackOpenCashoutVerificationPendingScreen();
        ballPulseIndicatorLoadingView.startIndicator();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the animation started in onResume so it does not run while the fragment is paused.
        ballPulseIndicatorLoadingView.stopIndicator();
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_pending_account_verification;
    }
}
