/*
 * Retrofit converter factory for protobuf. Parameters of an HttpReq type become
 * application/x-protobuf bodies, and response types that are protobuf messages are parsed from the
 * body bytes. For any other type it returns null, so a later factory can take it.
 */
package com.tools.http.transform.protobuf

import com.google.protobuf.MessageLite
import com.tools.http.HttpReq
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Sends an HttpReq as the protobuf bytes of its data, and parses a protobuf message type from the response.
 */
class ProtoConverterFactory private constructor() : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // A generic HttpReq<Foo> arrives as a ParameterizedType, so its raw class is what gets
        // checked.
        val raw = if (type is ParameterizedType) type.rawType else type
        if (raw !is Class<*> || !HttpReq::class.java.isAssignableFrom(raw)) return null
        return Converter<HttpReq<*>, RequestBody> { req ->
            val bytes = (req.getData() as MessageLite?)?.toByteArray() ?: ByteArray(0)
            bytes.toRequestBody(MEDIA_TYPE)
        }
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (type !is Class<*> || !MessageLite::class.java.isAssignableFrom(type)) return null
        // Generated protobuf classes have a static parseFrom(byte[]). It is looked up once per
        // converter and invoked with a null receiver because it is static.
        val parseFrom = type.getMethod("parseFrom", ByteArray::class.java)
        // use closes the ResponseBody once all its bytes are read.
        return Converter<ResponseBody, Any> { body -> body.use { parseFrom.invoke(null, it.bytes()) } }
    }

    companion object {
        private val MEDIA_TYPE = "application/x-protobuf".toMediaType()

        fun create(): ProtoConverterFactory = ProtoConverterFactory()
    }
}
