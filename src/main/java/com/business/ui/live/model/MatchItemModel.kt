/*
 * Describes one match for a multi-type list: category, sub-category, host and guest names and
 * icons, match time and a nullable reservation status.
 */
package com.business.ui.live.model

import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @desc : 競程數據模型
 */
data class MatchItemModel(
    var pageNum: Long = 0,
    var scheduleId: Long = 0,
    var categoryId: Long = 0,
    var categoryName: String = "",
    var subCateId: Long = 0,
    var subCateName: String = "",
    var subCateIcon: String = "",
    var hostName: String = "",
    var hostIcon: String = "",
    var guestName: String = "",
    var guestIcon: String = "",
    var matchTime: Long = 0,
    var reservationStatus: Int? = 0,
    var categoryIcon: String = "",
) : MultiItemEntity {
    /**
     * Always the competition view type, so the row type never depends on field values.
     */
    override fun getItemType(): Int {
        return Contacts.LiveType.COMPETITION
    }
}
