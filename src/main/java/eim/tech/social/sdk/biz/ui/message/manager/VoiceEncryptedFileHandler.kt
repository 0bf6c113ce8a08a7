package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.DBManager

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Handler for voice file encryption completion.
 * Updates message in DAO with urls and status, then uploads it if found.
 * 语音文件加密完成处理器
 */
internal class VoiceEncryptedFileHandler(
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgLocalId: Long?,
    private val mp3File: File,
    private val msgModel: MessageModel
) : (File) -> Unit {

    override fun invoke(encryptedMp3File: File) {
        // A fresh ref is made on each call. It carries the updated message from the updater to the
        // upload handler, so results from different sends never mix.
        val newMsgModel = Ref.ObjectRef<MessageModel?>()
        DBManager.getMessageDao(myUid, chatType, targetUid)
            .executeAsync(
                VoiceMessageDaoUpdater(msgLocalId, mp3File, encryptedMp3File, newMsgModel),
                VoiceMessageUploadHandler(newMsgModel, chatType, myUid, msgModel),
                VoiceDaoFailHandler(chatType, myUid, msgModel)
            )
    }
}
