/*
 * Marks a voice message failed on any send error, passing the model it was built with to
 * SendMessageManager.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for voice message send failure.
 * 语音消息发送失败处理器
 */
internal class VoiceMessageSendFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
    }
}
