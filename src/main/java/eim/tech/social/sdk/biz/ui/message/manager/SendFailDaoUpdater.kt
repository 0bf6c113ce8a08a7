/*
 * DAO task that finds a message by its flag and marks it failed.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

/**
 * 更新下消息的错误状态
 */
internal class SendFailDaoUpdater(private val flag: String) : (EventMessageModelDao?) -> Unit {
    override fun invoke(dao: EventMessageModelDao?) {
        // 消息是否在本地已存储
        val msgModel = dao?.queryBuilder()?.where(MessageModelDao.Properties.Flag.eq(flag))?.unique()
        if (msgModel != null) {
            // Only status 0 becomes -1; other statuses are kept, yet the row is still written
            // back.
            if (msgModel.status == 0) {
                msgModel.status = -1
            }

            dao.update(msgModel)
        }
    }
}
