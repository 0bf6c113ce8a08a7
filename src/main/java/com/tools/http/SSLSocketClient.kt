package com.tools.http

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * The TLS settings of the app's HTTP clients: the platform's trusted certificates and OkHttp's host
 * name check.
 */
object SSLSocketClient {

    val trustManager: Array<X509TrustManager> = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().toTypedArray()

    val ssLSocketFactory: SSLSocketFactory by lazy {
        SSLContext.getInstance("TLS").apply { init(null, trustManager, SecureRandom()) }.socketFactory
    }

    val hostnameVerifier: HostnameVerifier = OkHostnameVerifier
}
