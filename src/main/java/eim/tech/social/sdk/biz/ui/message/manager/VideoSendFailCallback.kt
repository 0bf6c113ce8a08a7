/*
 * Handles an error in the video database job by marking the saved message failed through
 * SendMessageManager.sendMessageFail.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

class VideoSendFailCallback(
    private val chatType: Int,
    private val myUid: Long,
    private val savedMsgModel: MessageModel
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        SendMessageManager.sendMessageFail(chatType, myUid, savedMsgModel)
    }
}
