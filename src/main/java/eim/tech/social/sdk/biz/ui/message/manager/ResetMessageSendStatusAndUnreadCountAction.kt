/*
 * For each chat in the list, queues a ResetChatMessageSendStatusAction on that chat's message DAO
 * for currentUid; an empty list queues nothing.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel

/** 重置消息发送状态和未读计数动作。 */
internal class ResetMessageSendStatusAndUnreadCountAction(
    private val currentUid: Long,
) : (List<ChatModel>) -> Unit {
    override fun invoke(p1: List<ChatModel>) {
        var rowid = 0L
        for (model in p1) {
            // rowid only holds the current chat's chaterId, used to pick its DAO.
            rowid = model.chaterId
            DBManager.DBSession.executeAsync(
                DBManager.getMessageDao(currentUid, 1, rowid),
                ResetChatMessageSendStatusAction(model, currentUid),
            )
        }
    }
}
