package com.common.account

import com.tools.storage.sp.SharePreferencesStorage
import java.util.UUID

/**
 * The logged-in account: its uuid is kept in ILoginAccountInfo, and its own preferences (AccountInfo)
 * in a file of that uuid.
 */
object AccountManager {

    private const val ANCHOR = 2
    private const val SUPER_ADMIN = 3

    private val loginInfo: ILoginAccountInfo
        get() = SharePreferencesStorage.createStorageInstance(ILoginAccountInfo::class.java)

    fun getLoginAccountUUid(): String = loginInfo.getUUID()

    fun saveLoginAccountUUid(uuid: UUID) {
        loginInfo.putUUID(uuid.toString())
    }

    fun removeLoginAccountUUid() {
        loginInfo.removeUUID()
    }

    /** An account is stored on this device. */
    fun hasAccount(): Boolean = getLoginAccountUUid().isNotEmpty()

    /** An account is stored and holds a session. */
    fun hasLoginAccount(): Boolean = hasAccount() && !getLoginAccount(AccountInfo::class.java).getSessionId().isNullOrEmpty()

    fun <T> getLoginAccount(clazz: Class<T>): T = SharePreferencesStorage.createStorageInstance(clazz, getLoginAccountUUid())

    fun isAnchor(): Boolean = hasLoginAccount() && getLoginAccount(AccountInfo::class.java).getUserType() == ANCHOR

    fun isSuperAdmin(): Boolean = hasLoginAccount() && getLoginAccount(AccountInfo::class.java).getUserType() == SUPER_ADMIN
}
