/*
 * Lets a client settle an SSL error: cancel or proceed.
 */
package com.ui.webview;

public interface SslErrorHandler {
    public void cancel();

    public void proceed();
}
