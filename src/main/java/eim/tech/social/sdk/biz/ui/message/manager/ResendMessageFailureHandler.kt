/*
 * Error callback for resends; it uses the message's own sender id as the user id when reporting
 * the failure.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * 重发消息出错时统一按发送失败处理
 */
internal class ResendMessageFailureHandler(private val chatType: Int, private val msgModel: MessageModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SendMessageManager.sendMessageFail(chatType, msgModel.senderId, msgModel)
    }
}
