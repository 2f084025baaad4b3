package com.dornemex.consumer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.core.utils.Utils;

/**
 * WebView for the app's own HTML snippets (product descriptions, reward texts, the loyalty table)
 * and for web pages such as the wallet terms of use.
 */
public class WebPageView extends WebView {

    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING = "UTF-8";
    private static final String ASSET_BASE_URL = "file:///android_asset/";
    /**
     * The app font from the assets, for snippets shown in the app's own style.
     */
    private static final String APP_FONT_STYLE = "<style>@font-face {font-family: 'ProximaNova'; "
            + "src: url('fonts/ProximaNova-Semibold.otf');} body {font-family: 'ProximaNova';}</style>";

    /**
     * False while an unclickable snippet is shown: links do not open and a tap is a click on the
     * view itself.
     */
    private boolean contentClickable = true;

    public WebPageView(Context context) {
        super(context);
    }

    public WebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates with an empty style sheet, so only the app font, if asked for, goes in front of
     * the html.
     */
    public void loadHtml(String html, boolean useAppFont) {
        loadHtml(html, useAppFont, "");
    }

    /**
     * styleSheet is a &lt;style&gt; block put in front of the html.
     */
    public void loadHtml(String html, boolean useAppFont, String styleSheet) {
        // Reset on every load, so a view reused after an unclickable snippet opens links and
        // scrolls again.
        contentClickable = true;
        load(html, useAppFont, styleSheet);
    }

    public void loadUnclickableHtml(String html, boolean useAppFont) {
        contentClickable = false;
        load(html, useAppFont, "");
    }

    /**
     * Loads a web page for the given country, sent as the country_code query parameter.
     */
    public void loadUrl(String url, String countryCode) {
        contentClickable = true;
        // appendQueryParameter encodes the code and keeps any query the url already has, e.g.
        // "terms?a=1" with "SG" becomes "terms?a=1&country_code=SG".
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("country_code", countryCode).build();
        loadUrl(uri.toString());
    }

    private void load(String html, boolean useAppFont, String styleSheet) {
        // A null style sheet or html counts as empty. The font block comes first, so a later style
        // sheet can override the body font.
        String page = (useAppFont ? APP_FONT_STYLE : "") + (styleSheet == null ? "" : styleSheet) + (html == null ? "" : html);
        loadDataWithBaseURL(ASSET_BASE_URL, page, MIME_TYPE, ENCODING, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentClickable) {
            return super.onTouchEvent(event);
        }
        // Only the up event clicks, so one tap gives one click. Down and move events are taken
        // without scrolling the page.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Every event is consumed, so the page itself never receives a touch while unclickable.
        return true;
    }

    /**
     * Opens links of the page in the app that handles them instead of inside this view. Links of
     * an unclickable snippet are dropped.
     */
    public static class ExternalWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a view of another class, the link is always opened externally.
            if (!(view instanceof WebPageView) || ((WebPageView) view).contentClickable) {
                Utils.launchExternalApp(view.getContext(), url);
            }
            // Always true, so the WebView itself never navigates away from the loaded content.
            return true;
        }
    }
}
