/*
 * Shows a payment web page in a WebView and reacts to the page's JavaScript callbacks. newInstance
 * puts the payment method in the arguments. onCreateView reads it, installs an AppJavaScriptProxy
 * under the name androidAppProxy, and sets a page client that drives the loading indicator.
 * onViewCreated then loads a URL built from session tokens, country and locale. The page answers
 * through onPaymentResponse, which notifies the base listener and starts a timeout check, or
 * through backToCart, which ends the activity with a message. onDestroy stops the timeout check.
 */
package com.dornemex.consumer.ui.checkout.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.network.URL;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.LogUtils;

import java.util.Locale;

public class PaymentFragment extends BasePaymentFragment implements AppJavaScriptProxy.CallbackListener {
    public static final String TAG = "PaymentFragment";

    @BindView(R.id.webview)
    WebView webView;

    private String paymentMethod;
    /**
     * After a payment response, the page client stops changing the loading indicator.
     */
    private boolean paymentResponseReceived = false, paymentDone = false;
    Session session;
    /**
     * True until the first page start, which is the only start that shows the loading indicator.
     */
    private boolean firstPageLoad=true;

    public static PaymentFragment newInstance(String paymentMethod) {
        PaymentFragment paymentFragment = new PaymentFragment();
        Bundle data = new Bundle(1);
        data.putString("EXTRA_PAYMENT_METHOD", paymentMethod);
        paymentFragment.setArguments(data);
        return paymentFragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_payment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, paymentMethod stays null when the URL is built.
        if (bundle != null) {
            paymentMethod = bundle.getString("EXTRA_PAYMENT_METHOD");
        }

        session = Session.getInstance();
        AppJavaScriptProxy appJavaScriptProxy = new AppJavaScriptProxy();
        appJavaScriptProxy.setCallbackListener(this);
        // The proxy is registered before any URL loads, because loadPaymentUrl runs later, in
        // onViewCreated.
        webView.addJavascriptInterface(appJavaScriptProxy, "androidAppProxy");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!paymentResponseReceived && !paymentDone)
                    dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // For example, the first start shows the indicator, a later start such as a
                // redirect dismisses it, and each finish dismisses it again.
                if (!paymentResponseReceived && !paymentDone) {
                    if (firstPageLoad) {
                        showLoading();
                        firstPageLoad = false;
                    } else {
                        dismissLoading();
                    }
                }

            }
        });

        return view;
    }

    private void loadPaymentUrl() {
        // URL.PAYMENT is formatted with the access token, the service cart token and the payment
        // method, in that order.
        Uri.Builder builder = Uri.parse(String.format(URL.PAYMENT, Session.getInstance().getAccessToken(),
                Session.getInstance().getServiceCartToken(), paymentMethod)).buildUpon();

        String countryCode = Session.getInstance().getCurrentCountryCode();
        // The country code is appended only when it is non-empty; the locale is always appended,
        // as a language tag of the default locale.
        if (!TextUtils.isEmpty(countryCode)) {
            builder.appendQueryParameter("countryCode", countryCode);
        }

        final Uri uri = builder.appendQueryParameter("locale",
                Utils.toLanguageTag(Locale.getDefault())).build();
        webView.loadUrl(uri.toString());
        AnalyticsHandler.getInstance().trackCheckoutPayment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading here, after onCreateView, makes sure the proxy and page client are in place
        // first.
        loadPaymentUrl();
    }

    public void showAlertDialog(String msg) {
        if(!getActivity().isFinishing()){
            new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onPaymentResponse(String response) {
        LogUtils.d(TAG, "Received payment response" + response);
        // Set first, so page events arriving after this no longer show or hide the loading
        // indicator.
        paymentResponseReceived = true;
        if(!getActivity().isFinishing()){
            // Proxy calls arrive off the UI thread, so the listener is notified through the
            // activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPaymentAuthorized();
                    }
                }
            });
        }
        // Started whether or not the activity is finishing; onDestroy stops it.
        startPaymentTimeoutCheck();
    }

    @Override
    public void onPaymentCanceled() {

    }

    @Override
    public void backToCart(String message) {
        // isSafe is checked again in the posted runnable and in finishWithResult, because the
        // fragment can detach between this callback, the UI-thread work and the dialog tap.
        if (!isSafe()) {
            return;
        }
        Intent data = new Intent();
        boolean isFood = session.isFood();
        // Food carts show the message in a dialog and finish only when its button is pressed;
        // other carts finish at once. Both return RESULT_OK with the message under
        // EXTRA_CART_ERROR.
        if (isFood) {
            data.putExtra("EXTRA_CART_ERROR", message);
            getActivity().runOnUiThread(() -> {
                if (!isSafe()) {
                    return;
                }
                DialogUtils.showAlertDialog(getActivity(), "", message,
                        (dialog, which) -> {
                            dismissAndFinish(data, dialog, which);
                        });
            });
        } else {
            data.putExtra("EXTRA_CART_ERROR", message);
            finishWithResult(Activity.RESULT_OK, data);
        }
    }

    private void dismissAndFinish(Intent data, DialogInterface dialog, int which) {
        dialog.dismiss();
        finishWithResult(Activity.RESULT_OK, data);
    }

    private void finishWithResult(int resultCode, Intent intent) {
        if (!isSafe()) {
            return;
        }
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        stopPaymentTimeoutCheck();
        super.onDestroy();
    }
}
