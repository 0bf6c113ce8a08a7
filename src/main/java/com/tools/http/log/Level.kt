package com.tools.http.log

/**
 * How much LoggingInterceptor writes: nothing, the request and response lines, also the headers, or also the bodies.
 */
enum class Level {
    NONE, BASIC, HEADERS, BODY
}
