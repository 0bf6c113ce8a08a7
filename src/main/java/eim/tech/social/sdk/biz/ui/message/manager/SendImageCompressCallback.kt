/*
 * Starts image sending once the message has been saved. It compresses the image file and passes
 * the result to SendImageCompressedHandler, along with the saved row's local id and the message.
 * If compression fails, SendImageCompressFailHandler marks the send as failed.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.power.Power

class SendImageCompressCallback(
    private val imageFilePath: String,
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgModel: MessageModel
) : (MessageModel) -> Unit {

    override fun invoke(savedMsgModel: MessageModel) {
        val msgLocalId: Long? = savedMsgModel.id
        // 图片压缩
        Power.utils().compressImage(
            imageFilePath,
            SendImageCompressedHandler(
                myUid,
                chatType,
                targetUid,
                msgLocalId,
                msgModel
            ),
            SendImageCompressFailHandler(
                chatType,
                myUid,
                msgModel
            )
        )
    }
}
