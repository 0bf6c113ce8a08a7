/*
 * Handles a failed image compression by ignoring the error and marking the message failed through
 * SendMessageManager.sendMessageFail.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

class SendImageCompressFailHandler(
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
    }
}
