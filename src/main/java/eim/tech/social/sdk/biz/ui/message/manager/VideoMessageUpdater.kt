/*
 * Database step of video sending. It looks up the saved message by id, points the video and
 * thumbnail URIs at the encrypted files and sets status 100. It then writes the row back and
 * publishes it through the shared Ref.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import java.io.File
import kotlin.jvm.internal.Ref

class VideoMessageUpdater(
    private val savedMsgModel: MessageModel,
    private val encryptVideoFile: File,
    private val encryptThumbFile: File,
    private val newMessageModel: Ref.ObjectRef<MessageModel>
) : (EventMessageModelDao?) -> Unit {

    override fun invoke(dao: EventMessageModelDao?) {
        // With a null DAO or no matching row, the Ref stays empty, and VideoUploadOrFailCallback
        // treats that as a failure.
        var model = dao?.queryBuilder()
            ?.where(MessageModelDao.Properties.Id.eq(savedMsgModel.id))
            ?.unique()
        if (model != null) {
            val videoMessageContent = model.videoMessageContent
            // Uri.fromFile gives a file-scheme URI built from the file's path.
            videoMessageContent.videoFileUri = Uri.fromFile(encryptVideoFile).toString()
            videoMessageContent.thumbFileUri = Uri.fromFile(encryptThumbFile).toString()
            model.videoMessageContent = videoMessageContent
            model.status = 100
            dao?.update(model)
            // The Ref is filled only after update returns, so the callback sees a model only when
            // the write did not throw.
            newMessageModel.element = model
        }
    }
}
