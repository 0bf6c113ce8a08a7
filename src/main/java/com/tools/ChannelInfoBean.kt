package com.tools

/**
 * The packaging channel: read from the APK by the application, or this default.
 */
class ChannelInfoBean {
    var channelName: String = "default"
    var channelCode: Int = 0
    var isInstallPatch: Boolean = false
}
