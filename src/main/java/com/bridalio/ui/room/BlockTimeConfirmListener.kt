/*
 * Sends a block request for the selected sender once the block prompt is confirmed.
 */
package com.bridalio.ui.room

import com.afollestad.materialdialogs.MaterialDialog

/**
 * 禁言时间确认监听器
 */
internal class BlockTimeConfirmListener(
    private val fragment: ChatFragment,
    private val position: Int
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        if (fragment.luckOne != null && fragment.getRoomNum() != "") {
            // Position 1 gives 24 * 3600 = 86400; any position outside 0 to 3 gives -1, which the
            // info dialog shows as permanent.
            val blockTime = when (position) {
                0 -> 2 * 3600
                1 -> 24 * 3600
                2 -> 3 * 24 * 3600
                3 -> 30 * 24 * 3600
                else -> 0 - 1
            }
            // Passes mBlockRoomNum, which the whole-site button sets to null.
            fragment.mPresenterImpl.blockChater(fragment.luckOne!!.sendUid, fragment.mBlockRoomNum, 1, blockTime)
        }
    }
}
