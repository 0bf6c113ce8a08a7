/*
 * Deferred callback that asks the chat activity to delete the given checked messages, passing it
 * the adapter and both user ids.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

internal class DeleteCheckableMessagesAction(
    private val activity: PrivateChatActivity,
    private val checkableMessages: ArrayList<MessageModel>
) : () -> Unit {
    override fun invoke() {
        activity.deleteMsg(activity.mMessageAdapter, checkableMessages, activity.mMineUid, activity.mTargetUid)
    }

}
