package com.ui.webview;

import android.graphics.Bitmap;

/**
 * The page events of a YCWebView. By default an SSL error cancels the load and no URL is overridden.
 */
public class WebViewClient {
    public void onPageStarted(IWebView view, String url, Bitmap favicon) { }
    public void onPageFinished(IWebView view, String url) { }
    public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) { }
    public void onReceivedSslError(IWebView view, SslErrorHandler handler, SslError error) { handler.cancel(); }
    public boolean shouldOverrideUrlLoading(IWebView view, String url) { return false; }
}
