/*
 * Shows the instruction screen that comes before identity-document capture. A tap on the
 * take-a-photo button logs an analytics event with the session's current country code and then
 * asks the host activity to open the capture screen. Each resume logs a screen-open event, and the
 * base class inflates the layout returned by getResLayout.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;

public class InstructionAccountVerificationFragment extends DortedorBaseFragment {

  public static Fragment newInstance() {
    return  new InstructionAccountVerificationFragment();
  }

  @OnClick(R.id.take_a_photo_button)
  void openCaptureScreen() {
    // The event is logged before navigation. The next line casts the host to
    // AccountVerificationActivity, so this fragment only works inside that activity; any other
    // host throws ClassCastException.
    AnalyticsHandler.getInstance().trackVerifyIdentificationCard(Session.getInstance().getCurrentCountryCode());
    ((AccountVerificationActivity) getActivity()).navigateToCaptureScreen();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so returning from the capture screen logs the open event again.
    AnalyticsHandler.getInstance().trackOpenCashoutIDVerificationScreen();
  }

  @Override
  protected int getResLayout() {
    return R.layout.fragment_instruction_account_verification;
  }
}
