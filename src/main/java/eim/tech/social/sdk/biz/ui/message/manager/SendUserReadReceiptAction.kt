/*
 * Sends a type-2 receipt for lastMsgId to targetUid and, if that returns true, queues
 * MarkReadReceiptedMessagesAction with the same ref, moving rows up to that id from isRead -1 to
 * 1.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import kotlin.jvm.internal.Ref

/** 发送用户已读回执动作。 */
internal class SendUserReadReceiptAction(
    private val lastMsgId: Ref.LongRef,
    private val targetUid: Long,
    private val myUid: Long,
) : () -> Unit {
    override fun invoke() {
        // A ref value of 0 or less skips both the send and the database update.
        if (lastMsgId.element > 0 &&
            SendMessageManager.sendReceiptMessagePackage(
                lastMsgId.element,
                targetUid,
                2,
            )
        ) {
            DBManager.DBSession.executeAsync(
                DBManager.getMessageDao(myUid, 1, targetUid),
                MarkReadReceiptedMessagesAction(lastMsgId),
            )
        }
    }
}
