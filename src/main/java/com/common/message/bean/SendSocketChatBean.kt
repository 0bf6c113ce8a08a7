package com.common.message.bean

/**
 * Body of a chat package (1005): msgType 1 is a text message.
 */
data class SendSocketChatBean(
    var sendUid: Long,
    var roomNum: String,
    var msgType: Int,
    var content: String,
    var sendTime: Long,
    var sendUser: SendUser,
    var flag: Long
)
