package com.tools

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils

/**
 * The application of the tests until com.obdavex.zhibo.App is built: BaseApp with the default channel,
 * ARouter and blankj's Utils started as App starts them, and the logout tips it was given.
 */
class TestApp : BaseApp() {

    val logoutTips = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        Utils.init(this)
    }

    override fun getPackageChannel(): ChannelInfoBean = ChannelInfoBean()

    override fun onUserLogout(tipMsg: String) {
        logoutTips.add(tipMsg)
    }
}
