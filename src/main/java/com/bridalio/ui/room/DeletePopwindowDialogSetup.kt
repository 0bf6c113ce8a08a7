/*
 * Fills the delete prompt; both buttons dismiss the given popup, but only confirm sends the delete
 * through DeleteConfirmListener.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * 删除消息确认对话框设置
 */
internal class DeletePopwindowDialogSetup(
    private val fragment: ChatFragment,
    private val popwindow: QMUIPopup
) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.message(text = "是否确认删除")
        dialog.positiveButton(text = "确认", click = DeleteConfirmListener(fragment, popwindow))
        // Cancel gets its own listener so the popup is dismissed along with the dialog.
        dialog.negativeButton(text = "取消", click = DeleteCancelListener(popwindow))
    }
}
