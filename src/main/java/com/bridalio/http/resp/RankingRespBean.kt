/*
 * Maps a ranking page onto Kotlin objects through Gson: a page number and a count sit beside a
 * list whose entries each pair a user with a contribution score.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property rankingList is filled from the JSON key "rankList".
 */
data class RankingRespBean(
    @Expose
    @SerializedName("pageNo")
    var pageNo: Int = 0,
    @Expose
    @SerializedName("count")
    var count: Int = 0,
    @Expose
    @SerializedName("rankList")
    var rankingList: ArrayList<Ranking> = arrayListOf()
) {
    data class Ranking(
        @Expose
        @SerializedName("user")
        var user: User,
        @Expose
        @SerializedName("contribution")
        var contribution: Int = 0
    )

    /**
     * growDto has no default, so building a User in code needs a GrowDto; icon is the only
     * nullable field.
     */
    data class User(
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
        @SerializedName("userType")
        var userType: Int = 0,
        @Expose
        @SerializedName("growDto")
        var growDto: GrowDto
    )

    data class GrowDto(
        @Expose
        @SerializedName("name")
        var name: String = ""
    )
}
