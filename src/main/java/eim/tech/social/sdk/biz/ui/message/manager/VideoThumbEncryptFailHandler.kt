/*
 * Marks the saved video message failed when thumbnail encryption fails, so the video file is never
 * encrypted; the error is ignored.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for video thumbnail encryption failure.
 * 视频缩略图加密失败处理器
 */
internal class VideoThumbEncryptFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val savedMsgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, savedMsgModel)
    }
}
