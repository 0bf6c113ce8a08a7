/*
 * Models a paged JSON list of rooms as Gson-bound data classes: the outer bean holds a page
 * number, a count and a list of Room entries. Each Room may nest an Anchor.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. comperes is
 * nullable, so an explicit JSON null still clears it.
 */
data class ConcernRespBean(
    @SerializedName("pageNum")
    @Expose
    var pageNum: Int = 0,
    @SerializedName("count")
    @Expose
    var count: Int = 0,
    @SerializedName("comperes")
    @Expose
    var comperes: ArrayList<Room>? = arrayListOf()
) {
    /**
     * Room is Serializable so a whole entry can go through Java serialization. anchor has no
     * default and must be passed when building a Room in code.
     */
    data class Room(
        @SerializedName("title")
        @Expose
        var title: String = "",
        @SerializedName("viewCount")
        @Expose
        var viewCount: Long = 0L,
        @SerializedName("categoryName")
        @Expose
        var categoryName: String? = "",
        @SerializedName("markType")
        @Expose
        var markType: Int = 0,
        @SerializedName("hd")
        @Expose
        var hd: Int = 0,
        @SerializedName("cover")
        @Expose
        var cover: String = "",
        @SerializedName("notice")
        @Expose
        var notice: String = "",
        @SerializedName("detail")
        @Expose
        var detail: String = "",
        @SerializedName("liveStatus")
        @Expose
        var liveStatus: Int = 0,
        @SerializedName("liveType")
        @Expose
        var liveType: Long = 0L,
        @SerializedName("liveTypeParent")
        @Expose
        var liveTypeParent: Long = 0L,
        @SerializedName("anchor")
        @Expose
        var anchor: Anchor?,
        @SerializedName("roomNum")
        @Expose
        var roomNum: String = "",
        ) : Serializable
    /**
     * Anchor must stay Serializable because Room holds one, and serializing a Room with a
     * non-serializable anchor would throw.
     */
    data class Anchor(
        @SerializedName("uid")
        @Expose
        var uid: Long = 0L,
        @SerializedName("nickName")
        @Expose
        var nickName: String? = "",
        @SerializedName("icon")
        @Expose
        var icon: String = ""
        ) : Serializable
}
