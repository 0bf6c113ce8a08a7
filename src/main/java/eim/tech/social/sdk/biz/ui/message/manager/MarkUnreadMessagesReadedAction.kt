/*
 * Moves every received message with isRead 0 to -1 in one transaction and stores the highest of
 * their msgIds in the shared lastMsgId ref, the bound the Ref.LongRef receipt actions read.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import kotlin.jvm.internal.Ref

/** 标记未读消息已读动作。 */
internal class MarkUnreadMessagesReadedAction(private val lastMsgId: Ref.LongRef) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        val models = p1?.queryBuilder()?.where(MessageModelDao.Properties.IsSend.eq(false), MessageModelDao.Properties.IsRead.eq(0))?.orderAsc(MessageModelDao.Properties.MsgId)?.list()
        if ((models?.size ?: 0) > 0) {
            // Ascending order makes last() the largest msgId: unread 5, 9 and 12 give 12. With no
            // matches, neither the ref nor any row changes.
            lastMsgId.element = models?.last()?.msgId ?: 0
            for (m in models!!) {
                m.isRead = -1
            }
            p1?.updateInTx(models)
        }
    }
}
