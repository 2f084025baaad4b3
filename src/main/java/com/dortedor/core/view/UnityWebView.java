/*
 * Hosts a WebView that loads a given URL and receives JSON events from the page through a
 * JavaScript bridge. setUrl records the target URL and loads it on the WebView's thread, while the
 * navigation client records each page URL as it starts loading. A bridge call is parsed and passed
 * to processEvent only when the current page has the same scheme, host and port as the URL given
 * to setUrl. Subclasses override processEvent to read the "type" and "data" keys.
 */
package com.dortedor.core.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class UnityWebView extends FrameLayout {

    protected static final String KEY_TYPE = "type";
    protected static final String KEY_DATA = "data";
    private WebView webView;
    /**
     * Written on the WebView's thread and read from bridge calls, hence volatile; url is the last
     * URL passed to setUrl, pageUrl the page now loading.
     */
    private volatile String url;
    private volatile String pageUrl;

    public UnityWebView(@NonNull Context context) {
        this(context, null);
    }

    public UnityWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnityWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(Context context){
        webView = new WebView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, params);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // From API 21, third-party cookies are enabled per WebView; older versions only have the
        // global cookie switch.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);

        // Page scripts reach the bridge as the global object UnityJsInterface, for example
        // UnityJsInterface.emit(json).
        webView.addJavascriptInterface(new JsBridge(), "UnityJsInterface");

        webView.setWebViewClient(new NavigationClient());
    }

    public void setUrl(final String url){
        // Posting runs the load on the WebView's thread, so setUrl may be called from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Any earlier load is stopped before the new URL is loaded.
                if (UnityWebView.this.url != null){
                    webView.stopLoading();
                }
                UnityWebView.this.url = url;
                webView.loadUrl(UnityWebView.this.url);
            }
        });
    }

    class JsBridge {
        @JavascriptInterface
        public void emit(String data) {

            try {
                if (getContext() == null) {
                    return;
                }

                // Events are dropped before setUrl or the first page start, and after a redirect
                // to another host.
                if (!isSameOrigin(pageUrl, url)) {
                    return;
                }

                JsonParser parser = new JsonParser();
                JsonObject obj = parser.parse(data).getAsJsonObject();
                processEvent(obj);

            } catch (JsonParseException e) {

            }
        }

        @JavascriptInterface
        public int getVersionCode() {
            return 86;
        }


        @JavascriptInterface
        public String getVersionName() {
            return "1.1.0.86";
        }
    }

    class NavigationClient extends WebViewClient {

        private NavigationClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the page being loaded, including redirects, for the origin check in emit.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }
    }

    /**
     * Does nothing here; bridge calls reach it on the WebView's JavaScript bridge thread, not the
     * UI thread.
     */
    protected void processEvent(JsonObject json){

    }

    private static boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        Uri a = Uri.parse(first);
        Uri b = Uri.parse(second);
        return a.getScheme() != null && a.getHost() != null
                && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }
}
