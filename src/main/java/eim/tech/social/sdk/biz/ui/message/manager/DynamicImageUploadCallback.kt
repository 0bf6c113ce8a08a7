/*
 * Upload completion callback: when the upload yields a message model it is packed and sent; a null
 * model is ignored without reporting failure.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * 上传动态图片消息附件成功后的回调
 */
internal class DynamicImageUploadCallback(private val chatType: Int, private val myUid: Long) : (MessageModel?) -> Unit {
    override fun invoke(messageModel: MessageModel?) {
        if (messageModel != null) {
            SendMessageManager.sendMessagePackage(chatType, myUid, messageModel)
        }
    }
}
