/*
 * Maps the ads response JSON onto Kotlin objects with Gson: the outer bean holds the list, and
 * each nested entry carries one ad's id, two type codes, image, text, link and sort value. Both
 * classes are Serializable, so instances can be written with Java serialization.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Gson can build instances through the no-arg
 * constructor, and keys absent from the JSON leave the ad list null and the entry fields at 0 or
 * an empty string.
 */
data class AdvertisingRespBean(
    @Expose
    @SerializedName("ads")
    var advertisingList: ArrayList<AdvertisingDto>? = null
) : Serializable {

    /**
     * 广告信息
     */
    data class AdvertisingDto(
        /**
         * 广告ID
         */
        @Expose
        @SerializedName("advertisingId")
        var advertisingId: Int = 0,

        /**
         * 广告类型
         */
        @Expose
        @SerializedName("place_type")
        var place_type: Int = 0,

        /**
         * 广告内容链接类型
         */
        @Expose
        @SerializedName("openType")
        var openType: Int = 0,

        /**
         * 广告图片地址
         */
        @Expose
        @SerializedName("imageUrl")
        var imageUrl: String = "",

        /**
         * banner动态正文
         */
        @Expose
        @SerializedName("content")
        var content: String = "",

        /**
         * 广告跳转地址
         */
        @Expose
        @SerializedName("redirectUrl")
        var redirectUrl: String = "",

        /**
         * 排序值
         */
        @Expose
        @SerializedName("sort")
        var sort: Int = 0,
    ) : Serializable
}
