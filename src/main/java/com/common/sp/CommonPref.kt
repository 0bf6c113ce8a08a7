/*
 * Declares typed accessors for one store named by @SpName, holding a manual-login timestamp,
 * version-check markers and a set of URL strings. Each get/put pair is joined only by repeating
 * the same @Key text, so both annotations must stay identical and keep one value type.
 */
package com.common.sp

import com.tools.storage.sp.core.Default
import com.tools.storage.sp.core.Key
import com.tools.storage.sp.core.SpName

@SpName("bus_common_preferences")
interface CommonPref {

    @Key("last_manual_login_time")
    fun getLastManualLoginTime(@Default defaultValue: Long = 0L): Long
    @Key("last_manual_login_time")
    fun putLastManualLoginTime(value: Long)

    @Key("check_versions_time")
    fun getCheckVersionsTime(@Default defaultValue: Int = -1): Int
    @Key("check_versions_time")
    fun putCheckVersionsTime(value: Int)

    @Key("biz")
    fun getBizUrl(@Default defaultValue: String = ""): String
    @Key("biz")
    fun putBizUrl(value: String)

    /**
     * Keys are distinct exact strings, so "File" and "FileUpload" name two separate entries.
     */
    @Key("FileUpload")
    fun getFileUploadUrl(@Default defaultValue: String = ""): String
    @Key("FileUpload")
    fun putFileUploadUrl(value: String)

    @Key("File")
    fun getFileUrl(@Default defaultValue: String = ""): String
    @Key("File")
    fun putFileUrl(value: String)

    @Key("login")
    fun getLoginUrl(@Default defaultValue: String = ""): String
    @Key("login")
    fun putLoginUrl(value: String)

    @Key("check_versions_time_long")
    fun getCheckVersionsTimeLong(@Default defaultValue: Long = -1L): Long
    @Key("check_versions_time_long")
    fun putCheckVersionsTimeLong(value: Long)

    @Key("Download")
    fun getDownloadUrl(@Default defaultValue: String = ""): String
    @Key("Download")
    fun putDownloadUrl(value: String)

    @Key("JSON")
    fun getJsonUrl(@Default defaultValue: String = ""): String
    @Key("JSON")
    fun putJsonUrl(value: String)

    @Key("Config")
    fun getConfigUrl(@Default defaultValue: String = ""): String
    @Key("Config")
    fun putConfigUrl(value: String)

    @Key("sdkApiUrl")
    fun getSdkApiUrl(@Default defaultValue: String = ""): String
    @Key("sdkApiUrl")
    fun putSdkApiUrl(value: String)
}
