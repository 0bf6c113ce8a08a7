/*
 * Called after the attachment upload: sends a non-null message package to the server, and drops a
 * null model without reporting anything.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

class VideoMessageUploadCallback(
    private val chatType: Int,
    private val myUid: Long
) : (MessageModel?) -> Unit {

    override fun invoke(model: MessageModel?) {
        if (model != null) {
            // 提交至服务器
            SendMessageManager.sendMessagePackage(chatType, myUid, model)
        }
    }
}
