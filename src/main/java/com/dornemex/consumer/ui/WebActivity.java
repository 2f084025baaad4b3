/*
 * Shows a web page in a WebView with a toolbar title, a progress bar, pull-to-refresh and an
 * optional action button, all set from Intent extras written by the createIntent overloads.
 * onCreate turns a relative URL into an absolute one on the configured website, adds countryCode
 * and locale query parameters, installs the WebView callbacks and loads the page. The
 * WebViewClient hides the progress bar and ends the refresh spinner when a page finishes, which
 * closes the cycle that onRefresh starts. Non-http links go to external apps, and PDF downloads
 * are reopened through an online document viewer.
 */
package com.dornemex.consumer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;

import java.util.Locale;

public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Values for the actionType extra; any value other than ACTION_TYPE_ON_BACK makes the button
     * do nothing.
     */
    public static final int ACTION_TYPE_NONE = 0;
    public static final int ACTION_TYPE_ON_BACK = 1;

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.btn_action_container)
    ViewGroup btnActionContainer;

    @BindView(R.id.btn_action)
    TextView btnAction;

    /**
     * Placeholder bitmap returned as the video poster, decoded on the first request.
     */
    private Bitmap defaultVideoPoster;

    /**
     * Launches without an action button, because isShowActionButton is then read with its default
     * of false.
     */
    public static Intent createIntent(Context context, String title, String url,
                                      String countryCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("TITLE_ARG", title);
        intent.putExtra("URL_ARG", url);
        intent.putExtra("COUNTRY_CODE_ARG", countryCode);
        return intent;
    }

    public static Intent createIntent(Context context, String title, String url,
                                      String countryCode, boolean isShowActionButton,
                                      String actionTitle,  int actionType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("TITLE_ARG", title);
        intent.putExtra("URL_ARG", url);
        intent.putExtra("COUNTRY_CODE_ARG", countryCode);
        intent.putExtra("isShowActionButton", isShowActionButton);
        intent.putExtra("actionTitle", actionTitle);
        intent.putExtra("actionType", actionType);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("TITLE_ARG");
        String urlStr = getIntent().getStringExtra("URL_ARG");
        // A URL without "://" is taken as a path on the configured website: "help/faq" becomes
        // "/help/faq" and is appended to the website base.
        if (!TextUtils.isEmpty(urlStr) && !urlStr.contains("://")) {
            // use relative url
            if (!urlStr.startsWith("/")) {
                urlStr = "/" + urlStr;
            }
            NetworkService networkService = ApplicationEx.getInstance().getNetworkService();
            urlStr = networkService.getConnectionDetail().getWebsite() + urlStr;
        }
        Uri.Builder uriBuilder = Uri.parse(urlStr).buildUpon();
        String countryCode = getIntent().getStringExtra("COUNTRY_CODE_ARG");
        if (!TextUtils.isEmpty(countryCode)) {
            uriBuilder.appendQueryParameter("countryCode", countryCode);
        }
        // The locale parameter is always appended and countryCode only when given, so a code of
        // "SG" adds countryCode=SG and then the locale tag to any existing query.
        uriBuilder.appendQueryParameter("locale", Utils.toLanguageTag(Locale.getDefault()));

        Uri url = uriBuilder.build();
        LogUtils.d(TAG, "url=" + url.toString());

        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(title);

        swipeRefreshLayout.setOnRefreshListener(this);

        WebSettings webSettings = webview.getSettings();
        // Pages run with JavaScript enabled and the built-in zoom controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                if (defaultVideoPoster == null)
                    defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                return defaultVideoPoster;
            }
        });

        webview.setWebViewClient(new WebViewClient() {

            private boolean isHttpUrl(String url) {
                String urlStr = url.toLowerCase();
                return urlStr.startsWith("http://") || urlStr.startsWith("https://");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other schemes, such as "mailto:" or "tel:", go to launchExternalApp, and
                // returning true stops the WebView from loading them. Web links get the default
                // handling.
                if (!isHttpUrl(url)) {
                    Utils.launchExternalApp(WebActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // Ends the spinner started by a pull-to-refresh, as well as hiding the progress
                // bar.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Every download is passed to handleDownload, which acts only on PDFs.
        webview.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> handleDownload(downloadUrl, userAgent, contentDisposition, mimetype, contentLength));
        webview.loadUrl(url.toString());

        boolean isShowActionButton = getIntent().getBooleanExtra("isShowActionButton", false);
        if (isShowActionButton) {
            btnActionContainer.setVisibility(View.VISIBLE);
        } else {
            btnActionContainer.setVisibility(View.GONE);
        }

        String actionTitle = getIntent().getStringExtra("actionTitle");
        // Without an actionTitle the button keeps the text from its layout.
        if (actionTitle != null) {
            btnAction.setText(actionTitle);
        }

        // Read once here and captured by the listener, so the button's behaviour is fixed for this
        // instance.
        int actionType = getIntent().getIntExtra("actionType", ACTION_TYPE_NONE);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionType == ACTION_TYPE_ON_BACK) {
                    onBack();
                }
            }
        });
    }

    private void handleDownload(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // A PDF is shown by loading the viewer page with the file URL encoded as its url
        // parameter. Other MIME types are ignored, and nothing is saved to the device.
        if ("application/pdf".equalsIgnoreCase(mimetype)){
            // https://docs.google.com/gview?embedded=true&url=[action_url]
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
        }
    }

    @Override
    public boolean onBack() {
        finish();
        return true;
    }

    @Override
    public void onRefresh() {
        // Reloads the current page; onPageFinished later clears the refresh indicator.
        webview.reload();
    }
}
