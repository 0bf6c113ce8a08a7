/*
 * Converter factory that claims only String response types; for every other type it returns null,
 * so Retrofit moves on to the next factory.
 */
package com.tools.http

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads String responses (the JSONP calls) as plain text.
 */
class StringConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return if (type == String::class.java) StringResponseBodyConverter() else null
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to get one.
         */
        fun create(): StringConverterFactory = StringConverterFactory()
    }
}
