/*
 * Runs inside the message DAO's async call to load a voice message by local id. It points the
 * message at the plain and encrypted mp3 files, sets its status and saves it. The saved row goes
 * out through the shared reference, which VoiceMessageUploadHandler reads next.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * DAO updater for voice message - retrieves and updates message model.
 * 语音消息 DAO 更新器
 */
internal class VoiceMessageDaoUpdater(
    private val msgLocalId: Long?,
    private val mp3File: File,
    private val encryptMp3File: File,
    private val newMsgModel: Ref.ObjectRef<MessageModel?>
) : (EventMessageModelDao?) -> Unit {

    override fun invoke(eventDao: EventMessageModelDao?) {
        val msg = eventDao?.queryBuilder()
            ?.where(MessageModelDao.Properties.Id.eq(msgLocalId))
            ?.unique()

        // With a null DAO or no matching row, the reference stays null, and the upload handler
        // then marks the message failed.
        if (msg != null) {
            val msgContent = msg.voiceMessageContent
            msgContent.recordFileBackupUri = Uri.fromFile(mp3File).toString()
            msgContent.recordFileUri = Uri.fromFile(encryptMp3File).toString()
            msg.voiceMessageContent = msgContent
            msg.status = 100
            eventDao?.update(msg)
            newMsgModel.element = msg
        }
    }
}
