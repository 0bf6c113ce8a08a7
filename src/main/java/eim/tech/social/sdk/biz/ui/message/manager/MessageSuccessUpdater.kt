/*
 * Marks a stored message as sent: run with the message DAO, it finds the row whose flag matches
 * and moves status 0 to 1.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

class MessageSuccessUpdater(
    private val flag: String
) : (EventMessageModelDao?) -> Unit {

    override fun invoke(dao: EventMessageModelDao?) {
        var msg = dao?.queryBuilder()
            ?.where(MessageModelDao.Properties.Flag.eq(flag))
            ?.unique()
        if (msg != null) {
            // 提交成功
            if (msg.status == 0) {
                msg.status = 1
            }
            // The row is written back even when its status was not 0, so other states are kept as
            // they were.
            dao?.update(msg)
        }
    }
}
