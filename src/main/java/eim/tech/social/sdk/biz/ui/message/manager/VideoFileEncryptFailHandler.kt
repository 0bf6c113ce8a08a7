/*
 * Marks the saved video message as failed when encrypting the video file fails; the error is
 * ignored.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for video file encryption failure.
 * 视频文件加密失败处理器
 */
internal class VideoFileEncryptFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val savedMsgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, savedMsgModel)
    }
}
