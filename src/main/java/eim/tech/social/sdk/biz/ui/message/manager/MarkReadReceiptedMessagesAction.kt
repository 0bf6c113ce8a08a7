/*
 * Does the same -1 to 1 update as MarkMessagesReadedUpToAction, but takes its bound from a shared
 * Ref.LongRef, read when invoke runs rather than when the action is built.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import kotlin.jvm.internal.Ref

/** 标记已发送已读回执的消息动作。 */
internal class MarkReadReceiptedMessagesAction(
    private val lastMsgId: Ref.LongRef,
) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        // Only received rows at -1 are selected, so rows still at 0 or already at 1 keep their
        // state.
        val models =
            p1?.queryBuilder()?.where(
                MessageModelDao.Properties.IsSend.eq(false),
                MessageModelDao.Properties.MsgId.le(lastMsgId.element),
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
