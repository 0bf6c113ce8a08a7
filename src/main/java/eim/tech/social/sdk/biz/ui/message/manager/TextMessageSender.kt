/*
 * Takes a saved message and passes it, with the chat type and own uid, straight to
 * SendMessageManager.sendMessagePackage.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

class TextMessageSender(
    private val chatType: Int,
    private val myUid: Long
) : (MessageModel) -> Unit {

    override fun invoke(it: MessageModel) {
        SendMessageManager.sendMessagePackage(chatType, myUid, it)
    }
}
