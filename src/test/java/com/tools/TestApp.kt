package com.tools

/**
 * The application of the tests until com.obdavex.zhibo.App is built: BaseApp with the default channel.
 */
class TestApp : BaseApp() {
    override fun getPackageChannel(): ChannelInfoBean = ChannelInfoBean()
}
