/*
 * Maps a paged feedback-list response onto Kotlin objects with Gson: the outer bean carries a
 * count, the page number and the list, and each nested entry holds one feedback's content, image,
 * type, contact, status, reply and two Long timestamps. Fields are marked @Expose, which matters
 * only when the Gson instance excludes fields without that annotation. Both classes are
 * Serializable.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-arg constructor exists, and keys missing from the JSON
 * leave the numbers and timestamps at 0, the strings empty and feedbacks null.
 */
data class AdviseRespBean(
    @Expose
    @SerializedName("count")
    var count: Int = 0,

    @Expose
    @SerializedName("pageNum")
    var pageNum: Int = 0,

    @Expose
    @SerializedName("feedbacks")
    var feedbacks: ArrayList<Advise>? = null
) : Serializable {

    /**
     * 反馈信息
     */
    data class Advise(
        /**
         * 反馈ID
         */
        @Expose
        @SerializedName("feedbackId")
        var feedbackId: Int = 0,

        /**
         * 反馈内容
         */
        @Expose
        @SerializedName("content")
        var content: String = "",

        /**
         * 图片地址
         */
        @Expose
        @SerializedName("image")
        var image: String = "",

        /**
         * 反馈类型
         */
        @Expose
        @SerializedName("type")
        var type: Int = 0,

        /**
         * 联系方式
         */
        @Expose
        @SerializedName("contact")
        var contact: String = "",

        /**
         * 状态
         */
        @Expose
        @SerializedName("status")
        var status: Int = 0,

        /**
         * 回复内容
         */
        @Expose
        @SerializedName("reply")
        var reply: String = "",

        /**
         * 创建时间
         */
        @Expose
        @SerializedName("createTime")
        var createTime: Long = 0,

        /**
         * 更新时间
         */
        @Expose
        @SerializedName("updateTime")
        var updateTime: Long = 0
    ) : Serializable
}
