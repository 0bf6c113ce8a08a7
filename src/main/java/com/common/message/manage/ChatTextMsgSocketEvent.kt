/*
 * Pairs a SocketChatBean with a plain String text in one value object.
 */
package com.common.message.manage

import com.common.message.bean.SocketChatBean

data class ChatTextMsgSocketEvent constructor(var bean: SocketChatBean, var text: String)
