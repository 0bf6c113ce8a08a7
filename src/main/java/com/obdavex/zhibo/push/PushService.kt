package com.obdavex.zhibo.push

import android.content.Context

/**
 * This device's registration with the push service and the account bound to it. No push SDK is in the
 * build (the README says why), so the registration and the bound account are kept here.
 */
object PushService {

    var isRegistered = false
        private set
    var boundAccount: String? = null
        private set

    fun registerPushService(context: Context) {
        isRegistered = true
    }

    fun bindAccountWithPushService(account: String) {
        boundAccount = account
    }
}
