/*
 * Handles a failed video compression by marking the message as failed; the thrown error itself is
 * never looked at.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for video compression failure.
 * 视频压缩失败处理器
 */
internal class VideoCompressFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
    }
}
