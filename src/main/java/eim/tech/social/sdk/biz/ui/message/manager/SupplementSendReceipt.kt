/*
 * For every chat given, runs the three supplement passes in a fixed order: read receipts, then
 * attachment-read receipts, then pending recalls, each scoped to currentUid.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel

/**
 * 补发未回执的检测
 */
internal class SupplementSendReceipt(private val currentUid:Long) : (List<ChatModel>) -> Unit{
    override fun invoke(chats: List<ChatModel>) {

        chats.forEach {

            MessagesManager.supplementSendReadReceipt(currentUid,it)

            MessagesManager.supplementSendReadedAttachmentReceipt(currentUid,it)

            MessagesManager.supplementSendRecallMsg(currentUid,it)
        }
    }
}
