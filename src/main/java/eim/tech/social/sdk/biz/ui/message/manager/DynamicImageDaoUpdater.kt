/*
 * Reloads a dynamic image message by local id, fills its body from the image file, sets status
 * 100, saves it, and publishes the saved model through a shared Ref for the next step.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 更新动态图片消息的本地内容和状态
 */
internal class DynamicImageDaoUpdater(
    private val msgLocalId: Long?,
    private val imageFile: File,
    private val imageSize: IntArray?,
    private val newMessageModel: Ref.ObjectRef<MessageModel?>) : (EventMessageModelDao?) -> Unit {
    override fun invoke(dao: EventMessageModelDao?) {
        var msgModel: MessageModel? = dao?.queryBuilder()?.where(MessageModelDao.Properties.Id.eq(msgLocalId))?.unique()
        if (msgModel != null) {
            // 重新设置photo的消息主体内容
            val messageBody = msgModel.dynamicImageMessageContent

            messageBody.imageFileUri = Uri.fromFile(imageFile).toString()
            messageBody.imageFileBackupUri = Uri.fromFile(imageFile).toString()
            // A two-element size array such as [640, 480] gives width 640 and height 480; a null
            // array gives 0 for both.
            messageBody.width = imageSize?.first() ?: 0
            messageBody.height = imageSize?.last() ?: 0
            messageBody.size = imageFile.length()

            msgModel.dynamicImageMessageContent = messageBody
            msgModel.status = 100
            dao?.update(msgModel)
            // Left unset when no row matches the id, so the Ref then stays null.
            newMessageModel.element = msgModel
        }
    }
}
