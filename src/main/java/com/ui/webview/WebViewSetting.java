package com.ui.webview;

import android.webkit.WebSettings;

/**
 * The settings of a YCWebView, passed on to the WebSettings of the WebView inside it.
 */
public class WebViewSetting {

    private final WebSettings settings;

    public WebViewSetting(WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() { return settings.getUserAgentString(); }
    public void setUserAgentString(String ua) { settings.setUserAgentString(ua); }
    public boolean getBuiltInZoomControls() { return settings.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }
    public boolean getLoadWithOverviewMode() { return settings.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean enabled) { settings.setLoadWithOverviewMode(enabled); }
    @SuppressWarnings("deprecation")
    public boolean getSaveFormData() { return settings.getSaveFormData(); }
    @SuppressWarnings("deprecation")
    public void setSaveFormData(boolean save) { settings.setSaveFormData(save); }
    public boolean getUseWideViewPort() { return settings.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }
    public boolean getLoadsImagesAutomatically() { return settings.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean flag) { settings.setLoadsImagesAutomatically(flag); }
    public boolean getBlockNetworkImage() { return settings.getBlockNetworkImage(); }
    public void setBlockNetworkImage(boolean flag) { settings.setBlockNetworkImage(flag); }
    public boolean getMediaPlaybackRequiresUserGesture() { return settings.getMediaPlaybackRequiresUserGesture(); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { settings.setMediaPlaybackRequiresUserGesture(require); }
    public boolean getDisplayZoomControls() { return settings.getDisplayZoomControls(); }
    public void setDisplayZoomControls(boolean enabled) { settings.setDisplayZoomControls(enabled); }
    public boolean getAllowContentAccess() { return settings.getAllowContentAccess(); }
    public void setAllowContentAccess(boolean allow) { settings.setAllowContentAccess(allow); }
    public int getTextZoom() { return settings.getTextZoom(); }
    public void setTextZoom(int textZoom) { settings.setTextZoom(textZoom); }
    public boolean getBlockNetworkLoads() { return settings.getBlockNetworkLoads(); }
    public void setBlockNetworkLoads(boolean flag) { settings.setBlockNetworkLoads(flag); }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }
    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }
    public void setSupportMultipleWindows(boolean support) { settings.setSupportMultipleWindows(support); }
    public void setJavaScriptEnabled(boolean flag) { settings.setJavaScriptEnabled(flag); }
    /** The application cache is gone from WebView (API 33); the setting has nothing left to switch. */
    public void setAppCacheEnabled(boolean flag) { }
    public void setDatabaseEnabled(boolean flag) { settings.setDatabaseEnabled(flag); }
    public void setDomStorageEnabled(boolean flag) { settings.setDomStorageEnabled(flag); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { settings.setJavaScriptCanOpenWindowsAutomatically(flag); }
    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean save) { settings.setSavePassword(save); }
    @SuppressWarnings("deprecation")
    public void setGeolocationDatabasePath(String path) { settings.setGeolocationDatabasePath(path); }
    public void setGeolocationEnabled(boolean flag) { settings.setGeolocationEnabled(flag); }
    @SuppressWarnings("deprecation")
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { settings.setAllowUniversalAccessFromFileURLs(flag); }
    @SuppressWarnings("deprecation")
    public void setAllowFileAccessFromFileURLs(boolean flag) { settings.setAllowFileAccessFromFileURLs(flag); }
}
