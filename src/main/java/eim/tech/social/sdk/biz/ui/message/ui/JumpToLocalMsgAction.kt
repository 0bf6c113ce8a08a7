/*
 * Jumps to the message with the stored local id, then clears it to 0.
 */
package eim.tech.social.sdk.biz.ui.message.ui

internal class JumpToLocalMsgAction(private val activity: PrivateChatActivity) : Function0<Unit> {
    override fun invoke() {
        activity.jumpToTargetMessageByMsgLocalId(activity.mLocalMsgUid)
        activity.mLocalMsgUid = 0
    }
}
