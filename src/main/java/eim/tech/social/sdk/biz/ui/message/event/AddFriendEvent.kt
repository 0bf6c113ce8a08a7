/*
 * Carries the target user id toUid for an add-friend notification.
 */
package eim.tech.social.sdk.biz.ui.message.event

data class AddFriendEvent(val toUid: Long)
