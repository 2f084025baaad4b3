/*
 * Runs the OTP step of the Cybs card checkout inside a WebView. The presenter is built from the
 * cart response in the arguments, and its loadData leads to loadOTPWebView, which POSTs the OTP
 * parameters to the given URL. The page reports its result through the "androidAppProxy"
 * JavaScript bridge into onPaymentResponse, which parses it and returns it to the presenter. The
 * presenter then opens the receipt or asks for one of the error dialogs, and each dialog finishes
 * the activity when confirmed. A loading overlay follows page loads.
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
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.checkout.DisplayReceiptActivity;
import com.dornemex.consumer.ui.checkout.fragment.AppJavaScriptProxy;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.CybsCheckoutResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;

/**
 * fragment that handle webview actions and interception for cybs credit card flow.
 */
public class CybsCheckoutFragment extends BaseFragment implements CybsCheckoutView,
        AppJavaScriptProxy.CheckoutListener {

    /**
     * This container is hidden in onCreateView, so only the WebView shows content here.
     */
    @BindView(R.id.stripe)
    ViewGroup stripeContainer;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.payment_loading)
    ViewGroup loadingView;

    private CybsCheckoutPresenter presenter;
    private CartCalculateResponse cartCalculateResponse;

    public static CybsCheckoutFragment newInstance(CartCalculateResponse cartCalculateResponse) {
        CybsCheckoutFragment cybsCheckoutFragment = new CybsCheckoutFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CybsCheckoutActivity.EXTRA_CART_CALCULATE_RESPONSE, cartCalculateResponse);
        cybsCheckoutFragment.setArguments(bundle);
        return cybsCheckoutFragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_payment, container, false);
        ButterKnife.bind(this, view);
        // add checkout js interface
        AppJavaScriptProxy appJavaScriptProxy = new AppJavaScriptProxy();
        appJavaScriptProxy.setCheckoutListener(this);
        webView.addJavascriptInterface(appJavaScriptProxy, "androidAppProxy");
        webView.getSettings().setJavaScriptEnabled(true);
        // Every page start shows the loading overlay and every finish hides it, including
        // redirects inside the OTP flow.
        webView.setWebViewClient(new WebViewClient() {
            //To respond if the page is end, and then hide the loading view
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoadingView();
            }
        });
        stripeContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter needs cartCalculateResponse, which initArguments has to set before this
        // point.
        presenter = new CybsCheckoutPresenter(this,
                ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                getSession(), CartManager.getInstance(), cartCalculateResponse, ApplicationEx.getInstance().getNetworkService());
        presenter.loadData();
    }

    @Override
    public void initArguments() {
        // Arguments are expected to be present, since newInstance always sets them.
        cartCalculateResponse = getArguments().getParcelable(CybsCheckoutActivity.EXTRA_CART_CALCULATE_RESPONSE);
    }

    @Override
    public void loadOTPWebView(String otpUrl, String otpParam) {
        // otpParam is sent as the raw POST body, using the platform default charset, and must not
        // be null.
        webView.postUrl(otpUrl, otpParam.getBytes());
    }

    @Override
    public void onPaymentResponse(String responseJson) {
        if (!isSafe()) {
            return;
        }
        // The JSON from the page is turned into a CybsCheckoutResponse. The presenter decides what
        // happens next.
        CybsCheckoutResponse cybsCheckoutResponse = JsonUtils.getInstance().fromJson(responseJson, CybsCheckoutResponse.class);
        presenter.onPaymentResponse(cybsCheckoutResponse);
    }

    @Override
    public void startDisplayReceiptActivity(Address address, CartData cartData, ArrayList<BrandCartData> brandCartDatas, CartCalculateResponse cartCalculateResponse, Brand brand, String cartType, String reservedTimeSlot) {
        if (!isSafe()) {
            return;
        }
        // The receipt screen opens first, then the host finishes with RESULT_OK so its caller sees
        // the payment as done.
        startActivity(DisplayReceiptActivity.newInstance(getContext(), address, cartData, brandCartDatas, cartCalculateResponse, brand, cartType, reservedTimeSlot));
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showNetworkErrorDialog(Throwable tr) {
        if (!isSafe()) {
            return;
        }

        DialogUtils.showNetworkErrorDialog(getContext(), tr);
    }

    @Override
    public void showErrorFromServerDialog(Throwable tr) {
        if (!isSafe()) {
            return;
        }
        // Confirming the server error dialog closes the checkout.
        DialogUtils.showErrorFromServerDialog(getContext(), tr, (dialog, which) -> finishAfterServerError(dialog, which));
    }

    private void finishAfterServerError(DialogInterface dialogInterface, int which) {
        getActivity().finish();
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        if (!isSafe()) {
            return;
        }
        DialogUtils.showErrorDialog(getContext(),
                errorMessage,
                (dialog, which) -> finishAfterError(dialog, which));
    }

    private void finishAfterError(DialogInterface dialogInterface, int which) {
        getActivity().finish();
    }

    @Override
    public void showCheckoutUnknownErrorDialog() {
        // The dialog is posted to the UI thread, so this method can be called from any thread.
        getActivity().runOnUiThread(() -> showProcessingTimeoutDialog());
    }

    private void showProcessingTimeoutDialog() {
        if (!isSafe()) {
            return;
        }
        // Shows the processing-timeout message. Confirming it closes the checkout.
        DialogUtils.showErrorDialog(getContext(),
                getString(R.string.payment_processing_timeout_message),
                (dialog, which) -> onContinueWithoutPermission(dialog, which));
    }

    private void onContinueWithoutPermission(DialogInterface dialogInterface, int which) {
        getActivity().finish();
    }

    @Override
    public void showLoadingView() {
        // Page callbacks may arrive after the fragment is no longer safe to touch, so the overlay
        // is changed only when isSafe holds.
        if (!isSafe()) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingView() {
        if (!isSafe()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

}
