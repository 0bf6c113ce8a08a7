package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.power.Power

/**
 * Handler for video message saved to local database.
 * Starts video compression after message is saved.
 * 视频消息入库完成处理器
 */
internal class VideoMessageSavedHandler(
    private val videoFilePath: String,
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgModel: MessageModel
) : (MessageModel) -> Unit {

    /**
     * Compression starts only after the message is stored. The saved model, not msgModel, carries
     * the compressed file data through the rest of the chain.
     */
    override fun invoke(savedMsgModel: MessageModel) {
        // Compress video
        Power.utils().compressVideo(
            videoFilePath,
            VideoCompressResultHandler(
                savedMsgModel,
                myUid,
                chatType,
                targetUid
            ),
            VideoCompressFailHandler(chatType, myUid, msgModel)
        )
    }
}
