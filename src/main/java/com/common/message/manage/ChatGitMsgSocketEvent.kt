/*
 * Pairs a SocketChatBean with a Gift, held in the property named gitf.
 */
package com.common.message.manage

import com.common.message.bean.Gift
import com.common.message.bean.SocketChatBean

data class ChatGitMsgSocketEvent constructor(var bean: SocketChatBean, var gitf: Gift)
