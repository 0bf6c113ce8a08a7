/*
 * Posts the read-receipt send for lastMsgId to the IO thread, then calls complete right away on
 * the caller's thread, without waiting for the receipt.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import com.tools.tools.ThreadUtils
import kotlin.jvm.internal.Ref

/** 标记用户消息已读动作。 */
internal class MarkUserMessagesReadedAction(
    private val complete: (() -> Unit)?,
    private val lastMsgId: Ref.LongRef,
    private val targetUid: Long,
    private val myUid: Long,
) : () -> Unit {
    override fun invoke() {
        ThreadUtils.runOnIOThread(SendUserReadReceiptAction(lastMsgId, targetUid, myUid))
        complete?.invoke()
    }
}
