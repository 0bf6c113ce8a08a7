package com.tools.http

/**
 * A request body: ProtoConverterFactory sends what getData() returns.
 */
abstract class HttpReq<T> {
    abstract fun getData(): T?
}
