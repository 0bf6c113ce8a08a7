package com.tools

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * The application of the tests of single screens: BaseApp with the default channel, ARouter, blankj's Utils
 * and Fresco started as App starts them, and the logout tips it was given. Each test gets a new greenrobot
 * EventBus, as a new process would: the host clears the main looper between tests, and a main-thread post
 * left queued there would keep the old bus from delivering to the screens again.
 */
class TestApp : BaseApp() {

    val logoutTips = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        ARouter.init(this)
        Utils.init(this)
        Fresco.initialize(this)
    }

    override fun getPackageChannel(): ChannelInfoBean = ChannelInfoBean()

    override fun onUserLogout(tipMsg: String) {
        logoutTips.add(tipMsg)
    }
}
