/*
 * Bridges page JavaScript in a WebView to Java listeners. Each @JavascriptInterface method can be
 * called from the page and passes its argument to the listener set for it, doing nothing while
 * that listener is null. onPaymentResponse notifies the callback listener and then the checkout
 * listener. Each other method reaches a single listener.
 */
package com.dornemex.consumer.ui.checkout.fragment;

import android.webkit.JavascriptInterface;

public class AppJavaScriptProxy {
    public static String PAYMENT_RESPONSE = "payment_response";
    public static String RECEIPT_SUCCESS = "receipt_success";

    private  CallbackListener callbackListener;
    private TokenizationListener tokenizationListener;
    private CheckoutListener checkoutListener;

    public void setCallbackListener(CallbackListener callbackListener)
    {
        this.callbackListener = callbackListener;
    }
    public void setTokenizationListener(TokenizationListener tokenizationListener) {
        this.tokenizationListener = tokenizationListener;
    }

    public void setCheckoutListener(CheckoutListener checkoutListener) {
        this.checkoutListener = checkoutListener;
    }

    public interface CallbackListener
    {
        void onPaymentResponse(String response);
        void backToCart(String message);
        void onPaymentCanceled();
    }

    public interface TokenizationListener{
        void onTokenizationResponse(String response);
    }
    public interface CheckoutListener{
        void onPaymentResponse(String response);
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread, so a listener
     * must post any UI work itself.
     */
    @JavascriptInterface
    public void onPaymentResponse( String response )
    {
        if(callbackListener!=null){
            callbackListener.onPaymentResponse(response);
        }
        if(checkoutListener!=null){
            checkoutListener.onPaymentResponse(response);
        }
    }

    @JavascriptInterface
    public void backToCart( String message)
    {
        if(callbackListener!=null)
            callbackListener.backToCart(message);
    }

    @JavascriptInterface
    public void onCancel()
    {
        if(callbackListener!=null)
            callbackListener.onPaymentCanceled();
    }

    @JavascriptInterface
    public void onTokenizationResponse( String response )
    {
        if(tokenizationListener!=null)
            tokenizationListener.onTokenizationResponse(response);
    }
}
