/*
 * Chat message whose content is untyped, so serializing it also needs the runtime content object
 * to be Serializable.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketChatBean(
    var sendUid: Long,
    var roomNum: String,
    var msgType: Int,
    var sendTime: Long,
    var msgId: Long,
    var sendUser: SendUser,
    var flag: Long,
    var content: Any
):Serializable
