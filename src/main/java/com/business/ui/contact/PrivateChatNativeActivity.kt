/*
 * Shows a one-to-one chat screen. It registers on EventBus, reads the peer uid from the intent,
 * and wires up the message list, emoji popup and input view. It then asks PrivateChatPresenterImpl
 * for the contact and the full message history, and the presenter answers through the View
 * contract methods completeLoadAllMessageHistory and showUserInfoView. Message insert, delete and
 * update events each trigger a new history load, so every change refills the whole adapter through
 * setNewData. Long-pressing a message opens a copy/delete/revoke/multi-select menu. Multi-select
 * saves the typed text in mContent and puts it back when the selection bar closes.
 */
package com.business.ui.contact

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.business.R
import com.business.ui.contact.presenter.PrivateChatNativeContract
import com.business.ui.contact.presenter.PrivateChatPresenterImpl
import com.business.ui.widget.MessageInputView
import com.chad.library.adapter.base.BaseViewHolder
import com.tools.BaseActivity
import com.tools.BaseApp
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.ChatUtils
import eim.tech.social.sdk.biz.ui.message.adapter.MessageAdapter
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.event.AddFriendEvent
import eim.tech.social.sdk.biz.ui.message.event.ChatCloseEvent
import eim.tech.social.sdk.biz.ui.message.event.DeleteMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.RecallMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateMessageEvent
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.MessagesManager
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.lib.base.module.UIModule
import eim.tech.social.sdk.lib.base.power.Power
import com.tools.http.tools.BitUtils
import com.tools.http.Helper
import eim.tech.social.sdk.lib.tools.KeyboardktUtils
import com.tools.tools.NetworkUtils
import eim.tech.social.sdk.lib.ui.popupmenu.OptionMenu
import eim.tech.social.sdk.lib.ui.popupmenu.PopupMenuView
import eim.tech.social.sdk.lib.ui.widget.FlashRelativeLayout
import eim.tech.social.sdk.lib.ui.widget.face.IconFaceItem
import eim.tech.social.sdk.lib.ui.widget.face.IconFacePageView
import com.ui.widget.emoji.IconFacePopup
import eim.tech.social.sdk.lib.ui.widget.menu.FloatMenu
import java.lang.ref.WeakReference
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.bus_activity_private_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 单聊界面。
 */
@Route(path = "/bus/contact/private_chat")
class PrivateChatNativeActivity(override var mLayoutId: Int = R.layout.bus_activity_private_chat) : BaseActivity(), PrivateChatNativeContract.View {
    /**
     * Peer uid taken from the "targetUid" extra, or 0 when it is absent. It keys the presenter,
     * the adapter, the event filters and the draft storage.
     */
    private var mTargetUid: Long = 0
    /**
     * Draft text held while multi-select mode blanks the input. dismissCheckMessages writes it
     * back and then sets this to null.
     */
    private var mContent: Editable? = null
    /**
     * Latest list from completeLoadAllMessageHistory. The block posted by onMessageDataChange runs
     * after this field has already been replaced, so it sees the new list.
     */
    private var mDatas: MutableList<MessageModel> = ArrayList()
    /**
     * Assigned only in showUserInfoView, which is why showContactSocketStatus checks isInitialized
     * before reading it.
     */
    private lateinit var mChatModel: ContactModel
    private lateinit var mAccountInfo: AccountInfo
    /**
     * Lazy, so it is first built in initData, after initView has set mTargetUid and mAccountInfo.
     * mMineUid reads the lateinit mAccountInfo, so using the presenter any earlier would throw.
     */
    private val mPresenterImpl: PrivateChatPresenterImpl by lazy { PrivateChatPresenterImpl(this, this, lifecycle(), mMineUid, mTargetUid) }
    /**
     * Time of the newest message seen in the last load. It starts at 0, so the first non-empty
     * load always marks messages as read.
     */
    private var mLastTimeMessage: Long = 0
    /**
     * True until the first posted pass of onMessageDataChange, which forces that first load to
     * scroll to the bottom.
     */
    private var isFirstLoadMessages = true
    private var floatMenu: FloatMenu? = null
    private var mEmojiPopup: IconFacePopup? = null
    /**
     * Matches text that is empty or made only of whitespace and line breaks; sendTextMessage
     * silently drops such input.
     */
    private val REGEX = "^[\\s\\n]*$"
    /**
     * Local id of the message to jump to, read from the "localMsgId" extra. A value of 0 means
     * there is no jump pending.
     */
    private var mLocalMsgUid: Long = 0

    //当前登录用户id
    private val mMineUid: Long
        get() = mAccountInfo.userId

    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mMessageAdapter: MessageAdapter

    /**
     * Steps run in order here: mAccountInfo must be set before anything reads mMineUid, and
     * mMessageAdapter must exist before initListener attaches handlers to it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        mTargetUid = intent.getLongExtra("targetUid", 0L)
        mAccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
        customToolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        customToolbar.showCenterTitle(getString(R.string.message))
        // 标题栏更多
        customToolbar.showRightImageView(R.drawable.eim_sdk_icon_more_tools_pink, {
            // Opens the chat settings route for the same peer uid.
            ARouter
                    .getInstance()
                    .build("/bus/contact/ChatSetting")
                    .withLong("targetUid", mTargetUid)
                    .navigation()
        }, 0, null)
        mLinearLayoutManager = LinearLayoutManager(this)
        recycler_view_messages.layoutManager = mLinearLayoutManager
        // The adapter gets the activity only through a weak reference.
        val mActivity = WeakReference<Activity>(this)
        mMessageAdapter = MessageAdapter(mLinearLayoutManager, mActivity, 1, mTargetUid, false)
        recycler_view_messages.adapter = mMessageAdapter
        setupEmojiPopup()
        /**
         * 根据用户隐私设置判断是否启用键盘发送消息
         */
        message_input_view.setKeyboardSend(!BitUtils.checkBitValue(Helper.int2Bytes(mAccountInfo.privacy)[1], 3))
        initListener()
    }

    /**
     * Also rerun from onNewIntent. locationMsg runs before the history load so that the layout
     * listener in onMessageDataChange finds the pending jump id.
     */
    override fun initData() {
        mMessageAdapter.targetId = mTargetUid
        mMessageAdapter.chaterId = mTargetUid
        mPresenterImpl.onLoadUserInfo()
        locationMsg(intent)
        mPresenterImpl.onLoadAllMessageHistory(false)
    }

    /**
     * Takes the last element as the newest message. For example, if the previous newest time was
     * 1000 and this load ends at 1200, messages are marked read. If it ends at 1000 again, nothing
     * is marked.
     */
    override fun completeLoadAllMessageHistory(data: MutableList<MessageModel>, isInsert: Boolean) {
        if (data.isNotEmpty()) {
            val messageModel = data[data.size - 1]
            val newLast = messageModel.time
            /**
             * 两次收到的最后一条为同一条消息时，视为不是新消息发送成功，故不更新消息已读
             */
            if (mLastTimeMessage < newLast) {
                mPresenterImpl.setAllMessageReaded()
            }
            mLastTimeMessage = newLast
        }
        onMessageDataChange(data, isInsert)
        mDatas = data
    }

    /**
     * Replaces the adapter data, then decides in a posted block, after layout, whether to follow
     * the bottom of the list.
     */
    private fun onMessageDataChange(messages: MutableList<MessageModel>, isInsert: Boolean) {
        val hasMsg = messages.isNotEmpty()
        // The toolbar's more button shows only while the conversation has messages.
        customToolbar.setRightVISIBLE(hasMsg)
        recycler_view_messages
                .viewTreeObserver
                .addOnGlobalLayoutListener {
                    // Each global layout checks for a pending local id, jumps to it once and
                    // resets it to 0, so later layouts do nothing.
                    if (mLocalMsgUid != 0L) {
                        runOnUiThread {
                            jumpToTargetMessageByMsgLocalId(mLocalMsgUid)
                            mLocalMsgUid = 0
                        }
                    }
                }
        mMessageAdapter.setNewData(messages)
        scrollToEnd()
        recycler_view_messages.post {
            // Read after setNewData has been laid out, so it reflects the new item positions.
            val mLastItemPosition = (recycler_view_messages.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (isInsert && mMessageAdapter.data.isNotEmpty()) {
                // The guard above already ensures the list is not empty, so this always picks the
                // last index.
                val position = if (mMessageAdapter.data.size > 0) {
                    mMessageAdapter.data.size - 1
                } else {
                    mMessageAdapter.data.size
                }
                // When the newest message was sent by this user, the list scrolls to the end
                // wherever the reader was.
                if (mMessageAdapter.data[position].isSend) {
                    scrollToEnd()
                    isFirstLoadMessages = false
                }
            }
            // Follows new messages only when the reader is near the bottom. With 20 messages, a
            // last visible index of 18 (greater than 17) scrolls; an index of 15 keeps the
            // reader's place.
            if (isFirstLoadMessages || mLastItemPosition > mDatas.size - 3) {
                scrollToEnd()
                // Makes the list visible once a scroll to the end has been queued, in case it is
                // not visible yet.
                recycler_view_messages.post { if (recycler_view_messages.visibility != View.VISIBLE) recycler_view_messages.visibility = View.VISIBLE }
            }
            isFirstLoadMessages = false
        }
    }

    /**
     * Binds the emoji popup to the input field inside the root layout. It swaps the face button
     * between the keyboard and emoji icons as the popup shows and hides, and scrolls to the end
     * when the soft keyboard opens.
     */
    private fun setupEmojiPopup() {
        mEmojiPopup = IconFacePopup.Builder
                .fromRootView(root_bus_view_private_chat)
                .setOnPopupShownListener {
                    val imageView = message_input_view.findViewById<View>(R.id.imageViewFace) as ImageView
                    imageView.setImageResource(R.drawable.eim_sdk_msg_chat_ic_keyboard)
                }
                .setOnSoftKeyboardOpenListener {
                    scrollToEnd()
                }
                .setOnPopupDismissListener {
                    val imageView = message_input_view.findViewById<View>(R.id.imageViewFace) as ImageView
                    imageView.setImageResource(R.drawable.eim_sdk_msg_chat_ic_emoji)
                }
                .setOnIconFaceListener(object : IconFacePageView.OnIconFaceListener { override fun onIconFaceClicked(iconFaceItem: IconFaceItem?, type: Int) {}; override fun onIconFaceBackspaceClicked() {} })
                .setType(1)
                .setOnSoftKeyboardCloseListener { }
                .build(message_input_view.inputView)
    }


    private fun initListener() {
        //长按消息
        mMessageAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            val mm = adapter?.data?.get(position) as MessageModel
            // Clears focus, the emoji popup and the keyboard so none of them covers the menu.
            // Returning true consumes the long press.
            message_input_view.clearFocus()
            mEmojiPopup?.dismiss()
            KeyboardktUtils.hideKeyboard(message_input_view.inputView)
            onCreatePopupMenuView(mm, view)
            true
        }
        recycler_view_messages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The top check comes first, so at the very top nothing happens. Only a drag
                // upward in the middle of the list hides the keyboard.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop()
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom()
                } else if (dy < 0) {
                    onScrolledUp()
                } else if (dy > 0) {
                    onScrolledDown()
                }
            }

            private fun onScrolledUp() {
                KeyboardktUtils.hideKeyboard(recycler_view_messages)
            }

            private fun onScrolledDown() {}
            private fun onScrolledToBottom() {}
            private fun onScrolledToTop() {}
        })
        message_input_view.setButtonsListener(object : MessageInputView.ButtonsListener {
            override fun onClickSend(paramList: List<Long?>, paramString: String?) {
                //检查消息发送频次
                if (mPresenterImpl.checkSendFrequency()) {
                    sendTextMessage(paramString!!, mAccountInfo.userId, mTargetUid)
                }
            }

            override fun onClickFace() {
                mEmojiPopup?.toggle()
            }

            override fun onTouchInputView() {
                // Posted so the popup closes after the touch has been handled.
                message_input_view.post { mEmojiPopup?.dismiss() }
            }
        })
    }

    /**
     * Click handling matches items by title text, so each title added below must equal its
     * resource string. Revoke is offered for every sent message, with no other condition checked
     * here. A null mm makes the !! throw.
     */
    private fun onCreatePopupMenuView(mm: MessageModel?, view: View) {
        val pmenu = PopupMenuView(this)
        pmenu.setOnMenuClickListener { position, item ->
            val title = item?.title
            when {
                title == getString(R.string.copy) -> {
                    Helper.setPrimaryClip(this@PrivateChatNativeActivity, mm?.textMessageContent)
                }
                title == getString(R.string.delete) -> {
                    mPresenterImpl.onDeleteMsg(mutableListOf(mm!!))
                }
                title == getString(R.string.revoke) -> {
                    mPresenterImpl.onRevokeMsg(mm)
                }
                title == getString(R.string.multiple) -> {
                    setCheckableMessage(mm!!)
                }
            }
            true
        }
        var isShow = false
        //复制
        if (ChatUtils.isShowMsgCopy(mm!!)) {
            isShow = true
            pmenu.menuItems.add(OptionMenu(getString(R.string.copy)))
        }
        //删除
        if (ChatUtils.isShowMsgDelete(mm)) {
            isShow = true
            pmenu.menuItems.add(OptionMenu(getString(R.string.delete)))
        }
        //撤回
        if (mm.isSend) {
            isShow = true
            pmenu.menuItems.add(OptionMenu(getString(R.string.revoke)))
        }
        //多选
        if (ChatUtils.isShowMsgSelect(mm)) {
            isShow = true
            pmenu.menuItems.add(OptionMenu(getString(R.string.multiple)))
        }
        // When no item applies, no menu is shown.
        if (isShow) pmenu.show(view)
    }

    override fun completeDeleteMsg() {
        // Only multi-select is left here: outside it, restoring its saved draft would empty the input.
        if (layout_check_msg.visibility == View.VISIBLE) dismissCheckMessages()
    }


    /**
     * 删除message
     */
    private fun deleteMsg(checkMsgs: List<MessageModel>, contactUid: Long) {
        //组装需要删除的数据及存储对应的msgid
        var models = java.util.ArrayList<Long>()
        var ids = java.util.ArrayList<Any>()
        // Collects the local ids of the selected messages for MessagesManager.
        for (i in checkMsgs.indices) {
            var id = checkMsgs[i].id
            models.add(id)
            ids.add(checkMsgs[i].msgId)
        }

        // After the delete, the callback updates the contact row's last message using the model
        // and count passed back.
        MessagesManager.deleteToUserMessages(mMineUid, contactUid, models, { model, count ->
            //更新联系人表最末一条消息
            ChatManager.updateChatLastMsg(mMineUid, contactUid, model, count) { }
        }, { })
    }

    /**
     * setIntent makes later reads of intent see the new extras. initData then reloads the contact
     * and history for the same peer.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        locationMsg(intent)
        initData()
    }

    /**
     * A null intent leaves any pending jump id unchanged.
     */
    private fun locationMsg(intent: Intent?) {
        if (null != intent) {
            mLocalMsgUid = intent.getLongExtra("localMsgId", 0)
        }
    }

    /**
     * Back first leaves multi-select mode, and only closes the screen when that mode is off.
     */
    override fun onBackPressed() {
        if (layout_check_msg.visibility == View.VISIBLE) {
            dismissCheckMessages()
        } else {
            super.onBackPressed()
        }
    }

    private fun showContactSocketStatus() {
        // No socket login shows "connecting" when the network is up and "ununited" when it is not.
        // The logged-in branch waits for showUserInfoView to set mChatModel, which shows the name itself.
        if (!ReceiveMessageManager.socketIsLogin) {
            if (NetworkUtils.isAvailable(this)) {
                customToolbar.setRefreshTitle(getString(R.string.connecting))
            } else {
                customToolbar.setRefreshTitle(getString(R.string.ununited))
            }
        } else if (::mChatModel.isInitialized) {
            customToolbar.setRefreshTitle(mChatModel.userInfo.nickName)
        }
    }

    /**
     * Turns off checkboxes, hides the selection bar and writes the saved draft back. A null draft
     * leaves the input empty.
     */
    private fun dismissCheckMessages() {
        mMessageAdapter.setUnCheckable()
        layout_check_msg.visibility = View.GONE
        message_input_view.inputView.setText(mContent)
        mContent = null
    }

    /**
     * Saves the current draft, empties the input and hides the keyboard before showing the
     * selection bar. The cancel and delete handlers are set again each time the mode opens.
     */
    private fun setCheckableMessage(msg: MessageModel) {
        val mCurrentEdit = message_input_view.inputView
        mContent = mCurrentEdit.text
        mCurrentEdit.setText(null)
        KeyboardktUtils.hideKeyboard(mCurrentEdit)
        text_view_cancel_check_msg.setOnClickListener {
            dismissCheckMessages()
        }

        image_view_delete_check_msg.setOnClickListener {
            onCreateDeleteDialog()
        }

        layout_check_msg.visibility = View.VISIBLE
        // Starts selection with the long-pressed message. The callback gets the selected count: at
        // 0 the delete button is disabled and greyed out, and at 1 or more it is enabled.
        mMessageAdapter.setCheckable(msg) { count: Int ->
            text_view_check_msg_title.text = count.toString()
            if (count == 0) {
                image_view_delete_check_msg.isEnabled = false
                image_view_delete_check_msg.isClickable = false
                image_view_delete_check_msg.setImageResource(R.drawable.eim_sdk_msg_icon_delete_disable)
            } else {
                image_view_delete_check_msg.isEnabled = true
                image_view_delete_check_msg.isClickable = true
                image_view_delete_check_msg.setImageResource(R.drawable.eim_sdk_msg_icon_delete)
            }
        }
    }


    private fun onCreateDeleteDialog() {
        // The selected messages are captured before the dialog opens. Both confirm and cancel then
        // leave multi-select mode.
        val checkMsgs = mMessageAdapter.getCheckableMessages()
        val app = BaseApp.getApplication()
        val uiModule = UIModule(app as Application)
        uiModule.showModal(
                this,
                "",
                "删除该对话并清理聊天记录？",
                { deleteMsg(checkMsgs, mTargetUid)
                    dismissCheckMessages()
                },
                "确定",
                { dismissCheckMessages()
                },
                "取消",
                true
        )
    }

    /**
     * Searches from the newest end and skips entries with a null id. A match is offset by the
     * adapter's header count, and no match passes -1, which scoldPosition ignores.
     */
    private fun jumpToTargetMessageByMsgLocalId(msgLocalId: Long) {
        val data = mMessageAdapter.data
        var isExist = false
        for (i in data.indices.reversed()) {
            if (if (null == data[i].id) false else msgLocalId == data[i].id) {
                isExist = true
                scoldPosition(i + mMessageAdapter.headerLayoutCount)
                break
            }
        }
        if (!isExist) {
            scoldPosition(-1)
        }
    }


    /**
     * Targets more than 10 rows outside the visible range only move 10 rows past the edge. For
     * example, with rows 50 to 58 visible, a target of 30 scrolls to 40, a target of 70 scrolls to
     * 68, and a target of 45 scrolls straight to 45.
     */
    private fun scoldPosition(position: Int) {
        if (position <= -1) return
        val recyclerView = recycler_view_messages
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastItem = layoutManager.findLastVisibleItemPosition()
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        if (position < firstItem - 10) {
            recycler_view_messages.smoothScrollToPosition(firstItem - 10)
            flashScrollToPosition(recycler_view_messages)
        } else if (position > lastItem + 10) {
            recycler_view_messages.smoothScrollToPosition(lastItem + 10)
            flashScrollToPosition(recycler_view_messages)
        } else {
            recycler_view_messages.smoothScrollToPosition(position)
        }
    }


    private fun flashScrollToPosition(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }

    /**
     * Flashes the row's flash_layout at the size of its warp_layout, but only when that row's view
     * holder is currently bound.
     */
    private fun flashView(adapterPosition: Int) {
        val viewHolder = recycler_view_messages.findViewHolderForAdapterPosition(adapterPosition)
        if (viewHolder is BaseViewHolder) {
            val viewById = viewHolder.getView<RelativeLayout>(R.id.warp_layout)
            val mRelativeLayout = viewHolder.getView<FlashRelativeLayout>(R.id.flash_layout)
            mRelativeLayout.flash(viewById.width, viewById.height)
        }
    }

    /**
     * [PrivateChatNativeContract.View]
     */
    override fun showData(data: Any?, type: Int) {}
    override fun showErrMsg(str: String?) {}
    override fun showEmpty() {}
    /**
     * A contact whose isFriend is 0 is added to contacts. The name is set as the title, and then
     * showContactSocketStatus may replace it with a connection-state text.
     */
    override fun showUserInfoView(model: ContactModel) {
        mChatModel = model
        if (mChatModel.isFriend == 0) mPresenterImpl.onAddToContacts()
        val userName = model.userInfo.nickName
        showUserName(userName)
        showContactSocketStatus()
    }

    private fun showUserName(userName: String) {
        customToolbar.setRefreshTitle(userName)
    }

    /**
     * Posted so the scroll targets the item count after the adapter update has been laid out.
     */
    private fun scrollToEnd() {
        recycler_view_messages.post {
            val manager = recycler_view_messages.layoutManager
            val adapter = recycler_view_messages.adapter
            if (null != manager && null != adapter) {
                var positionTarget = adapter.itemCount - 1
                manager.scrollToPosition(positionTarget)
            }
        }
    }


    /**
     * Blank or whitespace-only text is dropped. Text over 500 characters, as counted by
     * String.length, only shows a toast, so exactly 500 is still sent.
     */
    fun sendTextMessage(msg: String, myUid: Long, targetUid: Long) {
        if (!Pattern.matches(REGEX, msg)) {
            if (msg.length > 500) {
                ToastUtils.showShort(getString(R.string.limit_to_maximum_of_500_characters))
            } else {
                SendMessageManager.sendTextMessageToUser(msg, myUid, targetUid)
            }
        }
    }

    /**
     * 发动态消息
     */
    private fun sendDynamicImageUrlMessageToUser(imageFileUrl: String, width: Int, height: Int, myUid: Long, targetUid: Long) {
        SendMessageManager.sendDynamicImageUrlMessageToUser(imageFileUrl, width, height, myUid, targetUid)
    }

    private fun sendDynamicImageMessage(imageFilePath: String, myUid: Long, targetUid: Long) {
        SendMessageManager.sendDynamicImageMessageToUser(imageFilePath, myUid, targetUid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AddFriendEvent) {
    }

    /**
     * Reacts only to one-to-one chat events (chatType 1) for this peer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecallMessageEvent) {
        //收到撤回消息，如果有浮动窗口显示，则关闭它
        if (event.chatType == 1 && event.targetId == this.mTargetUid) {
            floatMenu?.dismiss()
        }
    }

    /**
     * 如果当前聊天的是该好友，则关闭聊天窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatCloseEvent) {
        // The same chatType and peer filter as the recall handler.
        if (event.chatType == 1 && event.targetId == this.mTargetUid) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SocketStatusChangeEvent) {
        // Refreshes the title whenever the socket state changes.
        showContactSocketStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: InsertMessageEvent) {
        // Inserts reload with isInsert true so a message the user just sent scrolls into view.
        // Deletes and updates reload with false.
        mPresenterImpl.onLoadAllMessageHistory(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteMessageEvent) {
        mPresenterImpl.onLoadAllMessageHistory(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateMessageEvent) {
        mPresenterImpl.onLoadAllMessageHistory(false)
    }

    /**
     * Stores a non-empty draft under a key built from the user uid and the peer uid. Empty text
     * leaves any earlier stored draft untouched.
     */
    override fun onPause() {
        super.onPause()
        //退出保存草稿
        val text = message_input_view.inputView.text.toString()
        if (!TextUtils.isEmpty(text)) {
            Power.keyValue().putValue(mMineUid.toString() + "_" + mTargetUid + "_", text)
        }
    }

    /**
     * Unregisters from EventBus and closes the emoji popup before the base class teardown runs.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (mEmojiPopup != null) {
            mEmojiPopup!!.dismiss()
        }
        super.onDestroy()
    }
}
