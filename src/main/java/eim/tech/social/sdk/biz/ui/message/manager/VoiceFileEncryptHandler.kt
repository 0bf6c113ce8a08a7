package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power

import java.io.File

/**
 * Handler for voice file encryption.
 * Encrypts the mp3 file and updates DAO with backup and encrypted file URIs.
 * 语音文件加密处理器
 */
internal class VoiceFileEncryptHandler(
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgLocalId: Long?,
    private val msgModel: MessageModel
) : (File) -> Unit {

    /**
     * This receives the plain mp3, which is kept as the backup file while the encrypted copy
     * becomes the main URI. It throws if BaseApplication.app is not set.
     */
    override fun invoke(mp3File: File) {
        // Encrypt file
        Power.utils().encryptFileWithHeader(
            BaseApplication.app!!,
            mp3File.absolutePath,
            VoiceEncryptedFileHandler(
                myUid,
                chatType,
                targetUid,
                msgLocalId,
                mp3File,
                msgModel
            ),
            VoiceFileEncryptFailHandler(chatType, myUid, msgModel)
        )
    }
}
