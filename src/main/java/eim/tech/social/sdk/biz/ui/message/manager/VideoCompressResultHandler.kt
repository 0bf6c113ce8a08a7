/*
 * Takes the output of video compression, records the compressed video, thumbnail and size on the
 * saved message, then starts encrypting the thumbnail. On success the chain goes on in
 * VideoFileEncryptHandler, which encrypts the video itself. On failure
 * VideoThumbEncryptFailHandler marks the message failed.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power

import java.io.File

/**
 * Handler for video compression result.
 * Starts video thumbnail encryption after compression is successful.
 * Parameters: videoFile(compressed video file), videoThumbFile(thumbnail file),
 * videoWidth, videoHeight, videoDuration.
 * 视频压缩结果处理器
 */
internal class VideoCompressResultHandler(
    private val savedMsgModel: MessageModel,
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long
) : (File, File, Int, Int, Int) -> Unit {

    override fun invoke(videoFile: File, videoThumbFile: File, videoWidth: Int, videoHeight: Int, videoDuration: Int) {
        // The content object is changed in place; nothing here writes it back to the database.
        val videoMsgContent = savedMsgModel.videoMessageContent
        videoMsgContent.videoFileBackupUri = Uri.fromFile(videoFile).toString()
        videoMsgContent.thumbFileBackupUri = Uri.fromFile(videoThumbFile).toString()
        videoMsgContent.width = videoWidth
        videoMsgContent.height = videoHeight
        videoMsgContent.duration = videoDuration

        // The thumbnail is encrypted first. The video file rides along to the next handler, so it
        // is encrypted only after the thumbnail succeeds.
        Power.utils().encryptFileWithHeader(
            BaseApplication.app!!,
            videoThumbFile.absolutePath,
            VideoFileEncryptHandler(
                videoFile,
                myUid,
                chatType,
                targetUid,
                savedMsgModel
            ),
            VideoThumbEncryptFailHandler(chatType, myUid, savedMsgModel)
        )
    }
}
