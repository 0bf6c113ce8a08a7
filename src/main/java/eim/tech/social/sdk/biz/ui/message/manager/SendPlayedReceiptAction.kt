/*
 * Sends a type-3 receipt for the message to its chaterId and, only if that send returns true,
 * queues MarkMessagePlayedByMsgIdAction on the DAO keyed by the message's senderId.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/** 发送播放回执动作。 */
internal class SendPlayedReceiptAction(private val messageModel: MessageModel) : () -> Unit {
    override fun invoke() {
        // A false return writes nothing.
        if (SendMessageManager.sendReceiptMessagePackage(messageModel.msgId, messageModel.chaterId, 3)) {
            DBManager.DBSession.executeAsync(
                DBManager.getMessageDao(messageModel.senderId, 1, messageModel.chaterId),
                MarkMessagePlayedByMsgIdAction(messageModel),
            )
        }
    }
}
