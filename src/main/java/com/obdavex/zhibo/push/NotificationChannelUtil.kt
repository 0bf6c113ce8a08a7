package com.obdavex.zhibo.push

/**
 * The notification channels that pushes are shown in: the normal one and the silent one.
 */
object NotificationChannelUtil {

    var channelId: String = ""
        private set
    var silentChannelId: String = ""
        private set

    fun initChannelId(channelId: String, silentChannelId: String) {
        this.channelId = channelId
        this.silentChannelId = silentChannelId
    }
}
