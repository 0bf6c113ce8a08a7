package eim.tech.social.sdk.biz.ui.message.event

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

/**
 * MessageStateChangeEvent
 */
data class MessageStateChangeEvent(
    val msgModels: List<MessageModel>,
)
