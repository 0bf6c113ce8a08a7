package com.common.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Retries a call that could not reach its host once more before the error reaches the caller.
 */
class BackupHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: IOException) {
            chain.proceed(request)
        }
    }
}
