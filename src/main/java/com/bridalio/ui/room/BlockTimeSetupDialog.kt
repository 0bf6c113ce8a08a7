/*
 * Fills the block confirmation dialog and gives the chosen list position to
 * BlockTimeConfirmListener on confirm; the cancel button has no handler.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog

/**
 * 禁言确认对话框设置
 */
internal class BlockTimeSetupDialog(
    private val fragment: ChatFragment,
    private val position: Int
) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.message(text = "是否禁言")
        dialog.positiveButton(text = "确认", click = BlockTimeConfirmListener(fragment, position))
        dialog.negativeButton(text = "取消")
    }
}
