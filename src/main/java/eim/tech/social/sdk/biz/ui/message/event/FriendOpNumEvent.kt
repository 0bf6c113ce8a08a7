package eim.tech.social.sdk.biz.ui.message.event

/**
 * FriendOpNumEvent
 */
data class FriendOpNumEvent(val count: Int)
