/*
 * Resends attachment-read receipts for received messages in one chat that are still flagged with
 * IsReadedAttachment -1, one IO-thread send per message. Each row is marked through
 * MarkReadedAttachmentByMsgIdAction only when its send reports success, so failed ones stay
 * matched by the query for a later pass.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import com.tools.tools.ThreadUtils

/**
 * 补发已读附件回执
 */
internal class SupplementSendReadedAttachmentReceipt(private val chat: ChatModel,private val currentUid:Long):(EventMessageModelDao?) -> Unit{
    override fun invoke(dao: EventMessageModelDao?) {

        val unReadedAttachmentReceiptMessages = dao?.queryBuilder()
            ?.where(
                MessageModelDao.Properties.IsSend.eq(false),
                MessageModelDao.Properties.IsReadedAttachment.eq(-1)
            )?.list()
        unReadedAttachmentReceiptMessages?.forEach {
            // The id is copied out first; the IO task then opens its own DAO for the update
            // instead of reusing the one passed to invoke.
            val msgId = it.msgId
            ThreadUtils.runOnIOThread {
                val receipted =
                    SendMessageManager.sendReceiptMessagePackage(
                        msgId,
                        chat.chaterId,
                        3
                    )
                //附件已读回执发送成功后更新数据库中的消息
                if (receipted) {
                    DBManager.getMessageDao(currentUid, 1, chat.chaterId)
                        .executeAsync(
                            MarkReadedAttachmentByMsgIdAction(
                                msgId
                            )
                        )
                }
            }
        }
    }
}
