/*
 * Pairs a SocketChatBean with a SysText, compared by value as a data class.
 */
package com.common.message.manage

import com.common.message.bean.SocketChatBean
import com.common.message.bean.SysText

data class ChatSystemMsgSocketEvent constructor(var bean: SocketChatBean, var text: SysText)
