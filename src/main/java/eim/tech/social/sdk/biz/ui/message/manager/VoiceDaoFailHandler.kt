package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * Handler for voice message DAO failure.
 * 语音消息 DAO 失败处理器
 */
internal class VoiceDaoFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel
) : (Throwable) -> Unit {

    /**
     * The database error is ignored; the original message model is marked failed.
     */
    override fun invoke(error: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
    }
}
