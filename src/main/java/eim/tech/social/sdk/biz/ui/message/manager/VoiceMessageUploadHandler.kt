package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

import kotlin.jvm.internal.Ref

/**
 * Handler for voice message upload.
 * Uploads the message if msg is not null, otherwise marks as failed.
 * 语音消息上传处理器
 */
internal class VoiceMessageUploadHandler(
    private val newMsgModel: Ref.ObjectRef<MessageModel?>,
    private val chatType: Int,
    private val myUid: Long,
    private val msgModel: MessageModel
) : () -> Unit {

    override fun invoke() {
        // This reads the ref filled by VoiceMessageDaoUpdater. Null means the DAO was null or no
        // row matched, so the send is marked failed.
        if (newMsgModel.element != null) {
            AttachmentUploadManager.uploadMsgAttachment(
                chatType,
                newMsgModel.element!!,
                VoiceMessagePackageHandler(chatType, myUid)
            )
        } else {
            SendMessageManager.sendMessageFail(chatType, myUid, msgModel)
        }
    }
}
