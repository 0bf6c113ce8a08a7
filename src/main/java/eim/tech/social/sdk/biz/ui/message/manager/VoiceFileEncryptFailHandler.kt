/*
 * Marks the voice message failed when encrypting the recorded mp3 fails, which ends the chain
 * before any database update or upload.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for voice file encryption failure.
 * 语音文件加密失败处理器
 */
internal class VoiceFileEncryptFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
    }
}
