/*
 * Holds a live-room list response read by Gson: the top-level "rooms" array maps to a list of
 * Room, and each room may carry one Anchor. All fields have defaults, so each class gets a
 * no-argument constructor and any key missing from the JSON keeps its default. A missing "rooms"
 * key leaves the list null.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 直播间列表
 */
data class RoomRespBean(
    @Expose
    @SerializedName("rooms") var rooms: List<Room>? = null
) {
    /**
     * One room entry. anchor, categoryName and bfAttention are nullable, so callers must check
     * them. The other fields fall back to empty strings or zero when their keys are missing.
     */
    data class Room(
        @Expose
        @SerializedName("anchor") var anchor: Anchor? = null,
        @Expose
        @SerializedName("title") var title: String = "",
        @Expose
        @SerializedName("viewCount") var viewCount: Long = 0L,
        @Expose
        @SerializedName("categoryName") var categoryName: String? = "",
        @Expose
        @SerializedName("markType") var markType: Int = 0,
        @Expose
        @SerializedName("hd") var hd: Int = 0,
        @Expose
        @SerializedName("cover") var cover: String = "",
        @Expose
        @SerializedName("notice") var notice: String = "",
        @Expose
        @SerializedName("detail") var detail: String = "",
        @Expose
        @SerializedName("bfAttention") var bfAttention: Int? = 0,
        @Expose
        @SerializedName("roomNum") var roomNum: String = "",
        @Expose
        @SerializedName("liveStatus") var liveStatus: Int = 0,
    )


    /**
     * The room's anchor. uid and birthday are Long numbers. icon is the only nullable field and
     * defaults to an empty string.
     */
    data class Anchor(
        @Expose
        @SerializedName("uid") var uid: Long = 0L,
        @Expose
        @SerializedName("nickName") var nickName: String = "",
        @Expose
        @SerializedName("icon") var icon: String? = "",
        @Expose
        @SerializedName("gender") var gender: Int = 0,
        @Expose
        @SerializedName("birthday") var birthday: Long = 0L,
        @Expose
        @SerializedName("userType") var userType: Int = 0,
    )

}
