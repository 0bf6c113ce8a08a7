/*
 * Holds one scheduled match's details: its category, two sides, match time, reservation status and
 * the live rooms showing it, each room with its own anchor profile. Every property has a default
 * and is mutable.
 */
package com.business.ui.live.model

import java.util.ArrayList

/**
 * The default rooms list is a new empty ArrayList per instance, but copy() keeps the same list
 * reference.
 */
data class ScheduleDetailItemModel(
    var scheduleId: Long = 0,
    var categoryId: Long = 0,
    var categoryName: String? = "",
    var subCateId: Long = 0,
    var subCateName: String = "",
    var hostName: String = "",
    var hostIcon: String = "",
    var guestName: String = "",
    var guestIcon: String = "",
    var matchTime: Long = 0,
    var reservationStatus: Int? = 0,
    var rooms: ArrayList<Room> = ArrayList()
) {
    /**
     * equals and copy cover all ten properties, including the nested anchor.
     */
    data class Room(
        var title: String = "",
        var viewCount: Int = 0,
        var markType: Int = 0,
        var hd: Int = 0,
        var cover: String = "",
        var notice: String = "",
        var detail: String? = "",
        var categoryName: String? = "",
        var anchor: Anchor = Anchor(),
        var roomNum: String = "",
    )

    /**
     * Only icon here is nullable.
     */
    data class Anchor(
        var uid: Long = 0,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,
        var birthday: Long = 0,
        var userType: Int = 0,
    )
}
