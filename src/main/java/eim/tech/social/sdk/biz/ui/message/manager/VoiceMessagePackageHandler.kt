package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for voice message packaging callback.
 * Sends the message package after the attachment upload.
 * 语音消息打包处理器
 */
internal class VoiceMessagePackageHandler(
    private val chatType: Int,
    private val myUid: Long
) : (MessageModel?) -> Unit {

    /**
     * A null message is dropped silently: it is neither sent nor marked failed.
     */
    override fun invoke(msg: MessageModel?) {
        if (msg != null) {
            SendMessageManager.sendMessagePackage(chatType, myUid, msg)
        }
    }
}
