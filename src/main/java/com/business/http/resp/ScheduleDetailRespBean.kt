package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Gson maps one schedule's match and its live rooms into this class. The match property has no
 * default, so the class has no no-argument constructor. Gson therefore builds it without running
 * the constructor, and a response missing the rooms key leaves rooms null rather than an empty
 * list.
 */
data class ScheduleDetailRespBean(
    // 游戏赛事
    @Expose @SerializedName("match") var match: Match,
    // 直播间
    @Expose @SerializedName("rooms") var rooms: ArrayList<Room> = arrayListOf()
) : Serializable {

    /**
     * Every property has a default, so Kotlin generates a no-argument constructor that Gson can
     * use. Keys absent from the JSON then keep 0 or "".
     */
    data class Match(

        @Expose @SerializedName("scheduleId") var scheduleId: Long = 0L,
        @Expose @SerializedName("categoryId") var categoryId: Long = 0L,

        @Expose @SerializedName("categoryName") var categoryName: String? = "",

        @Expose @SerializedName("subCateId") var subCateId: Long = 0L,
        @Expose @SerializedName("subCateName") var subCateName: String = "",

        @Expose @SerializedName("hostName") var hostName: String = "",
        @Expose @SerializedName("hostIcon") var hostIcon: String = "",
        @Expose @SerializedName("guestName") var guestName: String = "",
        @Expose @SerializedName("guestIcon") var guestIcon: String = "",

        @Expose @SerializedName("matchTime") var matchTime: Long = 0L,
        // 约战状态
        @Expose @SerializedName("reservationStatus") var reservationStatus: Int? = 0

    ) : Serializable

    /**
     * The anchors property reads the JSON key "anchor" as a single object, not a list. Room, Match
     * and Anchor all implement Serializable, so the whole response can pass through Java
     * serialization.
     */
    data class Room(
        // 主播房间标题
        @Expose @SerializedName("title") var title: String = "",
        // 直播间人气
        @Expose @SerializedName("viewCount") var viewCount: Int = 0,
        @Expose @SerializedName("markType") var markType: Int = 0,
        // 是否支持 高清
        @Expose @SerializedName("hd") var hd: Int = 0,
        // 封面
        @Expose @SerializedName("cover") var cover: String = "",
        // 公告
        @Expose @SerializedName("notice") var notice: String = "",
        // 综合信息
        @Expose @SerializedName("detail") val detail: String? = "",
        // 主播信息
        @Expose @SerializedName("anchor") var anchors: Anchor = Anchor(),
        // 直播间id
        @Expose @SerializedName("roomNum") var roomNum: String = ""

    ) : Serializable


    /**
     * Like Match, every property has a default, so keys the server omits stay 0 or "".
     */
    data class Anchor(
        @Expose @SerializedName("uid") var uid: Long = 0L,
        @Expose @SerializedName("nickName") var nickName: String = "",
        @Expose @SerializedName("icon") var icon: String? = "",
        @Expose @SerializedName("gender") var gender: Int = 0,
        @Expose @SerializedName("birthday") var birthday: Long = 0L,
        @Expose @SerializedName("userType") var userType: Int = 0

    ) : Serializable


}
