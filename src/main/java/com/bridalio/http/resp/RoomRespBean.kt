/*
 * Maps the JSON reply for one room onto Gson data classes: the outer bean wraps a required Room
 * and an optional Stream, and Room may carry an Anchor and an AssistantUser. Nothing here computes
 * or checks values, so fields are set only by deserialization or by callers through the var
 * properties.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RoomRespBean(
    @SerializedName("room")
    @Expose
    var room: Room,
    @SerializedName("stream")
    @Expose
    var stream: Stream? = null
) {
    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor, and a key
     * absent from the JSON keeps its default, such as viewCount 0 or title "".
     */
    data class Room(
        @SerializedName("anchor")
        @Expose
        var anchor: Anchor? = null,
        @SerializedName("assistantUser")
        @Expose
        var assistantUser: AssistantUser? = null,
        @SerializedName("title")
        @Expose
        var title: String = "",
        @SerializedName("viewCount")
        @Expose
        var viewCount: Long = 0,
        @SerializedName("roomNum")
        @Expose
        var roomNum: String = "",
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
        @SerializedName("contact")
        @Expose
        var contact: String = "",
        @SerializedName("bfAttention")
        @Expose
        var bfAttention: Int? = 0,
        @SerializedName("liveStatus")
        @Expose
        var liveStatus: Int = 0,
    )

    /**
     * Anchor has the same keys as AssistantUser plus detail, yet the two are separate types, so
     * one cannot be passed where the other is expected.
     */
    data class Anchor(
        @SerializedName("uid")
        @Expose
        var uid: Long = 0,
        @SerializedName("nickName")
        @Expose
        var nickName: String = "",
        @SerializedName("detail")
        @Expose
        var detail: String = "",
        @SerializedName("icon")
        @Expose
        var icon: String? = "",
        @SerializedName("gender")
        @Expose
        var gender: Int = 0,
        @SerializedName("birthday")
        @Expose
        var birthday: Long = 0,
        @SerializedName("userType")
        @Expose
        var userType: Int = 0,
    )

    data class AssistantUser(
        @SerializedName("uid")
        @Expose
        var uid: Long = 0,
        @SerializedName("nickName")
        @Expose
        var nickName: String = "",
        @SerializedName("icon")
        @Expose
        var icon: String? = "",
        @SerializedName("gender")
        @Expose
        var gender: Int = 0,
        @SerializedName("birthday")
        @Expose
        var birthday: Long = 0,
        @SerializedName("userType")
        @Expose
        var userType: Int = 0,
    )

    /**
     * All four fields default to an empty string when their keys are absent, while stream itself
     * defaults to null in the outer bean.
     */
    data class Stream(
        @SerializedName("flv")
        @Expose
        var flv: String = "",
        @SerializedName("hdFlv")
        @Expose
        var hdFlv: String = "",
        @SerializedName("m3u8")
        @Expose
        var m3u8: String = "",
        @SerializedName("hdM3u8")
        @Expose
        var hdM3u8: String = "",
    )



}
