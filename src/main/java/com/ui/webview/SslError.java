/*
 * Models an SSL error as a certificate plus error codes, one primary.
 */
package com.ui.webview;

import android.net.http.SslCertificate;

public interface SslError {
    public SslCertificate getCertificate();

    public boolean addError(int error);

    public boolean hasError(int error);

    public int getPrimaryError();
}
