/*
 * Builds and caches Retrofit instances for three body formats: protobuf, plain string and Gson
 * JSON. It also hands out a separate OkHttp client for image loading. Every Retrofit shares one
 * RxJava2 call adapter. Unless the caller passes an extra interceptor, they also share one default
 * OkHttp client that carries the logging interceptor and ten-second timeouts. Factories, clients
 * and the cache map are lazy, so each is built on first use and then reused. The create methods
 * check mRetrofitInstancesMap first, and only the no-interceptor path stores what it builds.
 */
package com.tools.http

import com.tools.http.log.Level
import com.tools.http.log.LoggingInterceptor
import com.tools.http.transform.protobuf.ProtoConverterFactory
import com.tools.log.AppLogcat
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpClientCreator {

    private val mDefaultProtoConverterFactory: ProtoConverterFactory by lazy {
        ProtoConverterFactory.create()
    }

    private val mDefaultStringConverterFactory: StringConverterFactory by lazy {
        StringConverterFactory.create()
    }

    private val mDefaultRxJavaCallAdapterFactory: RxJava2CallAdapterFactory by lazy {
        RxJava2CallAdapterFactory.create()
    }

    /**
     * Shared by the default client and by every client from newOkHttpClient, so a change to its
     * level or logger affects all of them at once.
     */
    internal val defaultLoggingInterceptor: LoggingInterceptor by lazy {
        LoggingInterceptor.Builder()
            .loggable(true)
            .setLevel(Level.BASIC)
            .log(4)
            .request("Request")
            .response("Response")
            .logger { level, tag, msg ->
                // Warn-level messages go to w(), everything else to i()
                if (level == 5) {
                    AppLogcat.logger.w(tag, msg)
                } else {
                    AppLogcat.logger.i(tag, msg)
                }
            }
            .build()
    }

    /**
     * Keyed by base URL, with the converter factory's hash code appended for protobuf and string
     * instances, so one URL can hold a separate Retrofit per format.
     */
    private val mRetrofitInstancesMap: HashMap<String, Retrofit> by lazy {
        HashMap<String, Retrofit>()
    }

    /**
     * Backs every cached protobuf, string and file-upload Retrofit; its SSL socket factory and
     * hostname verifier come from SSLSocketClient.
     */
    private val mDefaultRetrofitClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketClient.ssLSocketFactory, SSLSocketClient.trustManager[0])
            .hostnameVerifier(SSLSocketClient.hostnameVerifier)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)

        builder.addInterceptor(defaultLoggingInterceptor)
        builder.build()
    }

    /**
     * Same SSL setup as the default client, but with six-second timeouts and no logging
     * interceptor, so image traffic is not written to the log.
     */
    private val mImageLoaderRetrofitClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketClient.ssLSocketFactory, SSLSocketClient.trustManager[0])
            .hostnameVerifier(SSLSocketClient.hostnameVerifier)
            .connectTimeout(6, TimeUnit.SECONDS)
            .writeTimeout(6, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .build()
    }

    /**
     * protoBuf
     */
    fun createProtoBufRetrofit(baseUrl: String,
                               interceptor: Interceptor? = null
    ): Retrofit {
        if (mRetrofitInstancesMap.containsKey(baseUrl + mDefaultProtoConverterFactory.hashCode())) {
            return mRetrofitInstancesMap[baseUrl + mDefaultProtoConverterFactory.hashCode()]!!
        }
        return if (interceptor == null) {
            val retrofit = Retrofit.Builder()
                .client(mDefaultRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(mDefaultProtoConverterFactory)
                .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                .build()
            mRetrofitInstancesMap[baseUrl + mDefaultProtoConverterFactory.hashCode()] = retrofit
            retrofit
        } else {
            // Requests pass the caller's interceptor after the logging one. Neither this client
            // nor this Retrofit is cached, so each such call builds new ones.
            val newClient = newOkHttpClient(interceptor)
            val retrofit = Retrofit.Builder()
                .client(newClient)
                .baseUrl(baseUrl)
                .addConverterFactory(mDefaultProtoConverterFactory)
                .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                .build()
            retrofit
        }

    }

    /**
     * string
     */
    fun createStringRetrofit(baseUrl: String,
                             interceptor: Interceptor? = null
    ): Retrofit {
        // Same lookup, build and store flow as createProtoBufRetrofit, keyed on the string
        // converter factory's hash code instead.
        if (mRetrofitInstancesMap.containsKey(baseUrl + (mDefaultStringConverterFactory?.hashCode() ?: 0))) {
            return mRetrofitInstancesMap[baseUrl + (mDefaultStringConverterFactory?.hashCode() ?: 0)]!!
        }
        return if (interceptor == null) {
            val retrofit = Retrofit.Builder()
                .client(mDefaultRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(mDefaultStringConverterFactory)
                .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                .build()
            mRetrofitInstancesMap[baseUrl + (mDefaultStringConverterFactory?.hashCode() ?: 0)] = retrofit
            retrofit
        } else {
            val newClient = newOkHttpClient(interceptor)
            val retrofit = Retrofit.Builder()
                .client(newClient)
                .baseUrl(baseUrl)
                .addConverterFactory(mDefaultStringConverterFactory)
                .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                .build()
            retrofit
        }

    }

    fun createFileUploadRetrofit(baseUrl: String): Retrofit {
        // Keyed by baseUrl alone with no suffix; a new GsonConverterFactory is made only when
        // nothing is cached for that URL yet.
        if (mRetrofitInstancesMap.containsKey(baseUrl)) {
            return mRetrofitInstancesMap[baseUrl]!!
        }
        val retrofit = Retrofit.Builder()
            .client(mDefaultRetrofitClient)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
            .build()
        mRetrofitInstancesMap[baseUrl] = retrofit
        return retrofit
    }

    fun getImageLoaderRetrofitClient(): OkHttpClient {
        return mImageLoaderRetrofitClient
    }

    /**
     * Logging is added before the caller's interceptor, so OkHttp runs it first. It records the
     * request before the caller's interceptor sees it, and the response after that interceptor
     * returns.
     */
    fun newOkHttpClient(interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .sslSocketFactory(SSLSocketClient.ssLSocketFactory, SSLSocketClient.trustManager[0])
                .hostnameVerifier(SSLSocketClient.hostnameVerifier)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(defaultLoggingInterceptor)
                .addInterceptor(interceptor)
                .build()
    }
}
