/*
 * Moves received messages with msgId up to and including lastMsgId from isRead -1 to 1 in one
 * transaction; SendReadReceiptForLastMsgAction queues it after its receipt send returns true.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

/** 标记消息已读到指定ID动作。 */
internal class MarkMessagesReadedUpToAction(
    private val lastMsgId: Long,
) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        // Example: rows with msgId 3, 7 and 10 at -1 and lastMsgId 7 select only 3 and 7.
        val models =
            p1?.queryBuilder()?.where(
                MessageModelDao.Properties.IsSend.eq(false),
                MessageModelDao.Properties.MsgId.le(lastMsgId),
                MessageModelDao.Properties.IsRead.eq(-1),
            )?.list()
        if (models != null) {
            for (m in models) {
                m.isRead = 1
            }
        }
        p1?.updateInTx(models)
    }
}
