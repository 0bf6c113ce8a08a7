/*
 * Reloads an image message by local id, points its body at the encrypted and resized files, stores
 * the dimensions, sets status 100, saves it and publishes the model through a shared Ref.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 更新图片消息的本地内容和状态
 */
internal class ImageMessageDaoUpdater(
    private val msgLocalId: Long?,
    private val resizeImageFile: File,
    private val encryptImageFile: File,
    private val resizeImageSize: IntArray?,
    private val newMessageModel: Ref.ObjectRef<MessageModel?>) : (EventMessageModelDao?) -> Unit {
    override fun invoke(dao: EventMessageModelDao?) {
        var msgModel: MessageModel? = dao?.queryBuilder()?.where(MessageModelDao.Properties.Id.eq(msgLocalId))?.unique()
        if (msgModel != null) {
            // 重新设置photo的消息主体内容
            val messageBody = msgModel.imageMessageContent
            // Main and thumbnail URIs both use the encrypted file; the backup URIs use the resized
            // file.
            messageBody.imageFileUri = Uri.fromFile(encryptImageFile).toString()
            messageBody.imageFileBackupUri = Uri.fromFile(resizeImageFile).toString()
            messageBody.imageThumbFileUri = Uri.fromFile(encryptImageFile).toString()
            messageBody.imageThumbFileBackupUri = Uri.fromFile(resizeImageFile).toString()
            // A size of [800, 600] gives width 800 and height 600; a null size gives 0 and 0.
            messageBody.width = resizeImageSize?.first() ?: 0
            messageBody.height = resizeImageSize?.last() ?: 0
            msgModel.imageMessageContent = messageBody
            msgModel.status = 100
            dao?.update(msgModel)
            // Stays null when no row matches, which the upload action treats as a send failure.
            newMessageModel.element = msgModel
        }
    }
}
