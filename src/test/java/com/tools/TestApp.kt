package com.tools

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * The application of the tests of single screens: BaseApp with the default channel, ARouter, blankj's Utils
 * and Fresco started as App starts them, and the logout tips it was given.
 */
class TestApp : BaseApp() {

    val logoutTips = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        Utils.init(this)
        Fresco.initialize(this)
    }

    override fun getPackageChannel(): ChannelInfoBean = ChannelInfoBean()

    override fun onUserLogout(tipMsg: String) {
        logoutTips.add(tipMsg)
    }
}
