/*
 * Maps a JSON list of matches onto Kotlin objects through Gson; each entry pairs a host and a
 * guest with category data, a match time and a reservation status.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor, and a missing "matches"
 * key leaves an empty list.
 */
data class MatchRespBean(
    @Expose
    @SerializedName("matches")
    var matches: ArrayList<Match> = arrayListOf()
) {
    /**
     * Only categoryName and reservationStatus are nullable types.
     */
    data class Match(
        @Expose
        @SerializedName("scheduleId")
        var scheduleId: Long = 0,
        @Expose
        @SerializedName("categoryId")
        var categoryId: Long = 0,
        @Expose
        @SerializedName("categoryName")
        var categoryName: String? = "",
        @Expose
        @SerializedName("subCateId")
        var subCateId: Long = 0,
        @Expose
        @SerializedName("subCateName")
        var subCateName: String = "",
        @Expose
        @SerializedName("hostName")
        var hostName: String = "",
        @Expose
        @SerializedName("hostIcon")
        var hostIcon: String = "",
        @Expose
        @SerializedName("guestName")
        var guestName: String = "",
        @Expose
        @SerializedName("guestIcon")
        var guestIcon: String = "",
        @Expose
        @SerializedName("matchTime")
        var matchTime: Long = 0,
        @Expose
        @SerializedName("reservationStatus")
        var reservationStatus: Int? = 0
    )
}
