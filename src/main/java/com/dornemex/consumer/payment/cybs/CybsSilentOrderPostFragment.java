/*
 * Posts a signed payment form to the CyberSource silent order post endpoint inside a WebView and
 * waits for the page to report a tokenization result through a JavaScript bridge. newInstance
 * stores the sign token in the arguments, initArguments reads it back, and onViewCreated posts it
 * once the bridge and loading overlay are set up. A successful result stores the new payment
 * device in the session; for Habitat service it also updates the Habitat user before telling the
 * host activity that the flow is complete. A failed result shows the error and goes back.
 */
package com.dornemex.consumer.payment.cybs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.checkout.fragment.AppJavaScriptProxy;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.network.response.TokenizationResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;
import com.dornemex.habitat.model.HabitatUser;

public class CybsSilentOrderPostFragment extends BaseFragment implements
    AppJavaScriptProxy.TokenizationListener {

  /**
   * The host activity must implement this; onAttach fails otherwise. It is called when
   * tokenization has finished, including after a failed Habitat update's error dialog is
   * dismissed.
   */
  public interface OnCompleteListener {

    void onComplete();
  }

  private static final String EXTRA_SIGN_TOKEN_RESPONSE = "EXTRA_SIGN_TOKEN_RESPONSE";

  @BindView(R.id.webview)
  WebView webView;
  @BindView(R.id.loading_container_1)
  View loadingContainer;

  private OnCompleteListener completeListener;

  private String signToken;

  public static CybsSilentOrderPostFragment newInstance(String signToken) {
    CybsSilentOrderPostFragment fragment = new CybsSilentOrderPostFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_SIGN_TOKEN_RESPONSE, signToken);
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cybs_silent_order_post, container, false);

    ButterKnife.bind(this, view);

    AppJavaScriptProxy appJSProxy = new AppJavaScriptProxy();
    appJSProxy.setTokenizationListener(this);
    // The page's script reaches the proxy under this name, and the bridge only works with
    // JavaScript enabled.
    webView.addJavascriptInterface(appJSProxy, "androidAppProxy");
    webView.getSettings().setJavaScriptEnabled(true);
    // The loading overlay is shown while each page loads and hidden when it finishes.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoading();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        dismissLoading();
      }
    });

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    postPaymentForm();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      completeListener = (OnCompleteListener) activity;
    } catch (ClassCastException e) {
      // The cast failure is rethrown with a message naming the activity that lacks the listener.
      throw new ClassCastException(activity.toString()
          + " must implement onCompleteListener");
    }
  }

  @Override
  public void initArguments() {
    signToken = getArguments().getString(EXTRA_SIGN_TOKEN_RESPONSE);
  }

  private void postPaymentForm() {
    // The body is the sign token's bytes in the platform's default charset, so the token must
    // already be a form-encoded field string; a null token throws here.
    webView.postUrl("https://secureacceptance.cybersource.com/silent/pay", signToken.getBytes());
  }

  /**
   * Called from the JavaScript bridge, which may not be the UI thread, so the handling of the
   * result is posted to the UI thread.
   */
  @Override
  public void onTokenizationResponse(String json) {
    // Results that arrive when the fragment is not in a safe state are dropped before parsing.
    if (!isSafe()) {
      return;
    }
    TokenizationResponse response = JsonUtils.getInstance().fromJson(json, TokenizationResponse.class);
    if (response.isSuccess()) {
      getActivity().runOnUiThread(() -> {
        // The session is updated before onComplete runs, so the host sees the new card as the
        // selected device.
        getSession().setCurrentPaymentMethod("credit_card");
        getSession().setSelectedPaymentDevice(response.getPaymentDevice());

        // Update payment device for HA when tokenization response is successful.
        if (getSession().getCurrentServiceType() == ServiceType.HABITAT) {
          HabitatUser habitatUser = new HabitatUser(getSession().getHabitatUserId());
          habitatUser.setPaymentDeviceId(Integer.valueOf(response.getPaymentDevice().getId()));
          habitatUser.setPaymentMethod("credit_card");
          ApplicationEx.getInstance().getNetworkService().getHabitatService()
              .updateUser(habitatUser, getSession().getHabitatAccessToken())
              .subscribe(this::onHabitatUserUpdated, this::onUserUpdateError);
        } else {
          completeListener.onComplete();
        }
      });

    } else {
      getActivity().runOnUiThread(() -> showTokenizationError(response));
    }
  }

  private void onHabitatUserUpdated(HabitatUser habitatUser) {
    completeListener.onComplete();
  }

  private void onUserUpdateError(Throwable throwable) {
    LogUtils.e(TAG, throwable);
    // Dismissing the dialog completes the flow anyway, so a failed Habitat update does not stop
    // checkout.
    DialogUtils.showNetworkErrorDialog(getContext(), throwable, this::onNetworkErrorDismissed);
  }

  private void onNetworkErrorDismissed(DialogInterface dialog, int which) {
    completeListener.onComplete();
  }

  private void showTokenizationError(TokenizationResponse filledResponse) {
    LogUtils.e(TAG, filledResponse.getErrorMessage());
    // The alert has no title, and its button leaves the form through a back press.
    DialogUtils.showAlertDialog(getContext(), "",
        filledResponse.getErrorMessage(),
        this::onContinueWithoutPermission);
  }

  private void onContinueWithoutPermission(DialogInterface dialogInterface, int i) {
    getActivity().onBackPressed();
  }

  /**
   * Called from the web view client, which can fire after the view is torn down, hence the guard.
   */
  protected void showLoading() {
    // Ui View might be already in destroyed state
    if (!isSafe()) {
      return;
    }
    loadingContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Unlike showLoading, this runs without the isSafe guard.
   */
  protected void dismissLoading() {
    loadingContainer.setVisibility(View.GONE);
  }
}
