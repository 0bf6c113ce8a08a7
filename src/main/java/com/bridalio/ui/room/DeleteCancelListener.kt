/*
 * Dismisses the message popup when the delete prompt is cancelled, so it closes either way.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * 删除取消监听器
 */
internal class DeleteCancelListener(
    private val popwindow: QMUIPopup
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        popwindow.dismiss()
    }
}
