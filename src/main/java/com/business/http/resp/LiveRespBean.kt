/*
 * Models a paged response of scheduled matches for deserialization with Gson, where each JSON key
 * maps through @SerializedName onto a property. The outer bean carries a count, a page number and
 * the match list, and both classes are Serializable so the whole object graph can be written with
 * Java serialization.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so the JVM class also gets a no-argument constructor. matches
 * stays null when the response omits it.
 */
data class LiveRespBean(
    @SerializedName("count")
    @Expose
    var count: Int = 0,
    @SerializedName("pageNum")
    @Expose
    var pageNum: Int = 0,
    @SerializedName("matches")
    @Expose
    var matches: ArrayList<Match>? = null

) : Serializable {
    /**
     * Match must be Serializable too, or serializing a bean with a non-empty list fails.
     * reservationStatus is the only nullable field and defaults to 0.
     */
    data class Match(
        @SerializedName("scheduleId")
        @Expose
        var scheduleId: Long = 0L, //赛事ID
        @SerializedName("categoryId")
        @Expose
        var categoryId: Long = 0L, //赛事分类ID
        @SerializedName("categoryName")
        @Expose
        var categoryName: String = "", //赛事分类名称
        @SerializedName("subCateId")
        @Expose
        var subCateId: Long = 0L, //聊天室ID
        @SerializedName("subCateName")
        @Expose
        var subCateName: String = "", //聊天室名称
        @SerializedName("subCateIcon")
        @Expose
        var subCateIcon: String = "", //聊天室icon
        @SerializedName("hostName")
        @Expose
        var hostName: String = "", //主队名称
        @SerializedName("hostIcon")
        @Expose
        var hostIcon: String = "", //主队icon
        @SerializedName("guestName")
        @Expose
        var guestName: String = "", //客队名称
        @SerializedName("guestIcon")
        @Expose
        var guestIcon: String = "", //客队icon
        @SerializedName("matchTime")
        @Expose
        var matchTime: Long = 0L, //比赛时间
        @SerializedName("reservationStatus")
        @Expose
        var reservationStatus: Int? = 0, //预约状态
        @SerializedName("categoryIcon")
        @Expose
        var categoryIcon: String = "", //赛事moji icon
    ) : Serializable
}
