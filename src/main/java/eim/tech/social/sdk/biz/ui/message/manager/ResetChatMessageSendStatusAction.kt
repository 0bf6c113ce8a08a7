package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel

/** Marks the chat's unfinished sends (status 0, 1, 99, 100) as failed, as after a restart they are not resumed. */
internal class ResetChatMessageSendStatusAction(
    private val chat: ChatModel,
    private val currentUid: Long,
) : (EventMessageModelDao?) -> Unit {
    override fun invoke(p1: EventMessageModelDao?) {
        MessagesManager.resetMessageSendStatusToFail(p1)
    }
}
