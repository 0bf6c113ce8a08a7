/*
 * Declares reading, writing and removal of a single entry under the key uuid, kept under a
 * different @SpName value than AccountInfo.
 */
package com.common.account

import com.tools.storage.sp.core.Default
import com.tools.storage.sp.core.Key
import com.tools.storage.sp.core.Remove
import com.tools.storage.sp.core.SpName

/**
 * 登录相关的本地信息
 */
@SpName("login_user_preferences")
interface ILoginAccountInfo{

    @Key("uuid")
    fun getUUID(@Default defaultValue: String = ""): String

    @Key("uuid")
    fun putUUID(uuid:String)

    @Key("uuid")
    @Remove
    fun removeUUID()

}
