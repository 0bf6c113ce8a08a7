/*
 * Finds the received message with the highest msgId still at isRead -1. If one exists, it starts
 * SendReadReceiptForLastMsgAction on the IO thread, which sends a type-2 receipt for it and, on
 * success, moves all rows up to it to 1.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import com.tools.tools.ThreadUtils

/** 补发已读回执动作。 */
internal class SupplementSendReadReceiptAction(
    private val chat: ChatModel,
    private val currentUid: Long,
) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        // orderDesc plus limit(1) picks the largest msgId: rows 4 and 9 at -1 give 9, so one
        // receipt covers both.
        val lastUnreadMsg =
            p1?.queryBuilder()?.where(
                MessageModelDao.Properties.IsSend.eq(false),
                MessageModelDao.Properties.IsRead.eq(-1),
            )?.orderDesc(MessageModelDao.Properties.MsgId)?.limit(1)?.unique()
        // With no row at -1, nothing is sent.
        if (lastUnreadMsg != null) {
            val chat = chat
            ThreadUtils.runOnIOThread(SendReadReceiptForLastMsgAction(lastUnreadMsg.msgId, chat, currentUid))
        }
    }
}
