/*
 * Follow-up to the video database update. If the shared Ref holds the updated model, it uploads
 * that model's attachment and leaves sending to VideoMessageUploadCallback; otherwise it marks the
 * message failed.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import kotlin.jvm.internal.Ref

class VideoUploadOrFailCallback(
    private val newMessageModel: Ref.ObjectRef<MessageModel>,
    private val chatType: Int,
    private val myUid: Long,
    private val savedMsgModel: MessageModel
) : () -> Unit {

    override fun invoke() {
        if (newMessageModel.element != null) {
            // 文件上传
            AttachmentUploadManager.uploadMsgAttachment(
                chatType,
                newMessageModel.element!!,
                VideoMessageUploadCallback(chatType, myUid)
            )
        } else {
            // No updated model exists here, so the failure is reported against the originally
            // saved model.
            SendMessageManager.sendMessageFail(chatType, myUid, savedMsgModel)
        }
    }
}
