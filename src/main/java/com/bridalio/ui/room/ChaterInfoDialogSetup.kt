/*
 * Fills the custom view of a user-info dialog for a chat message's sender, showing name and avatar
 * plus either the block options or the current block status with its end time. The two block
 * buttons record the target room on the fragment, then open its time-select bottom dialog; the
 * unblock button opens UnblockDialogSetup. Every action button requires a logged-in account whose
 * user type is 3, or type 2 with a user id equal to the anchor id.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.common.account.AccountManager
import com.common.message.bean.SocketChatBean
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.ui.widget.AppDialog

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 用户信息弹窗设置
 */
internal class ChaterInfoDialogSetup(
    private val chatBean: SocketChatBean?,
    private val status: Int,
    private val time: Int,
    private val type: Int,
    private val fragment: ChatFragment
) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.getCustomView().findViewById<TextView>(R.id.tv_name).text = chatBean?.sendUser?.nickName
        dialog.getCustomView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                dialog.dismiss()
            }
        dialog.getCustomView().findViewById<SimpleDraweeView>(R.id.iv_head)
            .setImageURI(chatBean?.sendUser?.icon)
        // Status 1 shows the unblock section with the block end; any other status shows the block
        // options instead.
        if (status == 1) {
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_block_chater).visibility = View.GONE
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_unblock_chater).visibility = View.VISIBLE
            // A time of -1 is shown as permanent instead of a date.
            if (time != -1) {
                //解禁时间
                val date = Date()
                // time is taken as seconds from now, so 7200 gives a moment two hours after the
                // current clock.
                date.time = time * 1000L + System.currentTimeMillis()
                val unblockTime = SimpleDateFormat("yyyy/MM/dd HH:mm")
                    .format(date)
                // Type 1 labels the block as this room only; any other type labels it as whole
                // site.
                dialog.getCustomView().findViewById<TextView>(R.id.tv_block_time).text =
                    "${if (type != 1) "全站" else "本直播间"}禁言至" + unblockTime
            } else {
                dialog.getCustomView().findViewById<TextView>(R.id.tv_block_time).text =
                    "${if (type != 1) "全站" else "本直播间"}禁言至永久"
            }
        } else {
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_block_chater).visibility = View.VISIBLE
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layout_unblock_chater).visibility = View.GONE
        }
        // Without a login or the required user type the tap does nothing and shows no message.
        dialog.getCustomView().findViewById<TextView>(R.id.tv_unblock).setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                if (fragment.accountInfo.getUserType() == 3 || (fragment.accountInfo.getUserType() == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId())) {
                    AppDialog.show(dialog.context!!, UnblockDialogSetup(fragment, chatBean, type, time))
                }
            }
        }
        dialog.getCustomView().findViewById<TextView>(R.id.tv_block_in_room).setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                if (fragment.accountInfo.getUserType() == 3 || (fragment.accountInfo.getUserType() == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId())) {
                    // Records the current room so the block request that follows is scoped to it.
                    fragment.mBlockRoomNum = fragment.getRoomNum()
                    fragment.mBlockTimeSelectBottomDialog.show()
                }
            }
        }
        dialog.getCustomView().findViewById<TextView>(R.id.tv_block_in_whole).setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                if (fragment.accountInfo.getUserType() == 3 || (fragment.accountInfo.getUserType() == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId())) {
                    // A null room number is what the whole-site button hands to the later block
                    // request.
                    fragment.mBlockRoomNum = null
                    fragment.mBlockTimeSelectBottomDialog.show()
                }
            }
        }
        // An account of type 2 whose user id equals the anchor id is left with only the in-room
        // block button.
        if (fragment.accountInfo.getUserType() == 2 && fragment.accountInfo.getUserId() == fragment.getAnchorId()) {
            dialog.getCustomView().findViewById<TextView>(R.id.tv_block_in_whole).visibility = View.GONE
        }
    }
}
