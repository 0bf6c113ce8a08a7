/*
 * Saves and reads the base URL in the ISpInfo-backed preference file named by setFilePath, passing
 * an empty string as the default on read.
 */
package eim.tech.social.sdk.biz

import eim.tech.social.sdk.biz.sp.ISpInfo

internal class CommonPreferences : ISpInfo() {

    fun putBaseUrl(value: String) {
        putValue(Constant.SP.SP_BASE_URL, value)
    }

    fun getBaseUrl(): String {
        return getValue(Constant.SP.SP_BASE_URL, "") as String
    }

    override fun setFilePath(): String {
        return "eimSdk_common_pref"
    }
}
