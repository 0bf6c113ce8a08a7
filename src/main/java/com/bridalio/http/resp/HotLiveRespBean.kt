/*
 * Holds a JSON response listing live rooms, each with an optional anchor, for Gson to fill in.
 * Every property keeps its JSON key name through @SerializedName and is marked @Expose. Because
 * every constructor parameter has a default, Kotlin also generates a no-argument constructor, so
 * any absent key keeps its default.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this bean also writes the nested Room and Anchor lists, so those classes
 * must stay Serializable too.
 */
data class HotLiveRespBean(

    @SerializedName("rooms")
    @Expose
    var rooms: List<Room> = ArrayList(),
) : Serializable {

    /**
     * Only anchor and categoryName are nullable; a missing text key leaves an empty string and a
     * missing number leaves zero.
     */
    data class Room(
        @SerializedName("anchor")
        @Expose
        var anchor: Anchor? = null,
        @SerializedName("title")
        @Expose
        var title: String = "",
        @SerializedName("viewCount")
        @Expose
        var viewCount: Long = 0,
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
        @SerializedName("roomNum")
        @Expose
        var roomNum: String = "",
    ) :
        Serializable

    /**
     * A missing icon key leaves an empty string, but icon may still be null.
     */
    data class Anchor(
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
    ) : Serializable
}
