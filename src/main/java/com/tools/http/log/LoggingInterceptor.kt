/*
 * OkHttp interceptor that builds one message before the call and one after, each sent to the
 * Builder's Logger at its priority. The response message adds the status code and elapsed time. A
 * failed call is logged as a warning and the exception is rethrown. All settings live in the
 * Builder, which starts with logging off at BASIC.
 */
package com.tools.http.log

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each call through the builder's logger: the request under the request tag, the response
 * (code and time) under the response tag, at the builder's log priority (android.util.Log levels).
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With logging off or level NONE, the call passes straight through and no text is built.
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request)
        }
        val text = StringBuilder("${request.method} ${request.url}")
        if (builder.level != Level.BASIC) text.append('\n').append(request.headers)
        if (builder.level == Level.BODY) {
            // BODY records only the request body's size, counted by writing it into a throwaway
            // Buffer, never its content.
            request.body?.let { body -> text.append('\n').append(Buffer().also { body.writeTo(it) }.size).append(" bytes") }
        }
        builder.logger?.log(builder.priority, builder.requestTag, text.toString())
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            // Failures are logged at WARN whatever priority is set, then rethrown so the caller
            // still gets the exception.
            builder.logger?.log(WARN, builder.responseTag, "${request.url} failed: $e")
            throw e
        }
        // Nanoseconds to whole milliseconds, rounded down: 2_499_999 ns gives 2 ms.
        val ms = (System.nanoTime() - start) / 1_000_000
        val reply = StringBuilder("${response.code} ${response.request.url} (${ms}ms)")
        if (builder.level != Level.BASIC) reply.append('\n').append(response.headers)
        // peekBody copies the body, so the returned response can still be read. With
        // Long.MAX_VALUE the whole body is held in memory just to count its bytes.
        if (builder.level == Level.BODY) reply.append('\n').append(response.peekBody(Long.MAX_VALUE).contentLength()).append(" bytes")
        builder.logger?.log(builder.priority, builder.responseTag, reply.toString())
        return response
    }

    fun interface Logger {
        fun log(level: Int, tag: String, msg: String)
    }

    class Builder {
        /**
         * Off by default: nothing is logged until loggable(true) is set.
         */
        internal var loggable = false
        internal var level = Level.BASIC
        /**
         * 4 is android.util.Log.INFO.
         */
        internal var priority = 4
        internal var requestTag = "Request"
        internal var responseTag = "Response"
        /**
         * With no logger set, the text is still built but is not written anywhere.
         */
        internal var logger: Logger? = null

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }
        fun setLevel(level: Level) = apply { this.level = level }
        fun log(priority: Int) = apply { this.priority = priority }
        fun request(tag: String) = apply { requestTag = tag }
        fun response(tag: String) = apply { responseTag = tag }
        fun logger(logger: Logger) = apply { this.logger = logger }
        fun build() = LoggingInterceptor(this)
    }

    private companion object {
        /**
         * 5 is android.util.Log.WARN.
         */
        const val WARN = 5
    }
}
