/*
 * Marks a stored message as failed: run with the message DAO, it finds the row by the given
 * model's id and sets its status to -1.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

class MessageFailUpdater(
    private val msgModel: MessageModel
) : (EventMessageModelDao?) -> Unit {

    override fun invoke(dao: EventMessageModelDao?) {
        // Either a null DAO or no matching id leaves msg null, and then nothing is written.
        var msg = dao?.queryBuilder()
            ?.where(MessageModelDao.Properties.Id.eq(msgModel.id))
            ?.unique()
        if (msg != null) {
            // 提交失败
            msg.status = -1
            dao?.update(msg)
        }
    }
}
