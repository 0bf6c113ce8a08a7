/*
 * Caches Retrofit service proxies per host, format and interface, so repeated lookups reuse one
 * proxy. Each method builds a key and returns the cached proxy if one is present. Otherwise it
 * asks HttpClientCreator for the matching Retrofit, creates the proxy and stores it. Calls that
 * pass an interceptor skip the cache entirely.
 */
package com.tools.http

import okhttp3.Interceptor
import java.util.HashMap

object HttpProtocolCreator {

    private val mCacheMap: HashMap<String, Any> by lazy {
        HashMap<String, Any>()
    }

    fun <T : Any> createProtoBufProtocol(host: String, clazz: Class<T>, interceptor: Interceptor? = null): T {
        return if (interceptor == null) {
            val hostType = "${host}_ProtoBufProtocol_${clazz.hashCode()}"
            mCacheMap[hostType] as T?
                    ?: let {
                        HttpClientCreator.createProtoBufRetrofit(host)
                                .create(clazz)
                                .also { obj ->
                                    mCacheMap[hostType] = obj
                                }
                    }
        } else {
            // Builds a new client, Retrofit and proxy on every call, and nothing is stored.
            HttpClientCreator.createProtoBufRetrofit(host, interceptor)
                    .create(clazz)
        }

    }

    fun <T : Any> createStringProtocol(host: String, clazz: Class<T>, interceptor: Interceptor? = null): T {
        return if (interceptor == null) {
            val hostType = "${host}_String_${clazz.hashCode()}"
            mCacheMap[hostType] as T?
                    ?: let {
                        HttpClientCreator.createStringRetrofit(host)
                                .create(clazz)
                                .also { obj ->
                                    mCacheMap[hostType] = obj
                                }
                    }
        } else {
            HttpClientCreator.createStringRetrofit(host, interceptor)
                    .create(clazz)
        }

    }

    fun <T : Any> createFileUploadProtocol(host: String, clazz: Class<T>): T {
        val hostType = "${host}_FileUpload_${clazz.hashCode()}"
        return mCacheMap[hostType] as T?
                ?: let {
                    HttpClientCreator.createFileUploadRetrofit(host).create(clazz).also { obj ->
                        mCacheMap[hostType] = obj
                    }
                }
    }
}
