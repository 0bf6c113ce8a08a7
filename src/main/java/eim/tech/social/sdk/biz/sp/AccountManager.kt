package eim.tech.social.sdk.biz.sp

import java.util.UUID

/**
 * The SDK's logged-in account: the uuid of the current account, kept in the SDK's key-value store, and
 * that account's AccountInfo.
 */
object AccountManager {

    private class LoginInfo : ISpInfo() {
        override fun setFilePath() = "eimSdk_login"
        var uuid: String
            get() = getValue("uuid", "") as String
            set(value) = putValue("uuid", value)
    }

    private val loginInfo = LoginInfo()

    fun getLoginAccountUUid(): String = loginInfo.uuid

    fun saveLoginAccountUUid(uuid: UUID) {
        loginInfo.uuid = uuid.toString()
    }

    fun removeLoginAccountUUid() {
        loginInfo.uuid = ""
    }

    /** A current account whose user id the login stored. */
    fun hasLoginAccount(): Boolean = getLoginAccountUUid().isNotEmpty() && getLoginAccount(AccountInfo::class.java).getUserId() > 0

    /** The store of the current account: clazz is built with the account's uuid. */
    fun <T> getLoginAccount(clazz: Class<T>): T = clazz.getConstructor(String::class.java).newInstance(getLoginAccountUUid())
}
