/*
 * Sets isReadedAttachment to 1 on the single stored message whose msgId matches the given model's
 * msgId, then writes that row back through the same DAO.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

/** 通过 msgId 标记消息已播放动作。 */
internal class MarkMessagePlayedByMsgIdAction(private val messageModel: MessageModel) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        val model = p1?.queryBuilder()?.where(MessageModelDao.Properties.MsgId.eq(messageModel.msgId))?.unique()
        if (model != null) {
            // SetMessagePlayedAction writes -1 to this field instead, matching by local id.
            model.isReadedAttachment = 1
            p1.update(model)
        }
    }
}
