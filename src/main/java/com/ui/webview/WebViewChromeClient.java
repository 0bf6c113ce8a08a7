package com.ui.webview;

/**
 * The browser-side events of a YCWebView: location prompts, progress and page titles.
 */
public class WebViewChromeClient {
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) { }
    public void onProgressChanged(IWebView view, int newProgress) { }
    public void onReceivedTitle(IWebView view, String title) { }
}
