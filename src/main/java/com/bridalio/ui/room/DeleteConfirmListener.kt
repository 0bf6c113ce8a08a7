/*
 * On confirming deletion, sends a delete packet for the fragment's msgId in the current room, then
 * closes the popup.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog
import com.common.message.bean.SocketDeleteMsgBean
import com.common.message.manage.SendMessageManager
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * 删除确认监听器
 */
internal class DeleteConfirmListener(
    private val fragment: ChatFragment,
    private val popwindow: QMUIPopup
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        // msgId is read from the fragment when confirm is tapped, not when the popup opened.
        val socketDeleteMsgBean = SocketDeleteMsgBean(fragment.msgId, fragment.getRoomNum())
        SendMessageManager.sendDeleteMessagePackage(socketDeleteMsgBean)
        popwindow.dismiss()
    }
}
