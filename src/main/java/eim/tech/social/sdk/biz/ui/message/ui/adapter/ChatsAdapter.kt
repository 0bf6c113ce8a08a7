/*
 * Lists the chats under a fixed header row, so a chat's data index is its adapter position minus
 * one. Owner callbacks receive the clicked header view's id, the chat user's id, or the data index
 * to delete. setNewData and setUnreadFriendReqCount replace their state whole and refresh the rows
 * they affect. Each bound row works out its own display name, last-message text, time and unread
 * badge from the ChatModel.
 */
package eim.tech.social.sdk.biz.ui.message.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.tool.TimeUtils
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.ui.widget.AppImageView

/**
 * The chat list: one header row (friend requests with their count, contacts), then one row per chat with
 * avatar, name, last message, time and unread count; a long press asks to delete the chat.
 */
class ChatsAdapter(
    private val headerLayout: Int,
    private val itemLayout: Int,
    private var data: MutableList<ChatModel>,
    private val onHeaderClick: (viewId: Int) -> Unit,
    private val onItemClick: (targetUid: Long) -> Unit,
    private val onDelete: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var unreadFriendReqCount = 0

    fun setNewData(list: List<ChatModel>) {
        // The list is copied, so later changes to the caller's list don't show until the next
        // call.
        data = list.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Takes a data index, not an adapter position: pass position - 1.
     */
    fun get(position: Int): ChatModel = data[position]

    fun setUnreadFriendReqCount(count: Int) {
        unreadFriendReqCount = count
        // Only the header shows the count.
        notifyItemChanged(0)
    }

    /**
     * One extra row for the header, so an empty list still shows it.
     */
    override fun getItemCount() = data.size + 1

    /**
     * Layout resource ids serve as view types, so onCreateViewHolder inflates the type directly.
     */
    override fun getItemViewType(position: Int) = if (position == 0) headerLayout else itemLayout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            val badge = view.findViewById<TextView>(R.id.text_view_friend_req_count)
            badge.text = unreadFriendReqCount.toString()
            badge.visibility = if (unreadFriendReqCount > 0) View.VISIBLE else View.GONE
            // The owner tells the two header entries apart by view id.
            view.findViewById<View>(R.id.layout_new_friend).setOnClickListener { onHeaderClick(it.id) }
            view.findViewById<View>(R.id.layout_contacts).setOnClickListener { onHeaderClick(it.id) }
            return
        }
        val chat = data[position - 1]
        val context = view.context
        val chater = chat.chaterInfo
        // Remark when non-empty, else name, else the uid; the recall text below uses the same
        // name.
        val name = chater?.remark?.takeIf { it.isNotEmpty() } ?: chater?.name ?: chat.chaterId.toString()
        view.findViewById<TextView>(R.id.text_view_name).text = name
        val avatar = view.findViewById<AppImageView>(R.id.image_view_icon)
        Glide.with(avatar).load(chater?.icon).placeholder(R.drawable.eim_sdk_icon_default_avatar_big).into(avatar)
        val last = chat.lastMessage
        view.findViewById<TextView>(R.id.text_view_last_msg).text = when (last?.type) {
            null -> ""
            MessageModel.MESSAGE_TYPE_TEXT -> last.content
            MessageModel.MESSAGE_TYPE_IMAGE -> context.getString(R.string.eim_sdk_picture_sign)
            MessageModel.MESSAGE_TYPE_DYNAMIC_IMAGE -> context.getString(R.string.eim_sdk_dynamic_picture_sign)
            MessageModel.MESSAGE_TYPE_VIDEO -> context.getString(R.string.eim_sdk_picture_dynamic_sign)
            MessageModel.MESSAGE_TYPE_VOICE -> context.getString(R.string.eim_sdk_voice_sign)
            // An own recall reads "you withdrew a message"; someone else's includes the display
            // name.
            MessageModel.MESSAGE_TYPE_RECALL, MessageModel.MESSAGE_TYPE_RECALL_SUCCESS ->
                if (last.isSend) context.getString(R.string.eim_sdk_you_withdrew_a_message)
                else context.getString(R.string.eim_sdk_a_message_was_withdrawn, name)
            else -> context.getString(R.string.eim_sdk_unkown_message_sign)
        }
        view.findViewById<TextView>(R.id.text_view_time).text =
            if (chat.time ?: 0L > 0L) TimeUtils.timeFormatToMessageTimeline(context, chat.time) else ""
        val unread = chat.unreadCount ?: 0
        val unreadView = view.findViewById<TextView>(R.id.text_view_unread)
        // For example, 150 shows "99+" and 0 hides the badge.
        unreadView.text = if (unread > 99) "99+" else unread.toString()
        unreadView.visibility = if (unread > 0) View.VISIBLE else View.GONE
        view.setOnClickListener { onItemClick(chat.chaterId) }
        view.setOnLongClickListener {
            // The position is read at click time, so rows that moved after binding still report
            // their current index.
            onDelete(holder.adapterPosition - 1)
            true
        }
    }
}
