/*
 * After a dynamic image message is first saved, starts an async DAO task on the conversation's
 * message table that updates the stored row, then uploads it, or reports failure on error.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 保存完动态图片消息主体信息之后执行图片上传
 */
internal class DynamicImageSaveHandler(
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val imageFile: File,
    private val imageSize: IntArray?,
    private val msgModel: MessageModel) : (MessageModel) -> Unit {
    override fun invoke(messageModel: MessageModel) {
        val localId = messageModel.id
        // Shared between the updater, which fills it, and the upload action, which reads it after
        // the update.
        val newMessageModel = Ref.ObjectRef<MessageModel?>()

        DBManager.getMessageDao(myUid, chatType, targetUid).executeAsync(
            DynamicImageDaoUpdater(localId, imageFile, imageSize, newMessageModel),
            DynamicImageUploadAction(newMessageModel, chatType, myUid),
            DynamicImageFailureHandler(chatType, myUid, msgModel)
        )
    }
}
