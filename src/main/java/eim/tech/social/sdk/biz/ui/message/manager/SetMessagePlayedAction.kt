/*
 * Sets isReadedAttachment to -1 on the stored row whose local id matches the model's id, unlike
 * the msgId-based actions, which set it to 1.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

/** 标记附件为已播放动作。 */
internal class SetMessagePlayedAction(private val messageModel: MessageModel) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        // Matching on Id rather than msgId finds the row by its local primary key.
        val model = p1?.queryBuilder()?.where(MessageModelDao.Properties.Id.eq(messageModel.id))?.unique()
        if (model != null) {
            model.isReadedAttachment = -1
            p1.update(model)
        }
    }
}
