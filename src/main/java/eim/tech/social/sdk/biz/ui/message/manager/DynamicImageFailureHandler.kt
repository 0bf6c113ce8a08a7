/*
 * Error callback for the dynamic image DAO task: whatever the Throwable, it reports the original
 * message as failed to send.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

internal class DynamicImageFailureHandler(private val chatType: Int, private val myUid: Long, private val msgModel: MessageModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
    }
}
