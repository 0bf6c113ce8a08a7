/*
 * Fills the unblock confirmation dialog and hands the sender, type and time to
 * UnblockConfirmListener on confirm; cancel has no handler.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog
import com.common.message.bean.SocketChatBean

/**
 * 解禁确认对话框设置
 */
internal class UnblockDialogSetup(
    private val fragment: ChatFragment,
    private val chatBean: SocketChatBean?,
    private val type: Int,
    private val time: Int
) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.message(text = "是否解禁")
        // The time forwarded is the value the info dialog was given, not recomputed here.
        dialog.positiveButton(text = "确认", click = UnblockConfirmListener(fragment, chatBean, type, time))
        dialog.negativeButton(text = "取消")
    }
}
