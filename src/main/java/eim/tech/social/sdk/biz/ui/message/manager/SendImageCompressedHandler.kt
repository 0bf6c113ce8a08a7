/*
 * Second step of image sending: takes the compressed file and encrypts it with a header through
 * Power.utils(). EncryptedImageHandler then receives the result together with the compressed file,
 * the ids and the message, and any error goes to SendImageFailHandler.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power
import java.io.File

class SendImageCompressedHandler(
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgLocalId: Long?,
    private val msgModel: MessageModel
): (File) -> Unit {

    /**
     * BaseApplication.app!! throws a NullPointerException if the application is not set, so this
     * step needs the app to be initialised.
     */
    override fun invoke(resizeImageFile: File) {
        // 图片加密
        Power.utils().encryptFileWithHeader(
            BaseApplication.app!!,
            resizeImageFile.absolutePath,
            EncryptedImageHandler(
                resizeImageFile,
                myUid,
                chatType,
                targetUid,
                msgLocalId,
                msgModel
            ),
            SendImageFailHandler(
                chatType,
                myUid,
                msgModel
            )
        )
    }
}
