package com.business.ui.schedule.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable
import java.util.ArrayList

/**
 * type has no default, so every caller must set it. Every nested class and field type must stay
 * Serializable, or writing this bean fails at runtime with NotSerializableException.
 */
data class ScheduleBean(
    var type: Int,
    var scheduleId: Long = 0,
    var categoryId: Long = 0,
    var categoryName: String? = "",
    var subCateId: Long = 0,
    var subCateName: String? = "",
    var hostName: String = "",   //主队名称
    var hostIcon: String = "",   //主队图标
    var guestName: String = "",  //客队名称
    var guestIcon: String = "",  //客队图标
    var matchTime: Long = 0L,  // 赛事开始时间
    var status: Int = 0,  // 赛事状态
    var reservationStatus: Int? = 0,    //预约状态
    var anchors: ArrayList<Anchor> = ArrayList(),  //主播列表
    var ads: ArrayList<Ad> = ArrayList()  //列表广告
) : MultiItemEntity, Serializable {

    /**
     * @param uid 主播账号ID
     * @param nickName 主播昵称
     * @param icon 主播头像
     * @param gender 主播性别
     * @param userType 主播类型
     * @param scheduleId    赛程ID
     * @param anchor 主播信息
     */
    data class Anchor(
        var uid: Long = 0,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,
        var birthday: Long = 0,
        var userType: Int = 0,
        var scheduleId: Long = 0,
        var anchor: AnchorDto? = null
    ) : Serializable


    /**
     * This is held by Anchor.anchor, which may be null, so roomNum can be unavailable.
     */
    data class AnchorDto(
        var roomNum: String = ""
    ) : Serializable



    /**
     * @param advertisingId 赛程列表内元素id
     * @param place_type 广告放置的位置
     * @param openType 点击广告跳转方式
     * @param sort 广告的展示层级
     * @param imageUrl 图片的url
     * @param content 点击的内容
     * @param redirectUrl 跳转链接
     */
    data class Ad(
        var advertisingId: Int = 0,
        var place_type: Int = 0,
        var openType: Int = 0,
        var sort: Int = 0,
        var imageUrl: String = "",
        var content: String = "",
        var redirectUrl: String = ""
    ) : Serializable

    /**
     * The adapter uses this value to choose the row layout, so each distinct type needs a layout
     * registered for it there.
     */
    override fun getItemType(): Int {
        return type
    }

}
