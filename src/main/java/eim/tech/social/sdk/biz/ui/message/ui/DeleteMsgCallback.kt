/*
 * Forwards the received message, which may be null, and the chat type to
 * ChatManager.updateChatLastMsg for the captured own and target ids.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager

internal class DeleteMsgCallback(
    private val myUid: Long,
    private val targetId: Long
) : Function2<MessageModel?, Int, Unit> {
    override fun invoke(messageModel: MessageModel?, chatType: Int) {
        ChatManager.updateChatLastMsg(
            myUid, targetId,
            messageModel,
            chatType
        )
    }
}
