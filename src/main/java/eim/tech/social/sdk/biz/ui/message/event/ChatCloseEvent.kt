/*
 * Carries the chat type and target id of a closed chat.
 */
package eim.tech.social.sdk.biz.ui.message.event

class ChatCloseEvent(val chatType: Int, val targetId: Long)
