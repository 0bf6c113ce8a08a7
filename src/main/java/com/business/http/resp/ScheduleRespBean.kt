/*
 * Models the JSON body of a paged schedule response for Gson: a total count and page number wrap a
 * nullable list of matches, and each match nests its own list of anchors. Every field carries
 * @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation reads all of them, and each
 * JSON key is bound through @SerializedName.
 */
package com.business.http.resp

import com.business.ui.schedule.model.ScheduleBean
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor; Gson then
 * leaves missing keys at these defaults, such as count 0 and matches null, while an explicit JSON
 * null still overwrites even non-null types.
 */
data class ScheduleRespBean(
    @Expose
    @SerializedName("count")
    var count: Int = 0,
    @Expose
    @SerializedName("pageNum")
    var pageNum: Int = 0,
    @Expose
    @SerializedName("matches")
    var matches: ArrayList<Match>? = null
) : Serializable {

    /**
     * Pairs a host and a guest team with a category, sub-category, match time and status; anchors
     * starts as an empty list, not null.
     */
    data class Match(
        @Expose
        @SerializedName("scheduleId")
        var scheduleId: Long = 0L,
        @Expose
        @SerializedName("categoryId")
        var categoryId: Long = 0L,//分类的id
        @Expose
        @SerializedName("categoryName")
        var categoryName: String = "",//分类名称
        @Expose
        @SerializedName("subCateId")
        var subCateId: Long = 0L,
        @Expose
        @SerializedName("subCateName")
        var subCateName: String = "",
        @Expose
        @SerializedName("hostName")
        var hostName: String = "",//主队名称
        @Expose
        @SerializedName("hostIcon")
        var hostIcon: String = "",//主队图标
        @Expose
        @SerializedName("guestName")
        var guestName: String = "",//客队名称
        @Expose
        @SerializedName("guestIcon")
        var guestIcon: String = "",//客队图标
        @Expose
        @SerializedName("matchTime")
        var matchTime: Long = 0L,//比赛时间
        @Expose
        @SerializedName("status")
        var status: Int = 0,
        @Expose
        @SerializedName("reservationStatus")
        var reservationStatus: Int? = 0,
        @Expose
        @SerializedName("anchors")
        var anchors: ArrayList<Anchor> = arrayListOf()
    ) : Serializable

    /**
     * Holds one user's profile fields; icon and the nested anchor details may be null.
     */
    data class Anchor(
        @Expose
        @SerializedName("uid")
        var uid: Long = 0,
        @Expose
        @SerializedName("nickName")
        var nickName: String = "",
        @Expose
        @SerializedName("icon")
        var icon: String? = "",
        @Expose
        @SerializedName("gender")
        var gender: Int = 0,
        @Expose
        @SerializedName("birthday")
        var birthday: Long = 0L,
        @Expose
        @SerializedName("userType")
        var userType: Int = 0,
        @Expose
        @SerializedName("anchor")
        var anchor: ScheduleBean.AnchorDto? = null,
    ) : Serializable
}
