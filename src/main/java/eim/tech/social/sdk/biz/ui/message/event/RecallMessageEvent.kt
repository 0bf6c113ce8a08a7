/*
 * Identifies a recalled message by chat type, target id and msgId.
 */
package eim.tech.social.sdk.biz.ui.message.event

data class RecallMessageEvent(val chatType: Int, val targetId: Long, val msgId: Long)
