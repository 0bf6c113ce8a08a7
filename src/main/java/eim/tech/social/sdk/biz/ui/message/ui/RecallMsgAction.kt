/*
 * Refreshes the conversation's last message, then sends the recall packet for msgId to the target.
 * Only if sending reports success does it update the stored copy. That update runs asynchronously
 * on the DAO that DBManager returns for the current user and target.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager

internal class RecallMsgAction(
    private val myUid: Long,
    private val targetId: Long,
    private val msgId: Long,
    private val activity: PrivateChatActivity,
    private val data: MessageModel
) : Function2<MessageModel?, Boolean, Unit> {
    override fun invoke(messageModel: MessageModel?, chatType: Boolean) {
        ChatManager.updateChatLastMsg(
            myUid, targetId,
            messageModel
        )

        val packetId = msgId
        // If the send returns false, the stored message is left untouched, although the chat's
        // last message has already been updated.
        if (SendMessageManager.sendRecallPvtMessagePackage(packetId, targetId)) {
            DBManager.getMessageDao(
                activity.mAccountInfo.getUserId(),
                1,
                activity.mTargetUid
            ).executeAsync(
                { it: EventMessageModelDao? ->
                    val query =
                        it?.queryBuilder()?.where(MessageModelDao.Properties.MsgId.eq(data.msgId))
                            ?.unique()
                    // The lookup matches data.msgId. When no row matches, nothing is written.
                    if (query != null) {
                        // mark the stored message as recalled
                        query.type = 202
                        it?.update(query)
                    }
                }
            )
        }
    }
}
