package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel

/** 发送最后一条消息的已读回执动作。 */
internal class SendReadReceiptForLastMsgAction(
    private val lastMsgId: Long?,
    private val chat: ChatModel,
    private val currentUid: Long,
) : () -> Unit {
    override fun invoke() {
        // lastMsgId must be non-null or this throws; the database update is queued only if the
        // read receipt (status 2) send returns true.
        if (SendMessageManager.sendReceiptMessagePackage(
                lastMsgId!!,
                chat.chaterId,
                2,
            )
        ) {
            DBManager.DBSession.executeAsync(
                DBManager.getMessageDao(currentUid, 1, chat.chaterId),
                MarkMessagesReadedUpToAction(lastMsgId),
            )
        }
    }
}
