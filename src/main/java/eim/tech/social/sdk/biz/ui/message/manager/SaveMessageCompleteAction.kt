/*
 * Calls ChatManager.checkChatHistoryIsCreated for the saved message, and only after it returns
 * hands the same model to the optional complete callback.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/** 保存消息完成后的后续处理。 */
internal class SaveMessageCompleteAction(
    private val myUid: Long,
    private val targetId: Long,
    private val msgModel: MessageModel,
    private val complete: ((MessageModel) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        ChatManager.checkChatHistoryIsCreated(myUid, targetId, msgModel)
        complete?.invoke(msgModel)
    }
}
