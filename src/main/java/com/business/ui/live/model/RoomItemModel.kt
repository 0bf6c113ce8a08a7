/*
 * Models one live room as a list entry with nested anchor details, a fixed adapter item type, and
 * Serializable classes so the room and its anchor serialize together.
 */
package com.business.ui.live.model

import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * @description 直播间的数据 [item]
 */
data class RoomItemModel(
    /**
     * @param hd : 是否是高清房间 0：否 1：是
     * @param attention : 是否关注，0=未关注，1=已关注
     */
    var anchor: Anchor?=null,
    var title: String="",
    var viewCount: Long=0L,
    var categoryName: String?="",
    var markType: Int=0,
    var hd: Int=0,
    var cover: String="",
    var notice: String="",
    var detail: String="",
    var attention: Int?=0,
    var roomNum: String="",
    var online: Int?=0
):MultiItemEntity,Serializable {
    /**
     * Every instance returns the same constant, so the adapter gives all rooms one layout.
     */
    override fun getItemType(): Int =Contacts.LiveType.LIVE

    /**
     * Anchor must also be Serializable, or serializing a room would fail on its anchor field.
     */
    data class Anchor constructor(
        var uid: Long=0L,
        var nickName: String="",
        var icon: String?="",
        var gender: Int=0,
        var birthday: Long=0L,
        var userType: Int=0
    ):Serializable

}
