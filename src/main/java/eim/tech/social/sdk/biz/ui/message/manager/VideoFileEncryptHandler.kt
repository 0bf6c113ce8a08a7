/*
 * Second encryption step for a video: it runs once the thumbnail is encrypted and then encrypts
 * the compressed video file. The encrypted thumbnail it receives goes to VideoEncryptedHandler
 * with the ids and saved model, so the last step has both encrypted files.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power

import java.io.File

/**
 * Handler for video thumbnail encryption completion.
 * Starts video file encryption after the thumbnail is encrypted.
 * 视频缩略图加密完成处理器
 */
internal class VideoFileEncryptHandler(
    private val videoFile: File,
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val savedMsgModel: MessageModel
) : (File) -> Unit {

    override fun invoke(encryptThumbFile: File) {
        // Failure here goes to VideoFileEncryptFailHandler, not the thumbnail one, though both
        // mark the same saved model failed.
        Power.utils().encryptFileWithHeader(
            BaseApplication.app!!,
            videoFile.absolutePath,
            VideoEncryptedHandler(
                myUid,
                chatType,
                targetUid,
                savedMsgModel,
                encryptThumbFile
            ),
            VideoFileEncryptFailHandler(chatType, myUid, savedMsgModel)
        )
    }
}
