/*
 * Models one page of followed anchors: a page number, a count and a list of Room entries, each
 * nesting an Anchor with uid, nickname and avatar. Every field maps to a JSON key of the same name
 * through @SerializedName. The comperes list starts empty but is nullable, so readers must handle
 * null. Room and Anchor implement Serializable, so instances can pass through Java serialization.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

//关注的主播
data class ConcernRespBean(
    @Expose
    @SerializedName("pageNum")
    var pageNum: Int = 0,
    @Expose
    @SerializedName("count")
    var count: Int = 0,
    @Expose
    @SerializedName("comperes")
    var comperes: ArrayList<Room>? = ArrayList()
) {
    /**
     * Because anchor has no default value, this class has no no-argument constructor, so every
     * caller must pass anchor, which may be null. viewCount and liveType use Long where other
     * counters use Int.
     */
    data class Room(
        @Expose
        @SerializedName("title")
        var title: String = "",
        @Expose
        @SerializedName("viewCount")
        var viewCount: Long = 0,//观看人数
        @Expose
        @SerializedName("categoryName")
        var categoryName: String? = "",
        @Expose
        @SerializedName("markType")
        var markType: Int = 0,
        @Expose
        @SerializedName("hd")
        var hd: Int = 0,
        @Expose
        @SerializedName("cover")
        var cover: String = "",//封面url
        @Expose
        @SerializedName("notice")
        var notice: String = "",
        @Expose
        @SerializedName("detail")
        var detail: String = "",

        @Expose
        @SerializedName("liveStatus")
        var liveStatus: Int = 0,
        @Expose
        @SerializedName("liveType")
        var liveType: Long = 0,
        @Expose
        @SerializedName("liveTypeParent")
        var liveTypeParent: Long = 0,
        @Expose
        @SerializedName("anchor")
        var anchor: Anchor?,//主播信息
        @Expose
        @SerializedName("roomNum")
        var roomNum: String = ""//房间号
    ): Serializable

    /**
     * All three fields have defaults. nickName may be null, while icon is non-null and defaults to
     * empty.
     */
    data class Anchor(
        @Expose
        @SerializedName("uid")
        var uid: Long = 0,//主播uid
        @Expose
        @SerializedName("nickName")
        var nickName: String? = "",
        @Expose
        @SerializedName("icon")
        var icon: String = ""//主播头像
    ): Serializable
}
