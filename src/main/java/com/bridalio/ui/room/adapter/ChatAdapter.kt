/*
 * Binds live-room chat messages into item_chat_normal rows, choosing a text, gift or system
 * rendering by msgType and leaving the span layout to ChatTextView. Each sender's uid is compared
 * with the logged-in user's id, which is resolved once, so ChatTextView can mark the viewer's own
 * lines. The sender's growth id becomes a level badge through getLevelRes. Taps on the content
 * view go through the adapter's child-click mechanism, while taps on name spans go to the listener
 * passed in.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseViewHolder
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.message.bean.Gift
import com.common.message.bean.SocketChatBean
import com.common.message.bean.SysText
import com.bridalio.R
import com.bridalio.ui.widget.ChatTextView
import com.bridalio.ui.widget.NameClickSpan
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class ChatAdapter(
    val ownerName: String = "",
    val clickSpanClickListener: NameClickSpan.OnClickListener
) :
    AppBaseQuickAdapter<SocketChatBean, BaseViewHolder>(R.layout.item_chat_normal) {

    /**
     * Read on first bind and then cached by lazy, so a login account must exist by then, and a
     * later account switch does not change the value.
     */
    private val myUid by lazy {
        var user =
            AccountManager.getLoginAccount(AccountInfo::class.java)
        user.getUserId()
    }

    /**
     * 1 文字
     * 2 礼物
     * 3 系统
     */
    override fun convert(helper: BaseViewHolder, item: SocketChatBean) {
        val tvContent = helper.getView<ChatTextView>(R.id.tv_content)
        tvContent.setFindUrl(false)
        // A msgType other than 1, 2 or 3 sets no text and no background; only the click
        // registration below runs.
        when (item.msgType) {
            1 -> {
                tvContent.setChatText(
                    item.sendUser.nickName,
                    item.sendUser.userType,
                    item.sendUser.uid == myUid,
                    getLevelRes(item.sendUser.growDto.id),
                    item.content.toString(),
                    helper.adapterPosition,
                    clickSpanClickListener
                )
                helper.setBackgroundColor(
                    R.id.layout_root,
                    mContext.resources.getColor(R.color.f4f4f4)
                )
            }
            2 -> {
                // Gift rows require content to be a Gift instance; any other type makes this cast
                // throw ClassCastException.
                val gift = item.content as Gift
                tvContent.setGiftText(
                    item.sendUser.nickName,
                    item.sendUser.userType,
                    item.sendUser.uid == myUid,
                    getLevelRes(item.sendUser.growDto.id),
                    gift.giftName,
                    gift.count
                )
                helper.setBackgroundColor(
                    R.id.layout_root,
                    mContext.resources.getColor(R.color.f4f4f4)
                )
            }
            3 -> {
                val sysText = item.content as SysText
                // The same SysText is reused on every bind, so the noticeType written below
                // persists in the data item. For example, a type-2 sender named "A" in a room
                // whose owner is "B" gets noticeType 4. Senders are matched by nickname, not by
                // uid.
                val ownerName = ownerName
                // Senders of type 2 or 3 other than the owner get their own notice types
                if (item.sendUser.userType == 2
                    && item.sendUser.nickName != ownerName
                ) {
                    sysText.noticeType = 4
                } else if (item.sendUser.userType == 3
                    && item.sendUser.nickName != ownerName
                ) {
                    sysText.noticeType = 5
                }
                tvContent.setSysText(
                    ownerName,
                    item.sendUser.nickName,
                    sysText.content,
                    getLevelRes(item.sendUser.growDto.id),
                    sysText.noticeType
                )
                // System rows use a fixed ARGB grey, while text and gift rows take the f4f4f4
                // colour resource.
                helper.setBackgroundColor(R.id.layout_root, Color.parseColor("#ffededed"))
            }
        }
        helper.addOnClickListener(R.id.tv_content)
    }


    /**
     * Growth ids 1 to 10 map to their own badges. Any other id, such as 0, a negative value or 12,
     * falls back to the level-1 badge.
     */
    private fun getLevelRes(grow: Int) = when (grow) {
        1 -> R.mipmap.ic_ranking_lv1
        2 -> R.mipmap.ic_ranking_lv2
        3 -> R.mipmap.ic_ranking_lv3
        4 -> R.mipmap.ic_ranking_lv4
        5 -> R.mipmap.ic_ranking_lv5
        6 -> R.mipmap.ic_ranking_lv6
        7 -> R.mipmap.ic_ranking_lv7
        8 -> R.mipmap.ic_ranking_lv8
        9 -> R.mipmap.ic_ranking_lv9
        10 -> R.mipmap.ic_ranking_lv10
        else -> R.mipmap.ic_ranking_lv1
    }


}
