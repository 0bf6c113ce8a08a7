/*
 * Groups shared SDK constants in nested objects: time spans in milliseconds, a reserved user-id
 * range, host settings changed at runtime, preference-storage keys, and request paths for user,
 * login, contact and system endpoints.
 */
package eim.tech.social.sdk.biz

object Constant {

    object Common {
        /**
         * One day is 1000 × 60 × 60 × 24 = 86,400,000 ms; the Long literals keep every step of the
         * product in Long arithmetic.
         */
        val DAY_MILLSECOND = 1000L * 60L * 60L * 24L
        val WEEK_MILLSECOND = 7L * DAY_MILLSECOND
        /**
         * A fixed 30-day month gives 2,592,000,000 ms, already above Int's maximum of
         * 2,147,483,647, so these values must stay Long.
         */
        val MONTH_MILLSECOND = 30L * DAY_MILLSECOND
        /**
         * A year is counted as 365 days (31,536,000,000 ms) with no leap-day adjustment.
         */
        val YEAR_MILLSECOND  = 365L * DAY_MILLSECOND
        /**
         * The value 10001 lies inside the 10000 to 11000 range given by the next two values.
         */
        val SERVICE_USER_UID = 10001L
        val SYSTEM_USER_UID_MIN = 10000L
        val SYSTEM_USER_UID_MAX = 11000L
    }


    object Config {
        /**
         * Both hosts start empty and are declared var, so they hold whatever value was last
         * assigned at runtime.
         */
        var BIZ_HOST = ""
        var LOGIN_HOST = ""
    }

    /**
     * Key names for preference storage; CommonPreferences saves the base URL under SP_BASE_URL.
     */
    object SP {
        const val SP_BASE_URL = "base_url"
        const val SP_BIZ_HOST = "biz_host"
        const val SP_SESSION_ID = "sessionId"
        /**
         * 设备ID
         */
        const val SP_UUID = "uuid"
        /**
         * 是否使用websocket
         */
        const val SP_IS_WEBSOCKET = "is_websocket"
        const val SP_TOKEN = "token"


        /**
         * 存储用户Id
         */
        const val SP_USER_ID = "userId"
        /**
         * 存储用户昵称
         */
        const val SP_NICK_NAME = "nickName"
        /**
         * 存储用户头像图片路径
         */
        const val SP_AVATAR = "avatar"
        /**
         * 存储openId
         */
        const val SP_OPEN_ID = "openId"

        /**
         * The socket port and address are kept under separate keys from the websocket address.
         */
        const val SP_SOCKET_PORT = "socket_port"

        const val SP_SOCKET_ADDRESS = "socket_address"

        const val SP_WEBSOCKET_ADDRESS = "websocket_address"

        const val SP_DETAIL = "detail"
        /**
         * 表情点击次数
         */
        const val SP_FACE_CLICK = "face_click"
        /**
         * 存储草稿箱带 [#标识#] 的文本内容
         */
        const val SP_TEXT_DRAFT = "text_draft"
        /**
         * 是否需要版本检测
         */
        const val SP_VERSION_CHECK = "version_check"
        /**
         * 身份标识
         */
        const val SP_IDENTIFY = "identify"
        /**
         * 隐私协议
         */
        const val SP_PRIVACY = "privacy"
        /**
         * 记录审核通过的头像
         */
        const val SP_AUDIT_AVATAR = "audit_avatar"
    }

    /**
     * Request paths are relative, each starting with a slash and carrying no host.
     */
    object HttpUserUrls {
        /**
         * 获取用户信息
         */
        const val URL_GET_USER_INFO = "/user/getInfo"
        /**
         * 修改用户信息
         */
        const val URL_UPDATE_INFO = "/user/updateInfo"
        /**
         *  获取web端登录授权码
         */
        const val URL_GET_WEB_LOGIN_CODE = "/user/authLoginWeb"
    }

    object HttpLoginUrls {
        /**
         * 登录获取数据
         */
        const val URL_LOGIN_LOGIN = "/login/login"
    }

    object HttpContactUrls {
        /**
         * 获取联系人数据
         */
        const val URL_GET_CONTACTS = "/contact/contactList"
        /**
         * 获取联系人申请数据
         */
        const val URL_CONTACT_APPLY_LIST = "/contact/contactApplyList"
        /**
         *  更新联系人
         */
        const val URL_UPDATE_CONTACTS = "/contact/updateContact"

        /**
         * 获取联系人信息
         */
        const val URL_GET_CONTACT_DETAIL = "/contact/contactDetail"

        /**
         * 搜索联系人
         */
        const val URL_FIND_CONTACTS = "/contact/findContact"
        /**
         * 好友处理接口
         */
        const val URL_UPDATE_CONTACT_APPLY = "/contact/updateContactApply"
        /**
         * 好友操作接口之 删除、备注修改
         */
        const val URL_UPDATE_CONTACT_RELATION = "/contact/contactRelation"
    }

    object HttpSysUrls {
        /**
         * OSS的授权
         */
        const val URL_GET_OSS_TOKEN = "/sys/getOSSToken"
        /**
         * 获取上传地址
         */
        const val URL_GET_UPLOAD_URL = "/sys/getUploadUrl"
    }
}
