/*
 * Runs after the DAO update and uploads the updated message's attachment.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import kotlin.jvm.internal.Ref

/**
 * 动态图片消息更新到本地之后执行上传
 */
internal class DynamicImageUploadAction(
    private val newMessageModel: Ref.ObjectRef<MessageModel?>,
    private val chatType: Int,
    private val myUid: Long) : () -> Unit {
    override fun invoke() {
        // A null Ref means no row was updated; this step then does nothing.
        newMessageModel.element?.let {
            AttachmentUploadManager.uploadMsgAttachment(chatType, it, DynamicImageUploadCallback(chatType, myUid))
        }
    }
}
