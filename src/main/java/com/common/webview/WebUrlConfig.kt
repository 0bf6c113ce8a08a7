package com.common.webview

import android.net.Uri
import com.common.sp.CommonPref
import com.tools.BaseApp
import com.tools.storage.sp.SharePreferencesStorage
import java.util.Locale

object WebUrlConfig {

    /**
     * Adds the app's language, platform (1, Android) and version to a page URL, keeping its own query.
     */
    fun addCommonParams(url: String): String = Uri.parse(url).buildUpon()
        .appendQueryParameter("lang", Locale.getDefault().language)
        .appendQueryParameter("plat", "1")
        .appendQueryParameter("appVer", BaseApp.versionName)
        .build().toString()

    /**
     * The user agreement: a page under the config URL that the server gave in getUrls.
     */
    fun getUserProtocolUrl(): String =
        SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getConfigUrl() + "protocol.html"
}
