package com.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The app's web view: a FrameLayout around an android.webkit.WebView that hands the page and browser
 * events to the IWebView clients.
 */
public class YCWebView extends FrameLayout implements IWebView {

    private final WebView webView;
    private final WebViewSetting settings;
    private WebViewClient client = new WebViewClient();
    private WebViewChromeClient chromeClient = new WebViewChromeClient();

    @SuppressLint("SetJavaScriptEnabled")
    public YCWebView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebViewSetting(webView.getSettings());
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(YCWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(YCWebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(YCWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                client.onReceivedSslError(YCWebView.this, new SslErrorHandler() {
                    @Override public void cancel() { handler.cancel(); }
                    @Override public void proceed() { handler.proceed(); }
                }, new SslError() {
                    @Override public SslCertificate getCertificate() { return error.getCertificate(); }
                    @Override public boolean addError(int e) { return error.addError(e); }
                    @Override public boolean hasError(int e) { return error.hasError(e); }
                    @Override public int getPrimaryError() { return error.getPrimaryError(); }
                });
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(YCWebView.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                chromeClient.onProgressChanged(YCWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                chromeClient.onReceivedTitle(YCWebView.this, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
                chromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }
        });
    }

    @Override public void loadUrl(String url) { webView.loadUrl(url); }
    @Override public void loadData(String data, String mimetype, String encoding) { webView.loadData(data, mimetype, encoding); }
    @Override public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, history);
    }
    @Override public boolean canGoBack() { return webView.canGoBack(); }
    @Override public void goBack() { webView.goBack(); }
    @Override public String getTitle() { return webView.getTitle(); }
    @Override public String getUrl() { return webView.getUrl(); }
    @Override public WebViewSetting getWebViewSettings() { return settings; }
    @Override public void setWebViewChromeClient(WebViewChromeClient client) { chromeClient = client; }
    @Override public void setWebViewClient(WebViewClient client) { this.client = client; }
    public WebViewClient getWebViewClient() { return client; }
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override public void addJavascriptInterface(Object object, String name) { webView.addJavascriptInterface(object, name); }
    @Override public void onDestroy() { removeView(webView); webView.destroy(); }
    @Override public boolean onBackPressed() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }
    /** No page of the app picks files, so no result is waited for. */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) { }
}
