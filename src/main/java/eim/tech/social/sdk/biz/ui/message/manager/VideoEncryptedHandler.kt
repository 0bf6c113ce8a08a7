/*
 * Runs after the video has been encrypted. On this chat's message DAO it starts an async job in
 * which VideoMessageUpdater writes the encrypted file paths into the saved message.
 * VideoUploadOrFailCallback then reads the updated model through a shared Ref, so both steps use
 * the same Ref object.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import java.io.File
import kotlin.jvm.internal.Ref

class VideoEncryptedHandler(
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val savedMsgModel: MessageModel,
    private val encryptThumbFile: File
) : (File) -> Unit {

    override fun invoke(encryptVideoFile: File) {
        // 更新消息
        val newMessageModel = Ref.ObjectRef<MessageModel>()
        // Errors raised by the async job go to VideoSendFailCallback, which marks the saved
        // message failed.
        DBManager.getMessageDao(myUid, chatType, targetUid)
            .executeAsync(
                VideoMessageUpdater(
                    savedMsgModel,
                    encryptVideoFile,
                    encryptThumbFile,
                    newMessageModel
                ),
                VideoUploadOrFailCallback(newMessageModel, chatType, myUid, savedMsgModel),
                VideoSendFailCallback(chatType, myUid, savedMsgModel)
            )
    }
}
