/*
 * Holds one scheduled match between a host and a guest, with its category, subcategory, start time
 * and reservation status.
 */
package com.bridalio.ui.room.model

/**
 * Every field has a default, so a no-argument instance is possible; only categoryName and
 * reservationStatus may hold null.
 */
data class MatchBean(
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
)
