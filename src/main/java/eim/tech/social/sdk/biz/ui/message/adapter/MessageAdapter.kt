/*
 * Binds chat message rows in a RecyclerView, choosing a layout by each message's item type, with
 * paired sent ("mine") and received ("other") layouts for text, voice, image, animated image,
 * video, recall and unknown messages, plus a single tip layout. convert dispatches on the view
 * type to a content binder, then usually adds the send-status icon, the time divider and the
 * selection checkbox. A multi-select mode is shared across rows: setCheckable turns it on and
 * seeds the selection, the checkbox listener edits it, and setUnCheckable clears it. Each of these
 * calls rebinds all rows so checkboxes show or hide together. Voice rows go through one lazily
 * created AudioPlayController.
 */
package eim.tech.social.sdk.biz.ui.message.adapter

import android.app.Activity
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.tool.TimeUtils
import eim.tech.social.sdk.biz.ui.message.controller.AudioPlayController
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.SettingManager
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.tools.ScreenUtils
import eim.tech.social.sdk.lib.tools.SizeUtils
import eim.tech.social.sdk.lib.ui.widget.AppImageView
import java.lang.ref.WeakReference

/**
 * Keeps only a weak reference to the activity and hands it to the audio controller. targetId is
 * compared in bindStatus to hide delivery icons for one special account.
 */
class MessageAdapter(private val layoutManager: LinearLayoutManager,
                     private val activityRef: WeakReference<Activity>,
                     private val chatType: Int,
                     var targetId: Long,
                     var isSpeakerphoneOn: Boolean = false) :
        BaseMultiItemQuickAdapter<MessageModel, BaseViewHolder>(null) {

    var chaterId: Long = 0
    private var isClickable: Boolean = false
    private val mTextMsgagnificationTimes: Float by lazy { SettingManager.getFontSize() }
    private val mMineUid by lazy { AccountManager.getLoginAccount(AccountInfo::class.java).getUserId() }
    /**
     * Maps sender ids to owner objects. Only values that are ContactModel are used, to name the
     * sender of a recalled message.
     */
    private val mMessageOwnerList: HashMap<Long, Any> by lazy { hashMapOf<Long, Any>() }

    /**
     * Messages currently selected in multi-select mode, in the order they were selected.
     */
    private val mCheckedMessageList: MutableList<MessageModel> by lazy { arrayListOf<MessageModel>() }

    /**
     * Told the selection count each time it changes, and once more with 0 when selection mode
     * ends.
     */
    private var mCheckedMessageListener: ((length: Int) -> Unit)? = null

    /**
     * Registers view type to layout pairs. Types 8 and 9 reuse the still-image layouts but are
     * bound as GIFs, and 101 is the only type with no mine/other split.
     */
    init {
        addItemType(0, R.layout.eim_sdk_msg_chat_item_text_mine)
        addItemType(1, R.layout.eim_sdk_msg_chat_item_text_other)
        addItemType(2, R.layout.eim_sdk_msg_chat_item_voice_mine)
        addItemType(3, R.layout.eim_sdk_msg_chat_item_voice_other)
        addItemType(4, R.layout.eim_sdk_msg_chat_item_image_mine)
        addItemType(5, R.layout.eim_sdk_msg_chat_item_image_other)
        addItemType(8, R.layout.eim_sdk_msg_chat_item_image_mine)
        addItemType(9, R.layout.eim_sdk_msg_chat_item_image_other)
        addItemType(6, R.layout.eim_sdk_msg_chat_item_video_mine)
        addItemType(7, R.layout.eim_sdk_msg_chat_item_video_other)
        addItemType(201, R.layout.eim_sdk_msg_chat_item_recall_mine)
        addItemType(202, R.layout.eim_sdk_msg_chat_item_recall_other)
        addItemType(301, R.layout.eim_sdk_msg_chat_item_unknow_mine)
        addItemType(302, R.layout.eim_sdk_msg_chat_item_unknow_other)
        addItemType(101, R.layout.eim_sdk_msg_chat_item_tip)
    }

    /**
     * Replaces the whole map rather than merging into it, then rebinds every row so recall texts
     * pick up new names.
     */
    fun setMessageOwnerList(map: HashMap<Long, Any>) {
        mMessageOwnerList.clear()
        mMessageOwnerList.putAll(map)
        notifyDataSetChanged()
    }

    /**
     * Returns the RecyclerView the base adapter is attached to.
     */
    fun getBindedRecyclerView(): RecyclerView {
        return recyclerView
    }

    /**
     * Enters selection mode with msg as the only selected item, so any earlier selection is
     * dropped. The listener hears a count of 1 right away.
     */
    fun setCheckable(msg: MessageModel, checkedMessageListener: ((length: Int) -> Unit)? = null) {
        isClickable = true
        mCheckedMessageList.clear()
        mCheckedMessageList.add(msg)
        mCheckedMessageListener = checkedMessageListener
        mCheckedMessageListener?.invoke(mCheckedMessageList.size)
        notifyDataSetChanged()
    }

    /**
     * The listener is called with 0 before it is released, so the caller can reset its selection
     * UI.
     */
    fun setUnCheckable() {
        isClickable = false
        mCheckedMessageList.clear()
        mCheckedMessageListener?.invoke(mCheckedMessageList.size)
        mCheckedMessageListener = null
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so the caller can change it without touching the adapter's selection.
     */
    fun getCheckableMessages(): ArrayList<MessageModel> {
        return ArrayList(mCheckedMessageList)
    }

    /**
     * Rows with a null item are left as bound before. Only text, voice, image, animated image and
     * video rows get a checkbox, so recall, tip and unknown messages cannot be selected.
     */
    override fun convert(holder: BaseViewHolder, item: MessageModel?) {
        when (holder.itemViewType) {
            101 -> {//tip
                if (item != null) {
                    holder.setText(R.id.text_view_msg, item.tipMessageContentBean.msgTip)
                    bindTimeline(holder, item)
                }
            }
            0, //mine
            1 -> { //other
                if (item != null) {
                    bindTextItem(holder, item)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                    bindCheckBox(holder, item)
                }
            }
            2 -> { //mine
                if (item != null) {
                    bindVoiceItemMine(holder, item)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                    bindCheckBox(holder, item)
                }
            }
            3 -> { //other
                if (item != null) {
                    bindVoiceItemOther(holder, item)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                    bindCheckBox(holder, item)
                }
            }
            4, 5 -> {
                if (item != null) {
                    bindImageItem(holder, item)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                    bindCheckBox(holder, item)
                }
            }
            8, 9 -> { //动图显示
                if (item != null) {
                    bindDynamicImageItem(holder, item)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                    bindCheckBox(holder, item)
                }
            }
            6, 7 -> {
                if (item != null) {
                    bindVideoItem(holder, item)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                    bindCheckBox(holder, item)
                }
            }
            // Recalled rows get no status icon and no checkbox, only the notice and the time
            // divider.
            201, 202 -> {//recall mine other
                if (item != null) {
                    bindRecallItem(holder, item)
                    bindTimeline(holder, item)
                }
            }
            // Unknown message rows are long-clickable but have no content binder and no checkbox.
            301, 302 -> {//unknow mine other
                if (item != null) {
                    holder.addOnLongClickListener(R.id.text_view)
                    bindStatus(holder, item)
                    bindTimeline(holder, item)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Click and long-click on the text are reported through the base adapter's child listeners.
     */
    private fun bindTextItem(holder: BaseViewHolder, item: MessageModel) {
        val msg = item.textMessageContent
        val sp = SpannableString(msg)
        holder.setText(R.id.emoji_text_view, sp)
                .addOnClickListener(R.id.emoji_text_view)
                .addOnLongClickListener(R.id.emoji_text_view)
    }

    /**
     * Your own recalls use a fixed string. Others' recalls put a name into the format string: the
     * remark name, or the nickname when the remark name is empty.
     */
    private fun bindRecallItem(holder: BaseViewHolder, item: MessageModel) {
        if (item.isSend) {
            holder.setText(R.id.text_view, mContext.getString(R.string.eim_sdk_you_withdrew_a_message))
        } else {
            val owner: Any? = mMessageOwnerList[item.senderId]
            if (owner != null && owner is ContactModel) {
                holder.setText(R.id.text_view, String.format(mContext.getString(R.string.eim_sdk_a_message_was_withdrawn),
                        if (TextUtils.isEmpty(owner.remarkName)) owner.userInfo.nickName else owner.remarkName))
            } else {
                // Used when the sender has no entry in the owner map or the entry is not a
                // ContactModel.
                holder.setText(R.id.text_view, String.format(mContext.getString(R.string.eim_sdk_a_message_was_withdrawn),
                        "对方"))
            }
        }
    }

    /**
     * Playback UI comes from the shared audio controller. The unread-attachment flag shows only on
     * received voice messages whose isReadedAttachment is still 0.
     */
    private fun bindVoiceItemOther(holder: BaseViewHolder, item: MessageModel) {
        audioPlayController.bindVoiceItem(holder, item)
        holder.addOnLongClickListener(R.id.layout_msg_content)
        if (item.isSend == true || item.isReadedAttachment != 0) {
            holder.getView<View>(R.id.text_view_read_attachment_flag).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.text_view_read_attachment_flag).visibility = View.VISIBLE
        }
    }

    private fun bindVoiceItemMine(holder: BaseViewHolder, item: MessageModel) {
        audioPlayController.bindVoiceItem(holder, item)
        holder.addOnLongClickListener(R.id.layout_msg_content)
    }

    /**
     * Created on the first voice bind. It gets the value isSpeakerphoneOn has at that moment, so
     * later changes to the property do not reach it.
     */
    val audioPlayController: AudioPlayController by lazy {
        AudioPlayController(activityRef,
                this,
                layoutManager,
                isSpeakerphoneOn)
    }

    /**
     * Resizes the image view from the message's stored width and height, passing 180dp and 120dp
     * to SizeUtils, before loading, so the row has its size before the picture arrives.
     */
    private fun bindImageItem(holder: BaseViewHolder, mm: MessageModel) {
        val item = mm.imageMessageContent
        val imageView = holder.getView<AppImageView>(R.id.app_image_view)
        val sizes = SizeUtils.calculateNewSize(item.width, item.height, ScreenUtils.dp2px(BaseApplication.app, 180f), ScreenUtils.dp2px(BaseApplication.app, 120f))
        val params = imageView.layoutParams
        params.width = sizes.first()
        params.height = sizes.last()
        imageView.layoutParams = params

        // Thumbnails are tried first, each backup URI before its plain URI, then the full image
        // the same way. The plain full-image URI is used even when empty.
        var loadPath: String? = null
        if (!TextUtils.isEmpty(item.imageThumbFileBackupUri)) {
            loadPath = (item.imageThumbFileBackupUri)
        } else if (!TextUtils.isEmpty(item.imageThumbFileUri)) {
            loadPath = (item.imageThumbFileUri)
        } else {
            loadPath = (
                    if (!TextUtils.isEmpty(item.imageFileBackupUri)) {
                        (item.imageFileBackupUri)
                    } else {
                        (item.imageFileUri)
                    }
            )
        }

        Glide.with(holder.itemView.context)
                .load(loadPath)
                .placeholder(R.color.d4d6d9)
                .into(imageView)
        holder.setVisible(R.id.text_view_snapchat, false)
        holder.addOnClickListener(R.id.app_image_view)
        holder.addOnLongClickListener(R.id.app_image_view)
    }

    /**
     * Same sizing as still images, but it loads only the full file, the backup URI first, and asks
     * Glide to decode it as a GIF so it animates.
     */
    private fun bindDynamicImageItem(holder: BaseViewHolder, mm: MessageModel) {
        val item = mm.dynamicImageMessageContent
        val imageView = holder.getView<AppImageView>(R.id.app_image_view)
        val sizes = SizeUtils.calculateNewSize(item.width, item.height, ScreenUtils.dp2px(BaseApplication.app, 180f), ScreenUtils.dp2px(BaseApplication.app, 120f))
        val params = imageView.layoutParams
        params.width = sizes.first()
        params.height = sizes.last()
        imageView.layoutParams = params

        var loadPath: String? = null
        if (!TextUtils.isEmpty(item.imageFileBackupUri)) {
            loadPath = (item.imageFileBackupUri)
        } else {
            loadPath = (item.imageFileUri)
        }

        Glide.with(holder.itemView.context)
                .asGif()
                .load(loadPath)
                .placeholder(R.color.d4d6d9)
                .into(imageView)
        holder.setVisible(R.id.text_view_snapchat, false)
        holder.addOnClickListener(R.id.app_image_view)
        holder.addOnLongClickListener(R.id.app_image_view)
    }

    /**
     * A video row shows only its thumbnail, the backup URI first. The click handler decides what
     * tapping it does.
     */
    private fun bindVideoItem(holder: BaseViewHolder, mm: MessageModel) {
        val item = mm.videoMessageContent
        val imageView = holder.getView<AppImageView>(R.id.app_image_view)
        val sizes = SizeUtils.calculateNewSize(item.width, item.height, ScreenUtils.dp2px(BaseApplication.app, 180f), ScreenUtils.dp2px(BaseApplication.app, 120f))
        val params = imageView.layoutParams
        params.width = sizes.first()
        params.height = sizes.last()
        imageView.layoutParams = params

        var loadPath: String? = null
        if (!TextUtils.isEmpty(item.thumbFileBackupUri)) {
            loadPath = (item.thumbFileBackupUri)
        } else {
            loadPath = (item.thumbFileUri)
        }

        Glide.with(holder.itemView.context)
                .load(loadPath)
                .placeholder(R.color.d4d6d9)
                .into(imageView)
        holder.setVisible(R.id.text_view_snapchat, false)
        holder.addOnClickListener(R.id.app_image_view)
        holder.addOnLongClickListener(R.id.app_image_view)
    }

    /**
     * Rows without a check_box_msg view are skipped. Outside selection mode the box is hidden.
     */
    private fun bindCheckBox(holder: BaseViewHolder, item: MessageModel) {
        val checkbox = holder.getView<CheckBox>(R.id.check_box_msg)
        if (checkbox != null && isClickable) {
            checkbox.visibility = View.VISIBLE
            checkbox.isClickable = true
            checkbox.tag = item
            // The listener is removed before setting isChecked. On a recycled row, restoring the
            // state would otherwise fire the shared listener and add or remove the wrong message.
            checkbox.setOnCheckedChangeListener(null)
            var checked = false
            // Selection is matched by message id, not by object, so a reloaded copy of a selected
            // message still shows as checked.
            mCheckedMessageList.forEach {
                if (it.id == item.id) {
                    checked = true
                    return@forEach
                }
            }
            checkbox.isChecked = checked
            checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener)
        } else checkbox?.visibility = View.GONE
    }

    /**
     * One listener for all rows. It reads the message from the checkbox tag set in bindCheckBox
     * and reports the new count.
     */
    private val mOnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { button, checked ->
                val model = button?.tag as MessageModel
                if (!checked) {
                    mCheckedMessageList.remove(model)
                } else {
                    mCheckedMessageList.add(model)
                }
                mCheckedMessageListener?.invoke(mCheckedMessageList.size)
            }

    /**
     * The icon is reset first because rows are recycled. Received messages and any chat type other
     * than 1 keep it hidden.
     */
    private fun bindStatus(holder: BaseViewHolder, item: MessageModel) {
        val imageView = holder.getView<ImageView>(R.id.image_view_status)
        imageView.visibility = View.GONE
        imageView.setOnClickListener(null)
        imageView.tag = null

        if (!item.isSend) {
            return
        }
        when (chatType) {
            // Message types 201, 202, -1, 101 and 102 deliberately fall through with no icon.
            1 -> {//单聊
                //撤回、未知及提示类消息不显示状态
                if (item.type != null && item.type == 201) {
                } else if (item.type != null && item.type == 202) {
                } else if (item.type != null && item.type == -1) {
                } else if (item.type != null && item.type == 101) {
                } else if (item.type != null && item.type == 102) {
                } else {
                    val messageSendStatus: Int? = item.status
                    // Statuses 0, 1, 99 and 100 all count as still sending, -1 as failed, and 2 as
                    // sent. Any other value, or null, leaves the icon hidden.
                    val isMessageSending = messageSendStatus == 0 || messageSendStatus == 99 || messageSendStatus == 100 || messageSendStatus == 1
                    val isMessageSendFail = messageSendStatus == -1

                    if (isMessageSending) {//正在发送中
                        //消息状态改变 显示loading
                        imageView.visibility = View.VISIBLE
                        imageView.setImageResource(R.drawable.eim_sdk_msg_icon_sending)
                        imageView.setOnClickListener(null)
                        imageView.tag = null
                    } else if (messageSendStatus == 2) {//发送成功
                        // After sending, an isRead of exactly 0 shows the delivered icon. A null
                        // or any other value shows the read icon.
                        if (item.isRead != null && item.isRead == 0) {//未读
                            imageView.setImageResource(R.drawable.eim_sdk_msg_icon_sended)
                        } else {//已读
                            imageView.setImageResource(R.drawable.eim_sdk_msg_icon_sended_success)
                        }
                        // The icon is chosen first but hidden when the conversation target is the
                        // service account.
                        if (targetId == Constant.Common.SERVICE_USER_UID) {
                            imageView.visibility = View.GONE
                        } else {
                            imageView.visibility = View.VISIBLE
                        }
                        imageView.setOnClickListener(null)
                        imageView.tag = null

                    } else if (isMessageSendFail) {//重发
                        // Only failed sends get a click handler. The message is stored in the tag
                        // so retrySendClickListener knows what to resend.
                        imageView.visibility = View.VISIBLE
                        imageView.setImageResource(R.drawable.eim_sdk_msg_icon_reload)
                        imageView.setOnClickListener(retrySendClickListener)
                        imageView.tag = item
                    }
                }
            }
        }
    }

    /**
     * Shows the time divider for the first row, or when the nearest earlier non-recall message is
     * more than 5 minutes older. For example, a 300,001 ms gap shows it and 300,000 ms does not.
     */
    private fun bindTimeline(holder: BaseViewHolder, mine: MessageModel) {
        holder.setGone(R.id.text_view_time_line, false)
        // Header rows are subtracted so the position indexes the data list.
        val p = holder.adapterPosition - headerLayoutCount
        val other = getItemAtDistance(p, -1)
        if (other != null) {
            if (mine.time.minus(other.time) > 5 * 60 * 1000) {
                holder.setVisible(R.id.text_view_time_line, true)
                holder.setText(R.id.text_view_time_line,
                        TimeUtils.timeFormatToMessageTimeline(BaseApplication.app!!, mine.time))
            }
        } else {
            holder.setVisible(R.id.text_view_time_line, true)
            holder.setText(R.id.text_view_time_line,
                    TimeUtils.timeFormatToMessageTimeline(BaseApplication.app!!, mine.time))
        }


    }

    // 从指定位置向前查找第一条非撤回消息
    private fun getItemAtDistance(position: Int, distance: Int): MessageModel? {
        (position.plus(distance)).let {
            if (it >= 0) {
                for (i in it downTo 0) {
                    val item = getItem(i)
                    if (item == null) {
                        continue
                    } else if (item.type != null && item.type == 201) {
                        continue
                    } else if (item.type != null && item.type == 202) {
                        continue
                    } else {
                        return item
                    }
                }
                return null
            } else {
                return null
            }
        }
    }

    /**
     * The message comes from the status icon's tag, which bindStatus sets only for failed sends,
     * and is resent with this adapter's chat type.
     */
    private val retrySendClickListener = View.OnClickListener {
        val model = it.tag as MessageModel?
        if (model != null) {
            SendMessageManager.resendMessage(chatType, model)
        }
    }
}
