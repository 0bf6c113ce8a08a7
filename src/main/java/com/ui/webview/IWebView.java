/*
 * Defines the contract a web view component offers: loading content, back navigation, page title
 * and URL, settings, chrome and page clients, script bridging, and hooks for the host activity's
 * destroy, back-press and activity-result events.
 */
package com.ui.webview;

import android.content.Intent;

public interface IWebView {
    public void loadUrl(String url);

    public void loadData(String data, String mimetype, String encoding);

    /**
     * Unlike loadData, this also takes a base URL and a history value.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history);

    public boolean canGoBack();

    public void goBack();

    public String getTitle();

    public String getUrl();

    public WebViewSetting getWebViewSettings();

    public void setWebViewChromeClient(WebViewChromeClient client);

    public void setWebViewClient(WebViewClient client);

    public void setHorizontalFadingEdgeEnabled(boolean enable);

    public void setVerticalFadingEdgeEnabled(boolean enable);

    public void setScrollbarFadingEnabled(boolean enable);

    public void setSoundEffectsEnabled(boolean enable);

    public void addJavascriptInterface(Object object, String name);

    public void onDestroy();

    /**
     * Returns a boolean, unlike the other lifecycle hooks.
     */
    public boolean onBackPressed();

    public void onActivityResult(int requestCode, int resultCode, Intent intent);

}
