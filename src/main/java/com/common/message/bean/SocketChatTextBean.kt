/*
 * Holds one room chat text message with its sender, send time and message ID.
 */
package com.common.message.bean

data class SocketChatTextBean(
    var sendUid: Long,
    var roomNum: String,
    var msgType: Int,
    var sendTime: Long,
    var msgId: Long,
    var sendUser: SendUser,
    var flag: Long,
    var content: String
)
