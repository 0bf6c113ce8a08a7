/*
 * Bundles one live-section row: a caller-set type with ad, schedule message, match and room lists
 * that all start empty.
 */
package com.business.ui.live.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.common.message.bean.SocketScheduleBean

/**
 * @desc 影音直播部分的條目實體
 */
data class LiveItemModel(
    var type: Int,
    val adsList: ArrayList<AdsvertingItemModel> = ArrayList(),
    val msgList: ArrayList<SocketScheduleBean> = ArrayList(),
    val matchList: ArrayList<MatchItemModel> = ArrayList(),
    val roomList: ArrayList<RoomItemModel> = ArrayList()
) : MultiItemEntity {
    /**
     * The view type comes from the constructor rather than being fixed.
     */
    override fun getItemType(): Int {
        return type
    }

}
