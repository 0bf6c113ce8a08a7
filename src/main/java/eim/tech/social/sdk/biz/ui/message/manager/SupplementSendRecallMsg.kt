/*
 * Finishes recalls of the user's own sent messages in one chat: rows left with type 201 by
 * recallMessage's isMyself branch are found, and a recall package is sent for each on an IO
 * thread. Only a successful send moves the row to type 202.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import com.tools.tools.ThreadUtils

/**
 * 补发撤回消息
 */
internal class SupplementSendRecallMsg(private val chat: ChatModel,private val currentUid:Long):(EventMessageModelDao?) -> Unit{
    override fun invoke(dao: EventMessageModelDao?) {

        val unSendRecallMessagePackage = dao?.queryBuilder()
            ?.where(
                MessageModelDao.Properties.IsSend.eq(true),
                MessageModelDao.Properties.Type.eq(201)
            )?.list()
        unSendRecallMessagePackage?.forEach{
            val msgId = it.msgId
            ThreadUtils.runOnIOThread {
                val sent =
                    SendMessageManager.sendRecallPvtMessagePackage(
                        msgId,
                        chat.chaterId
                    )
                //发送成功后将消息类型改为“撤回”类型
                if (sent) {
                    // A fresh DAO task re-queries the row by MsgId rather than reusing the outer
                    // entity; rows whose send fails keep type 201 and are matched again on a later
                    // pass.
                    DBManager.getMessageDao(currentUid, 1, chat.chaterId)
                        .executeAsync({ dao: EventMessageModelDao? ->
                            val deleteMessage =
                                dao?.queryBuilder()?.where(
                                    MessageModelDao.Properties.MsgId
                                        .eq(msgId)
                                )?.unique()

                            deleteMessage?.setType(202)
                            dao?.update(deleteMessage)
                        })
                }
            }
        }
    }
}
