package com.common

object Constants {

    const val DEFAULT_FLOAT_WINDOW_TAG = "sajkdhkjashdkajhdkashdkjashdaskhdalsl"

    /**
     * The setting "backend.url" (a system property such as http://127.0.0.1:8080) sends every host to that
     * one server, with the host's name as the first path segment; unset, the hosts stay as written.
     */
    private fun host(url: String): String {
        val backend = System.getProperty("backend.url")?.trimEnd('/') ?: return url
        val rest = url.substringAfter("://")
        val base = if (url.startsWith("wss")) backend.replaceFirst("http", "ws") else backend
        return base + "/" + rest.substringBefore('/').substringBefore(':') + "/" + rest.substringAfter('/', "")
    }
    /**
     * Hosts are getters, so the body runs again on every read rather than being stored once.
     */
    val downloadHost: String
        get() = host("https://m.stream.example/download/")

    val fileHost: String
        get() = host("https://sta.backend.example/file/")

    /** Its callers keep only the part before "/upload" and post to the absolute "/upload": under backend.url, the server's root. */
    val fileUploadHost: String
        get() = System.getProperty("backend.url")?.trimEnd('/')?.let { "$it/upload/" } ?: "https://file.backend.example/upload/"

    val loginHost: String
        get() = host("https://login.backend.example/")

    val sdkApiUrl:String
        get() = host("https://slogin.gateway.example/")

    val bizHost: String
        get() = host("https://biz.backend.example/")

    val jsonHost: String
        get() = host("https://json.backend.example/")

    /**
     * WebSocket endpoint (wss) with the port given explicitly, unlike the HTTP hosts.
     */
    val sessionHost: String
        get() = host("wss://ws.gateway.example:443")

    object RequestCode {
        /**
         * 0x30 is 48. Request codes must differ from each other so results can be told apart.
         */
        const val REQ_FLOAT_PLAYERVIEW: Int = 0x30

        const val REQ_COUNTRY_CODE: Int = 1
    }

    object Result {
        /**
         * Server result codes, where 200 means success.
         */
        val RESULT_SUCCESS: Int = 200
        val NO_PERMISSION: Int = 100
        val NO_PERMISSION1: Int = 101
        val SERVER_EXCEPTION: Int = 500

        val ACCOUNT_NO_REGISTER: Int = 4101 // 用戶未註冊账号

        val ACCOUNT_PASSWORD_ERROR: Int = 4102 // "用戶密碼錯誤"

        val ACCOUNT_UNENABLE: Int = 4103 // "用戶不存在或被禁用"

        val ACCOUNT_DISABLE: Int = 4103 // "用戶不存在或被禁用"

        val MOBILE_NO_REGISTER: Int = 4105 // "手機號没有註冊"

        val SMS_VERIFY_ERROR: Int = 4106 //"沒有获取驗證碼"

        val ACCOUNT_RELOGIN: Int = 4117 //"请重新登入"

        val ACCOUNT_VERIFYDODE_ERROR: Int = 4119 //"验证码错误！"

        val ACCOUNT_PASSWORD_ERROR_MORE: Int = 4120 //"输入密码错误次数过多！"

        val QR_CODE_ERROR: Int = 1008 // 二维码失效

        val ACCOUNT_BAN_SMS_CODE_LOGIN: Int = 4128 // 禁用验证码登录

        val ACCOUNT_LOGIN_DISABLE: Int = 4130 // 账号禁止登入

        val ACCOUNT_IS_CANCEL: Int = 4131 // 账号已注销

    }

    object Push {

        enum class PUSH_TYPE() {
            MSG_MATCH, //推送赛事类型
            MSG_LIVE, //直播推送
            MSG_SYSTEM // 系统通知消息
        }

        /**
         * Each push type has its own notification id. Posting again with the same id replaces that
         * type's earlier notification only.
         */
        const val NOTIFICATION_MATCH_ID = 53331 //直播赛事notificationID

        const val NOTIFICATION_LIVE_ID = 53333 //直播间 notificationId

        const val NOTIFICATION_SYSTEM_ID = 53334 //系统通知 notificationId


        /**
         * App links use the custom "fishlive" scheme.
         */
        const val APPLINK_LIVE = "fishlive://page/LiveDetail" // 直播

        const val APPLINK_COMPETITION = "fishlive://page/ScheduleDetail" //赛事
    }

    /**
     * These repeat values from Contacts.ARouter and must be kept identical.
     */
    object ARouter {
        const val ACTIVITY_ROOM_MAIN = "/livestream/activity/main"

        const val ACTIVITY_LOGIN_REGISTER_CHECK = "/app/login/register_check"

        const val ACTIVITY_LOGIN = "/app/login"

        const val ACTIVITY_WEBVIEW = "/common/webview"

        const val SEARCH_COUNTRY_CODE = "/common/search_country_code"

        const val ACTIVITY_BUS_SCHEDULE_DETAIL = "/bus/schedule/detail"

        const val ACTIVITY_BUS_MINE_MSG = "/bus/mine/msg"
    }
}
