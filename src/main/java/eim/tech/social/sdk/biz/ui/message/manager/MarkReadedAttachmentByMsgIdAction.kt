/*
 * Sets isReadedAttachment to 1 on the single message matching a given msgId, like
 * MarkMessagePlayedByMsgIdAction but taking the id directly instead of a whole model.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

/** 通过 msgId 标记附件为已播放动作。 */
internal class MarkReadedAttachmentByMsgIdAction(private val msgId: Long) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        val model = p1?.queryBuilder()?.where(MessageModelDao.Properties.MsgId.eq(msgId))?.unique()
        if (model != null) {
            model.isReadedAttachment = 1
            p1.update(model)
        }
    }
}
