/*
 * Once the message body is saved, packs and sends it directly, with no DAO update or upload in
 * between.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * 保存完主体信息后执行拼包
 */
internal class UrlImageSavedHandler(private val chatType: Int, private val myUid: Long) : (MessageModel) -> Unit {
    override fun invoke(messageModel: MessageModel) {
        SendMessageManager.sendMessagePackage(chatType, myUid, messageModel)
    }
}
