package com.tools

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * The application of the tests of single screens: BaseApp with the default channel, ARouter, blankj's Utils
 * and Fresco started as App starts them, and the logout tips it was given. Each test gets a new greenrobot
 * EventBus, as a new process would: the host clears the main looper between tests, and a main-thread post
 * left queued there would keep the old bus from delivering to the screens again. FileProvider's roots are
 * forgotten too: the host gives each test its own files directory, while FileProvider keeps the first it saw.
 * So is the IM SDK's OSS token, whose endpoint names the stand-in of the test that fetched it.
 */
class TestApp : BaseApp() {

    val logoutTips = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        eim.tech.social.sdk.lib.network.oss.AliOssManager::class.java.getDeclaredField("credentialProvider").apply { isAccessible = true }.set(null, null)
        ARouter.init(this)
        Utils.init(this)
        Fresco.initialize(this)
    }

    override fun getPackageChannel(): ChannelInfoBean = ChannelInfoBean()

    override fun onUserLogout(tipMsg: String) {
        logoutTips.add(tipMsg)
    }
}
