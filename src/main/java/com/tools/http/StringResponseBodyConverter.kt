/*
 * Retrofit converter that reads a response body as a String; use closes the body afterwards, even
 * when reading throws.
 */
package com.tools.http

import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

class StringResponseBodyConverter : Converter<ResponseBody, String> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): String {
        value.use { return it.string() }
    }

}
