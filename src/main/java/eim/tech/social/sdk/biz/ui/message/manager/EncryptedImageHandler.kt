/*
 * Receives the encrypted image file and starts an async DAO task that points the stored image
 * message at both the encrypted and resized files, then uploads it, or marks it failed.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.tools.BitmapUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 对图片做了加密，则加密完后进行图片消息的保存
 */
internal class EncryptedImageHandler(
    private val resizeImageFile: File,
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgLocalId: Long?,
    private val msgModel: MessageModel
) : (File) -> Unit {
    override fun invoke(encryptImageFile: File) {
        // 保存图片消息主体信息
        val resizeImagePath = resizeImageFile.absolutePath
        // Dimensions are read from the resized file rather than the encrypted one.
        val resizeImageSize = BitmapUtils.getImageSize(resizeImagePath)

        // Filled by the updater, read by the upload action afterwards.
        val newMessageModel = Ref.ObjectRef<MessageModel?>()
        DBManager.getMessageDao(myUid, chatType, targetUid).executeAsync(
            ImageMessageDaoUpdater(msgLocalId, resizeImageFile, encryptImageFile, resizeImageSize, newMessageModel),
            ImageUploadAction(newMessageModel, chatType, myUid, msgModel),
            ImageFailureHandler(chatType, myUid, msgModel)
        )
    }
}
