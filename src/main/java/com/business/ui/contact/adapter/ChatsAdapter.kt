/*
 * Each time a row is bound, convert fills it from one ChatModel: name, avatar, last-message text,
 * time and unread count. The click and long-press listeners sit in fields and are read only when a
 * row is touched, so a listener set after binding still takes effect. A row with no listener set
 * ignores the touch, but its long press is still consumed.
 */
package com.business.ui.contact.adapter

import com.bumptech.glide.Glide
import com.business.R
import com.chad.library.adapter.base.BaseViewHolder
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.tool.TimeUtils
import eim.tech.social.sdk.lib.ui.widget.AppImageView
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * The chats of the login account [mineUid]: who, the last message, its time and the unread count.
 * A tap hands on the chater's uid, a long press the row's position.
 */
class ChatsAdapter(private val mineUid: Long?) : AppBaseQuickAdapter<ChatModel, BaseViewHolder>(R.layout.eim_sdk_msg_chat_history_pvt_item) {

    interface OnItemLongClickListener {
        fun onItemLongClick(position: Int)
    }

    private var chatClickListener: com.business.ui.contact.adapter.OnItemClickListener? = null
    private var chatLongClickListener: OnItemLongClickListener? = null

    fun setOnItemClickListener(listener: com.business.ui.contact.adapter.OnItemClickListener) {
        chatClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        chatLongClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ChatModel) {
        val chater = item.chaterInfo
        // The display name falls back in order: a non-empty remark, then the chater's name, then
        // the numeric chaterId, so a chat with no chater info shows for example "10086".
        val name = chater?.remark?.takeIf { it.isNotEmpty() } ?: chater?.name ?: item.chaterId.toString()
        helper.setText(R.id.text_view_name, name)
        val avatar = helper.getView<AppImageView>(R.id.image_view_icon)
        Glide.with(avatar).load(chater?.icon).placeholder(R.drawable.eim_sdk_icon_default_avatar_big).into(avatar)
        val last = item.lastMessage
        // A chat with no last message shows empty text, and any type not named here shows the
        // unknown-message string.
        helper.setText(R.id.text_view_last_msg, when (last?.type) {
            null -> ""
            MessageModel.MESSAGE_TYPE_TEXT -> last.content
            // For a recalled message, the sender sees that they withdrew it, and everyone else
            // sees a notice that names the chater.
            MessageModel.MESSAGE_TYPE_RECALL, MessageModel.MESSAGE_TYPE_RECALL_SUCCESS ->
                if (last.isSend) mContext.getString(R.string.eim_sdk_you_withdrew_a_message)
                else mContext.getString(R.string.eim_sdk_a_message_was_withdrawn, name)
            else -> mContext.getString(R.string.eim_sdk_unkown_message_sign)
        })
        // The elvis operator binds tighter than the comparison, so this reads (time ?: 0) > 0, and
        // a missing or zero time leaves the text empty.
        helper.setText(R.id.text_view_time, if (item.time ?: 0L > 0L) TimeUtils.timeFormatToMessageTimeline(mContext, item.time) else "")
        val unread = item.unreadCount ?: 0
        // A count above 99 is capped in the text, so 150 shows as "99+".
        helper.setText(R.id.text_view_unread, if (unread > 99) "99+" else unread.toString())
        helper.setGone(R.id.text_view_unread, unread > 0)
        helper.itemView.setOnClickListener { chatClickListener?.onItemClick(item.chaterId) }
        helper.itemView.setOnLongClickListener {
            // adapterPosition counts header rows, so subtracting headerLayoutCount gives the index
            // in the data list; returning true consumes the press so no click follows.
            chatLongClickListener?.onItemLongClick(helper.adapterPosition - headerLayoutCount)
            true
        }
    }
}
