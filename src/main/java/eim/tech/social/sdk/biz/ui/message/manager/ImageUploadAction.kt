/*
 * Success step after the image DAO update: uploads the updated message's attachment, or reports
 * the original message as failed when the update found no row.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import kotlin.jvm.internal.Ref

/**
 * 图片消息更新到本地之后执行上传，未更新到则按发送失败处理
 */
internal class ImageUploadAction(
    private val newMessageModel: Ref.ObjectRef<MessageModel?>,
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel) : () -> Unit {
    override fun invoke() {
        if (newMessageModel.element != null) {
            // Sending happens in the callback once the upload returns.
            AttachmentUploadManager.uploadMsgAttachment(chatType, newMessageModel.element!!, ImageUploadCallback(chatType, myUid))
        } else {
            SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
        }
    }
}
