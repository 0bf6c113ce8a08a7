/*
 * Inserts the message as a new row through the given DAO; a null DAO writes nothing and raises no
 * error.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/** 将消息写入数据库的动作。 */
internal class SaveMessageToDaoAction(private val msgModel: MessageModel) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        p1?.insert(msgModel)
    }
}
