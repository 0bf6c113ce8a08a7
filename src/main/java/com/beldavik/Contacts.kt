/*
 * Groups fixed identifiers in nested objects: route path strings for ARouter navigation, integer
 * kind codes for the schedule, concern and live lists, and numeric codes for sex and
 * verification-code purposes. Nothing here holds state, and callers read the values directly. The
 * route strings and Sex codes are compile-time constants, while the ScheduleType, ConcernType,
 * LiveType and CodeType members are plain vals.
 */
package com.beldavik

object Contacts {

    /**
     * Paths follow the ARouter form of a leading slash and at least two segments, and the first
     * segment is the group, so "/bus/live" falls in group "bus" and "/app/main" in group "app".
     * Each string must match exactly the path registered on its target, and no two targets may
     * share one.
     */
    object ARouter {

        const val FRAGMENT_BUS_LIVE = "/bus/live"

        const val FRAGMENT_BUS_LIVE_LIVE_LIST = "/bus/live/live_list"

        const val FRAGMENT_BUS_LIVE_RECOMMEND = "/bus/live/recommend"

        const val FRAGMENT_BUS_SCHEDULE_CATEGORY = "/bus/schedule/category"

        const val FRAGMENT_BUS_CONCERN = "/bus/concern"

        const val FRAGMENT_BUS_CONCERN_SECOND = "/bus/concern/second"

        const val FRAGMENT_BUS_CONCERN_SUBSCRIBE = "/bus/concern/subscribe"

        const val FRAGMENT_BUS_SCHEDULE = "/bus/schedule"

        const val FRAGMENT_BUS_MINE = "/bus/mine"



        const val ACTIVITY_BUS_SCHEDULE_DETAIL = "/bus/schedule/detail"

        const val ACTIVITY_MAIN = "/app/main"

        const val ACTIVITY_BUS_CONTACT = "/bus/contact/Contact"
        const val ACTIVITY_BUS_CHAT_SETTING = "/bus/contact/ChatSetting"

        const val ACTIVITY_BUS_MINE_MSG = "/bus/mine/msg"

        /**
         * This path is in group "livestream", not "bus", and the same string also appears in
         * Constants.ARouter, so keep the two in step if either changes.
         */
        const val ACTIVITY_ROOM_MAIN = "/livestream/activity/main"

        const val ACTIVITY_BUS_MINE_INTEGRAL  = "/bus/mine/integral"

        const val ACTIVITY_BUS_MINE_LEVEL  = "/bus/mine/level"

        const val ACTIVITY_BUS_MINE_ADVISE = "/bus/mine/advise"

        const val ACTIVITY_BUS_MINE_ADVISE_LIST = "/bus/mine/adviseList"

        const val ACTIVITY_BUS_MINE_ADVISE_DETAIL = "/bus/mine/adviseDetail"

        const val ACTIVITY_BUS_MINE_SETTINGS = "/bus/mine/settings"



        const val ACTIVITY_BUS_MINE_SETTINGS_ABOUT = "/bus/mine/settings/about"

        const val ACTIVITY_BUS_MINE_SETTINGS_MINE_INFO = "/bus/mine/settings/mine_info"

        const val ACTIVITY_BUS_MINE_SETTINGS_ACCOUNT_AND_BINDING = "/bus/mine/settings/account_and_binding"

        const val ACTIVITY_LOGIN_SELECT_COUNTRY = "/app/login/select_country"

        const val ACTIVITY_BUS_MINE_SETTINGS_CHANGE_PHONE = "/bus/mine/settings/change_phone"

        const val ACTIVITY_BUS_MINE_SETTINGS_BIND_NEW_PHONE = "/bus/mine/settings/bind_new_phone"

        const val ACTIVITY_BUS_MINE_SETTINGS_INPUT_NEW_PWD = "/bus/mine/settings/input_new_pwd"

        /**
         * The name says MINE, but the path sits under /bus/contact, and navigation uses only the
         * path string.
         */
        const val ACTIVITY_BUS_MINE_PRIVATE_CHAT = "/bus/contact/private_chat"


        const val SERVICE_BUSINESS = "/bus/bus_service"

        const val ACTIVITY_BUS_MINE_CHAT_MSG = "/bus/contact/chat_msg"

        const val ACTIVITY_BUS_MINE_SETTINGS_CHANGE_PASSWORD_BY_PHONE = "/bus/mine/settings/change_password_by_phone"

        const val ACTIVITY_BUS_MINE_SETTINGS_INPUT_NEW_NICKNAME = "/bus/mine/settings/input_new_nickname"
    }

    // 赛事切页
    object ScheduleType {
        val BANNER = 0    //banner
        val SCHEDULE = 1  //赛事
        val TIME = 2      //当前时间
        val LOGIN = 3     // 登录
        val EMPTY = -1    //下拉刷新
    }

    // 关注切页
    object ConcernType {
        val CONCERN_PERSON = 0  //关注项
        val SEPARATE = 1        //分割线
        val LIVE = 2            //直播
        val LOGIN = 3           //登录布局
    }

    object LiveType {
        val BANNER = 0      //广告banner
        val EMPTY = -1      //页面刷新布局
        val COMPETITION = 1 //赛事
        val MESSAGE = 2     //公告
        val TITLE = 3       //T1、RNG等几人正在直播
        val LIVE = 4        //直播
    }

    /**
     * These are fixed codes, so UNKNOWN is 3 rather than 0, and stored or compared values must use
     * these exact numbers.
     */
    object Sex {
        const val UNKNOWN = 3  //未知
        const val MAN = 1      //男
        const val WOMAN = 2    //女
    }

    object CodeType {
        val REG = 1  //注册
        val FIND_PWD = 2    //找回密码
        val CHANGE_PWD = 3    //修改密码
        val CHANGE_PHONE = 4    //更改手机号
        val CHECK_SELF = 5    //引导验证
    }

}
