/*
 * Sends an unblock request, passing 2 to blockChater, for the chosen sender in the current room.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog
import com.common.message.bean.SocketChatBean

/**
 * 解禁确认监听器
 */
internal class UnblockConfirmListener(
    private val fragment: ChatFragment,
    private val chatBean: SocketChatBean?,
    private val type: Int,
    private val time: Int
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        // Time is passed only for type 1, otherwise null; chatBean must be non-null here.
        fragment.mPresenterImpl.blockChater(chatBean!!.sendUid, fragment.getRoomNum(), 2, if (type == 1) time else null)
    }
}
