/*
 * Shared constants: router path strings and a numeric request code, grouped in nested objects.
 */
package com.obdavex.zhibo

object Constants {

    object ARouter {
        const val ACTIVITY_MAIN = "/app/main"

        const val ACTIVITY_LOGIN_SELECT_COUNTRY = "/app/login/select_country"

        const val ACTIVITY_LOGIN_FORGOTPWD = "/app/login/forgot_pwd"

        const val ACTIVITY_LOGIN_REGISTER_CHECK = "/app/login/register_check"

        const val ACTIVITY_COMPLETE_INFO = "/app/login/complete_info"

        const val ROUNTE_SERVICE_LOGIN_INTERCEPTOR = "/service/login/login_interceptor"

    }

    object RequestCode {
        const val REQ_FLOAT_PLAYERVIEW = 0x30
    }


}
