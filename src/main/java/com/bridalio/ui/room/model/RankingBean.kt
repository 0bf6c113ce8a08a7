package com.bridalio.ui.room.model

/**
 * 排行榜数据类
 *
 * @param uid             用户id
 * @param nickName        昵称
 * @param icon            头像
 * @param gender          性别
 * @param userType        用户类型
 * @param level           等级
 * @param contribution    贡献值
 */
data class RankingBean(
    var uid: Long = 0,
    var nickName: String = "",
    var icon: String? = "",
    var gender: Int = 0,
    var userType: Int = 0,
    var level: String = "",
    var contribution: Int = 0
)
