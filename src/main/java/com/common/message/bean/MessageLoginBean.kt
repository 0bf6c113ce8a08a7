package com.common.message.bean

/**
 * Body of the socket login package (1001) and of its answer (2001, which carries latestLoginTime).
 */
data class MessageLoginBean(
    var sessionId: String,
    var plat: Int,
    var latestLoginTime: Long,
    var loginType: Int,
    var language: Int,
    var channelCode: Int
)
