/*
 * Gets the message model that was saved to the database, keeps its row id, and starts compressing
 * the voice file at voiceFilePath for the logged-in account. On success, compression hands over to
 * VoiceFileEncryptHandler with that id and the constructor's model. On failure, it hands over to
 * VoiceMessageSendFailHandler with the constructor's model.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.power.Power

internal class SendMessageManagerSendVoiceMessage1(
    private val voiceFilePath: String,
    private val myUid: Long,
    private val chatType: Int,
    private val targetUid: Long,
    private val msgModel: MessageModel
) : (MessageModel) -> Unit {
    override fun invoke(it: MessageModel) {
        val savedMsgModel = it
        // 记录插入的数据库的msgId
        val dbId = savedMsgModel.id
        // 先转码
        Power.utils().compressVoice(
            AccountManager.getLoginAccountUUid(),
            voiceFilePath,
            VoiceFileEncryptHandler(myUid, chatType, targetUid, dbId, msgModel),
            VoiceMessageSendFailHandler(chatType, myUid, msgModel)
        )
    }
}
