/*
 * Drives the chat panel of a room screen: it shows chat, gift and system messages for the current
 * room, sends the user's text, and offers gift sending, message deletion, user blocking and a
 * gift-effect filter. Socket events arrive through EventBus flows subscribed in initData. They are
 * filtered by getRoomNum and passed to addData, which decides whether to auto-scroll or show the
 * new-message bar. Presenter requests answer through the ChatContract.View overrides. A one-second
 * Timer, started at construction and cancelled in onDestroy, shares mGiftEffectCountDownTime with
 * the gift handler under the fragment's lock to hide the gift banner.
 */
package com.bridalio.ui.room

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.common.message.bean.GrowDto
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SendUser
import com.common.message.bean.SocketChatBean
import com.common.message.manage.ChatGitMsgSocketEvent
import com.common.message.manage.ChatSystemMsgSocketEvent
import com.common.message.manage.ChatTextMsgSocketEvent
import com.common.message.manage.DeleteMsgSocketEvent
import com.common.message.manage.ErrorSocketEvent
import com.common.message.manage.SendMessageManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bridalio.R
import com.bridalio.ui.room.adapter.ChatAdapter
import com.bridalio.ui.room.adapter.GiftAdapter
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.presenter.ChatContract
import com.bridalio.ui.room.presenter.ChatPresenterImpl
import com.bridalio.ui.widget.NameClickSpan
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.tools.tools.ThreadUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.AndroidKeyboardResizeTools
import com.ui.widget.AppDialog
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RecyclerViewController
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.ls_fragment_chat.*
import java.lang.reflect.Field
import java.util.Timer
import kotlin.concurrent.timer

/**
 * The host activity must be RoomActivity, because getRoomNum casts it unconditionally and
 * getAnchorId casts it whenever an activity is attached.
 */
@Route(path = "/livestream/fragment/chat")
class ChatFragment(
    override var mLayoutId: Int = R.layout.ls_fragment_chat,
    override val fragmentName: String = "liveStream - ChatFragment"
) : BaseFragment(), ChatContract.View, NameClickSpan.OnClickListener {

    /**
     * Receives this fragment, which implements NameClickSpan.OnClickListener; onSpanClick and the
     * long-press handler read rows from this adapter by position.
     */
    private val mAdapter: ChatAdapter by lazy {
        ChatAdapter("", this)
    }

    /**
     * Refilled from mGiftList each time the gift sheet opens.
     */
    private val mGiftAdapter: GiftAdapter by lazy {
        GiftAdapterFactory()
    }

    /**
     * Account snapshot read at construction and replaced on LoginSuccessEvent; its score and
     * gift-effect setting are updated in place by the gift sheet and the filter popup.
     */
    var accountInfo: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)

    /**
     * Created on first use with this fragment as its view, so results come back through the
     * ChatContract.View overrides below.
     */
    internal val mPresenterImpl: ChatPresenterImpl by lazy {
        ChatPresenterImpl(this, this.context, this.lifecycle())
    }

    /**
     * Kept so that a second loading dialog is never stacked and closeLoading can dismiss it.
     */
    private var mLoadingDialog: AppDialog? = null
    /**
     * Replaced each time showChaterInfoDialog runs; blockSuccess dismisses the current one.
     */
    private var mBlockChaterDialog: AppDialog? = null
    /**
     * Built on the first showGiftListDialog call and reused after that.
     */
    private var mGiftListDialog: BottomSheetDialog? = null

    /**
     * 房间号
     */
    internal fun getRoomNum() = (getActivity() as RoomActivity).getRoomNum()

    /**
     * Last keyboard state seen by the resize listener, used to detect the change from shown to
     * hidden.
     */
    private var keyboardShowing = false
    private var isRevInRoomMsg = false   //是否收到进入房间消息
    internal var mBlockRoomNum: String? = null
    /**
     * Written by the long-press handler before the delete popup is shown, so they describe the row
     * that was pressed.
     */
    @Volatile
    internal var msgId: Long = 0  //删除聊天记录msgID
    @Volatile
    private var position: Int = 0 //删除聊天记录位置
    /**
     * Sender chosen in onSpanClick, kept until getChaterStatusSuccess returns the status needed to
     * build the block dialog.
     */
    internal var luckOne: SocketChatBean? = null

    override fun initView() {
        inputview.initialize(view)
        // Logged-out users get the login dialog instead of an editor. Clearing focus calls this
        // listener again with hasFocus false, which takes the else branch and restores the gift
        // buttons.
        inputview.getEditText().onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!AccountManager.hasLoginAccount() && hasFocus) {
                FYDialogHelper.showLoginDialog(context, this)
                KeyboardUtils.hideSoftInput(inputview.getEditText())
                inputview.getEditText().clearFocus()
            } else {
                // While editing, the send button replaces the gift-effect and gift buttons.
                // isInputViewHasFocus relies on iv_gift_effects being GONE only in this state.
                if (hasFocus) {
                    //编辑状态
                    iv_gift_effects.visibility = View.GONE
                    tv_send.visibility = View.VISIBLE
                    iv_sendgift.visibility = View.GONE
                } else {
                    iv_gift_effects.visibility = View.VISIBLE
                    tv_send.visibility = View.GONE
                    iv_sendgift.visibility = View.VISIBLE
                }
            }
        }
        inputview.hideKeyboard()
        recyclerview_chat.initSingleTypeRecycleView(
            LinearLayoutManager(context),
            mAdapter,
            false
        )
        // Scrolling up in the list closes the soft keyboard.
        recyclerview_chat.recyclerViewController()
            .addOnVerticalScrollListener(object :
                RecyclerViewController.OnVerticalScrollListener() {
                override fun onScrolledUp() {
                    super.onScrolledUp()
                    KeyboardUtils.hideSoftInput(recyclerview_chat)
                }
            })

        // Deletion is offered only for message type 1, and only to a super admin or to the anchor
        // of this room; users whose type is 1 are excluded. The listener always returns true to
        // consume the press.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            if (!AccountManager.hasLoginAccount()) {
                FYDialogHelper.showLoginDialog(context, this)
                return@setOnItemLongClickListener true
            }
            if (!AccountManager.hasLoginAccount() || accountInfo.getUserType() == 1) return@setOnItemLongClickListener true
            val chatBean: SocketChatBean? = mAdapter.getItem(position)
            if (chatBean != null && chatBean.msgType == 1 && (AccountManager.isSuperAdmin() ||
                        (AccountManager.isAnchor() && getAnchorId() == accountInfo.getUserId()) //可删除聊天室所有聊天消息
                        )
            ) {
                this.position = position
                msgId = chatBean.msgId
                mDeletePopwindow.show(view)
            }
            return@setOnItemLongClickListener true
        }
        iv_sendgift.setOnClickListener {
            if (!AccountManager.hasLoginAccount()) {
                FYDialogHelper.showLoginDialog(context, this)
                return@setOnClickListener
            }
            showGiftListDialog()
        }
        // Builds a message of type 1 for this room with the sender's profile and score. A false
        // return from sendChatMessagePackage is reported with the same toast as empty input. In
        // every branch the input is then cleared and the buttons reset, as when focus is lost.
        tv_send.setOnClickListener {
            if (!AccountManager.hasLoginAccount()) {
                FYDialogHelper.showLoginDialog(context, this)
            } else if (inputview.getText().isNotEmpty()) {
                val growDtoBean = GrowDto(accountInfo.getGrowDtoName(), accountInfo.getGrowDtoId())
                //发送的人
                val sendUser = SendUser(
                    accountInfo.getUserId(), accountInfo.getNickName().orEmpty(),
                    accountInfo.getSex(), accountInfo.getLoginType(), growDtoBean, accountInfo.getGrow(),
                    accountInfo.getScore(), System.currentTimeMillis()
                )
                //发送的消息体
                val sendMessageBean: SendSocketChatBean = SendSocketChatBean(
                    accountInfo.getUserId(), getRoomNum(),
                    1, inputview.getText(), System.currentTimeMillis(),
                    sendUser, System.currentTimeMillis()
                )
                if (!SendMessageManager.sendChatMessagePackage(sendMessageBean)) {
                    context?.let {
                        ExtendClass.toast(it, "内容不能为空")
                    }
                }
            } else {
                if (inputview.getText().isEmpty()) {   //空消息内容
                    context?.let {
                        ExtendClass.toast(it, "内容不能为空")
                    }
                }
            }
            inputview.hideKeyboard()
            inputview.setText(null)
            iv_gift_effects.visibility = View.VISIBLE
            tv_send.visibility = View.GONE
            iv_sendgift.visibility = View.VISIBLE
        }
        // The icon shows off only when the gift-effect setting is 0, which means nothing is
        // filtered.
        if (accountInfo.getGiftEffect() == 0) {
            iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_off)
        } else {
            iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_on)
        }
        // Toggles the filter popup. The icon shows on while the popup is open; the else branch and
        // the popup's dismiss listener restore it from the saved setting.
        iv_gift_effects.setOnClickListener {
            if (!mGiftEffectPopwindow.isShowing) {
                iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_on)
                mGiftEffectPopwindow.show(iv_gift_effects)
                _reflectToQMUIPopup()
            } else {
                if (accountInfo.getGiftEffect() == 0) {
                    iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_off)
                } else {
                    iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_on)
                }
                mGiftEffectPopwindow.dismiss()
            }
        }
        layout_new_msg.setOnClickListener {
            recyclerview_chat.recyclerViewController().getRecyclerView()
                .scrollToPosition(mAdapter.data.size - 1)
        }
        // When scrolling stops at the bottom, the new-message bar is hidden because the user has
        // reached the newest rows.
        recyclerview_chat.recyclerView.addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSlideToBottom()) {
                        layout_new_msg.visibility = View.GONE
                    }
                }
            }

        })
        // Jumps to the newest message and hides the bar.
        layout_new_msg.setOnClickListener {
            recyclerview_chat.recyclerViewController().scrollToEnd()
            layout_new_msg.visibility = View.GONE
        }
        // When the keyboard closes after being shown, the buttons are restored and focus is
        // dropped; when it opens, the list scrolls to the newest message.
        AndroidKeyboardResizeTools.setOnKeyStateListener { isKeyboardShow, height ->
            if (keyboardShowing && !isKeyboardShow) {
                hideKeyBoardUI()
                inputview.getEditText().clearFocus()
            }
            keyboardShowing = isKeyboardShow
            if (isKeyboardShow) {
                recyclerview_chat.recyclerViewController().scrollToEnd()
                layout_new_msg.visibility = View.GONE
            }
        }

    }

    /**
     * Returns 0 when no activity is attached.
     */
    internal fun getAnchorId(): Long = if (getActivity() == null) 0L else (getActivity() as RoomActivity).getAnchorId()

    /**
     * 是否滑动到底部
     */
    fun isSlideToBottom(): Boolean {
        // The list is at the bottom when the visible extent plus the scroll offset reaches the
        // full range. For example, extent 800 and offset 1200 with range 2000 gives true, while
        // offset 1100 gives false. A null RecyclerView counts as not at the bottom.
        if (recyclerview_chat.recyclerView == null) return false
        if (recyclerview_chat.recyclerView.computeVerticalScrollExtent() + recyclerview_chat.recyclerView.computeVerticalScrollOffset()
            >= recyclerview_chat.recyclerView.computeVerticalScrollRange()
        )
            return true
        return false
    }


    /**
     * 添加文字数据
     */
    private fun addData(bean: SocketChatBean) {
        if (getActivity() == null) return
        // The viewer's own messages are appended after a 200 ms delay on the main handler and
        // always scroll to the end. The delayed block checks the activity again because the
        // fragment may detach in the meantime.
        if (bean.sendUid == accountInfo.getUserId()) {
            mHandler.postDelayed(
                {
                    if (getActivity() == null) return@postDelayed
                    mAdapter.addData(bean)
                    if (recyclerview_chat != null) recyclerview_chat.recyclerViewController()
                        .scrollToEnd()
                }, 200
            )
        } else {
            // Other users' messages auto-scroll only when the list is already at the bottom;
            // otherwise the new-message bar appears and the scroll position is kept.
            if (isSlideToBottom()) {  //当前列表底部
                mAdapter.addData(bean)
                if (recyclerview_chat != null) recyclerview_chat.recyclerViewController()
                    .scrollToEnd()
            } else {  //当前列表上面
                mAdapter.addData(bean)
                layout_new_msg.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        // Loads the gift catalogue into mGiftList through getGiftListSuccess; both the gift banner
        // and the gift sheet read that list.
        mPresenterImpl.getGiftList()
        // Each subscription is bound to the fragment lifecycle and delivered on the main thread,
        // so the handlers can touch views directly.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Refreshes the cached account after login, so sender info, score and filter
                // settings follow the new user.
                accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            }

        EventBus.getFlowable(ChatTextMsgSocketEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Socket events for other rooms are ignored.
                if (it.bean.roomNum == getRoomNum()) {
                    addData(it.bean)
                }
            }

        EventBus.getFlowable(ChatGitMsgSocketEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.bean.roomNum == getRoomNum()) {
                    // The gift message always joins the list. The banner is skipped when the
                    // setting is 1 or 2, the values the filter popup uses when its normal-gift row
                    // is on.
                    addData(it.bean)
                    try {
                        if (accountInfo.getGiftEffect() == 1 || accountInfo.getGiftEffect() == 2) return@subscribe
                        layout_gift.visibility = View.VISIBLE
                        val data = it.gitf  //收到的礼物
                        synchronized(this@ChatFragment) {
                            // Resetting the countdown to 4 keeps the banner for four more timer
                            // ticks after the latest gift. For example, a gift arriving at count 2
                            // sets it to 4, and the ticks then go 3, 2, 1, 0 before it hides.
                            mGiftEffectCountDownTime = 4
                        }
                        // Only a gift whose id is in the loaded catalogue updates the animated
                        // image, using the icon from the event. An unknown id leaves the previous
                        // image in place.
                        mGiftList.forEach { giftBean ->
                            if (giftBean.giftId == data.giftId) {
                                if (context != null) {
                                    val controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(data.icon)
                                        .setAutoPlayAnimations(true)
                                        .build()
                                    iv_gift_image.controller = controller
                                }
                            }

                        }
                        tv_gift_sender.text = it.bean.sendUser.nickName
                    } catch (e: Exception) {
                    }
                }

            }


        EventBus.getFlowable(ChatSystemMsgSocketEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.bean.roomNum == getRoomNum()) {
                    try {
                        // Type 1 notices show only the first time and are hidden when the setting
                        // is 1 or 3, the values used when the join row is on. Type 2 uses the same
                        // filter without the once-only rule, and every other type always shows.
                        if (it.text.noticeType == 1) {
                            //进房间
                            if (!isRevInRoomMsg && accountInfo.getGiftEffect() != 1 && accountInfo.getGiftEffect() != 3) {
                                addData(it.bean)
                            }
                            // Set even when the notice was filtered, so any later type 1 notice
                            // stays hidden.
                            isRevInRoomMsg = true
                        } else if (it.text.noticeType == 2) { //进场动画
                            if (accountInfo.getGiftEffect() != 1 && accountInfo.getGiftEffect() != 3) {
                                addData(it.bean)
                            }
                        } else {
                            addData(it.bean)
                        }
                    } catch (e: Exception) {
                    }
                }
            }

        EventBus.getFlowable(DeleteMsgSocketEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (getRoomNum() == it.bean.roomNum) {
                    try {
                        // Removes the adapter row whose msgId matches the deleted message;
                        // exceptions are swallowed.
                        mAdapter.data.forEachIndexed { index, socketChatBean ->
                            //消息删除，移除
                            if (socketChatBean.msgId == it.bean.msgId) {
                                mAdapter.remove(index)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

        EventBus.getFlowable(ErrorSocketEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Socket errors appear as a toast carrying the server's message.
                try {
                    context?.let { context ->
                        ExtendClass.toast(context, it.errorBean.errMsg)
                    }
                } catch (e: Exception) {
                }
            }
    }

    /**
     * Type 1 opens blocking for the tapped sender only under these conditions: the row is message
     * type 1, it is not the viewer's own, and the sender's user type is not 3. The viewer must
     * also be a super admin tapping someone other than the anchor, or the anchor of this room. The
     * sender is kept in luckOne while its status is fetched.
     */
    override fun onSpanClick(view: View, type: Int, position: Int) {
        if (!AccountManager.hasLoginAccount()) {
            FYDialogHelper.showLoginDialog(context, this)
            return
        }
        when (type) {
            1 -> {
                val chatBean = mAdapter.getItem(position)
                if (chatBean != null && chatBean.msgType == 1 && chatBean.sendUid != accountInfo.getUserId() && chatBean.sendUser.userType != 3
                    && (AccountManager.isSuperAdmin() && chatBean.sendUid != getAnchorId()
                            || AccountManager.isAnchor() && accountInfo.getUserId() == getAnchorId())
                ) {
                    luckOne = chatBean
                    mPresenterImpl.getChaterStatus(chatBean.sendUid, getRoomNum())
                }
            }
        }
    }

    override fun showLoading() {
        if (mLoadingDialog == null && context != null)
            mLoadingDialog = AppDialog.showLoadingView(context!!, this)
    }

    override fun closeLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    override fun showErrMsg(msg: String?) {
        context?.let {
            ExtendClass.toast(it, msg)
        }
    }

    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }


    /**
     * Status 1 shows the block message and any other value the unblock message; the info dialog is
     * closed either way.
     */
    override fun blockSuccess(status: Int) {
        context?.let {
            ExtendClass.toast(
                it,
                if (status == 1) getString(R.string.block_success) else getString(R.string.unblock_success)
            )
        }
        mBlockChaterDialog?.dismiss()
    }

    private val mGiftList = ArrayList<GiftBean>()
    /**
     * Replaces the catalogue wholesale, so a repeated load cannot duplicate gifts.
     */
    override fun getGiftListSuccess(giftList: ArrayList<GiftBean>) {
        mGiftList.clear()
        mGiftList.addAll(giftList)
    }

    override fun sentGiftSuccess(score: Int) {
        // Overwrites the score that was deducted locally when the gift was sent with the value
        // from the presenter.
        accountInfo.putScore(score)
    }

    override fun getChaterStatusSuccess(status: Int, type: Int, time: Int) {
        showChaterInfoDialog(luckOne, status, type, time)
    }

    /**
     * 是否显示键盘
     */
    fun isKeyBoardShowing(): Boolean = inputview?.isKeyboardShowing() ?: false

    /**
     * 隐藏键盘
     */
    fun hideKeyBoard() {
        // Hides the keyboard and restores the buttons only while the fragment is attached;
        // exceptions are ignored.
        try {
            if (getActivity() != null) {
                inputview?.hideKeyboard()
                hideKeyBoardUI()
            }
        } catch (e: java.lang.Exception) {
        }
    }


    fun hideKeyBoardUI() {
        try {
            iv_gift_effects.visibility = View.VISIBLE
            tv_send.visibility = View.GONE
            iv_sendgift.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
        }
    }


    /**
     * Uses the gift-effect icon's visibility as the focus flag, because the focus listener hides
     * it only while editing. Returns false if reading the view throws.
     */
    fun isInputViewHasFocus(): Boolean {
        try {
            return iv_gift_effects.visibility == View.GONE
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The filter popup is backed by one setting: 0 means no row is on, 2 the normal-gift row, 3
     * the join row, and 1 both rows together with the all row. Each row toggles its own part and
     * derives the new value; for example, normal on 3 gives 1, and normal on 1 gives 3. The all
     * row moves to 1 from any other value and back to 0 from 1.
     */
    private val mGiftEffectPopwindow: QMUIPopup by lazy {
        val popup: QMUIPopup = QMUIPopup(context, QMUIPopup.DIRECTION_BOTTOM)
        val textView: View = LayoutInflater.from(this.context).inflate(R.layout.layout_gift_effect, null)
        textView.layoutParams = RelativeLayout.LayoutParams(
            ConvertUtils.dp2px(150f),
            ConvertUtils.dp2px(141f)
        )
        val layout_block_all: RelativeLayout = textView.findViewById<View>(R.id.layout_block_all_gift_effect) as RelativeLayout
        val layout_block_normal: RelativeLayout = textView.findViewById<View>(R.id.layout_block_normal_gift_effect) as RelativeLayout
        val layout_block_join: RelativeLayout = textView.findViewById<View>(R.id.layout_block_join_room_effect) as RelativeLayout
        val iv_block_all: ImageView = textView.findViewById<View>(R.id.iv_block_all_gift_effect) as ImageView
        val iv_block_normal: ImageView = textView.findViewById<View>(R.id.iv_block_normal_gift_effect) as ImageView
        val iv_block_join: ImageView = textView.findViewById<View>(R.id.iv_block_join_room_effect) as ImageView
        layout_block_all.setOnClickListener {

            when (accountInfo.getGiftEffect()) {
                0 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_on)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                    iv_block_join.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(1)
                }
                1 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_off)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_off)
                    iv_block_join.setImageResource(R.mipmap.ic_select_off)
                    accountInfo.putGiftEffect(0)
                }
                2, 3 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_on)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                    iv_block_join.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(1)
                }
            }

        }
        layout_block_normal.setOnClickListener {
            when (accountInfo.getGiftEffect()) {
                0 -> {
                    iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(2)
                }
                1 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_off)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_off)
                    iv_block_join.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(3)
                }
                2 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_off)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_off)
                    iv_block_join.setImageResource(R.mipmap.ic_select_off)
                    accountInfo.putGiftEffect(0)
                }
                3 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_on)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                    iv_block_join.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(1)
                }
            }
        }
        layout_block_join.setOnClickListener {
            when (accountInfo.getGiftEffect()) {
                0 -> {
                    iv_block_join.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(3)
                }
                1 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_off)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                    iv_block_join.setImageResource(R.mipmap.ic_select_off)
                    accountInfo.putGiftEffect(2)
                }
                2 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_on)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                    iv_block_join.setImageResource(R.mipmap.ic_select_on)
                    accountInfo.putGiftEffect(1)
                }
                3 -> {
                    iv_block_all.setImageResource(R.mipmap.ic_select_off)
                    iv_block_normal.setImageResource(R.mipmap.ic_select_off)
                    iv_block_join.setImageResource(R.mipmap.ic_select_off)
                    accountInfo.putGiftEffect(0)
                }
            }
        }

        // The initial check marks follow the saved setting; for 0, no mark is set here.
        when (accountInfo.getGiftEffect()) {
            1 -> {
                iv_block_all.setImageResource(R.mipmap.ic_select_on)
                iv_block_normal.setImageResource(R.mipmap.ic_select_on)
                iv_block_join.setImageResource(R.mipmap.ic_select_on)
            }
            2 -> {
                iv_block_normal.setImageResource(R.mipmap.ic_select_on)
            }
            3 -> {
                iv_block_join.setImageResource(R.mipmap.ic_select_on)
            }
        }
        // On dismissal, the toolbar icon is restored from the final setting.
        popup.setOnDismissListener {
            if (accountInfo.getGiftEffect() == 0) {
                iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_off)
            } else {
                iv_gift_effects.setImageResource(R.mipmap.ic_block_gift_on)
            }
        }
        popup.setContentView(textView)
        return@lazy popup
    }

    // Hides the popup's private arrow view
    private fun _reflectToQMUIPopup() {
        try {
            var field: Field = mGiftEffectPopwindow.javaClass.getDeclaredField("mArrowDown")
            field.isAccessible = true
            var obj = field.get(mGiftEffectPopwindow)
            (obj as AppCompatImageView).visibility = View.GONE
            field.set(mGiftEffectPopwindow, obj)
        } catch (th: Throwable) {
            throw th
        }
    }

    /**
     * 屏蔽用户弹窗
     */
    private fun showChaterInfoDialog(chatBean: SocketChatBean?, status: Int, type: Int, time: Int) {
        // Any previous block dialog is closed first, so only one exists at a time.
        if (mBlockChaterDialog != null) {
            mBlockChaterDialog?.dismiss()
            mBlockChaterDialog = null
        }
        if (getContext() != null) {
            mBlockChaterDialog = AppDialog.showCustomView(
                context!!,
                R.layout.layout_chater_info,
                this,
                ChaterInfoDialogSetup(chatBean, status, time, type, this@ChatFragment)
            )
        }
    }

    /**
     * 5种屏蔽(禁言)时间
     */
    internal val mBlockTimeSelectBottomDialog: QMUIBottomSheet by lazy {
        // Needs an attached activity at first use. The clicked position, 0 to 4, follows the item
        // order from two hours to forever and is passed to BlockTimeSetupDialog.
        QMUIBottomSheet.BottomListSheetBuilder(activity!!)
            .addItem(getString(R.string.block_for_2h))
            .addItem(getString(R.string.block_for_1d))
            .addItem(getString(R.string.block_for_3d))
            .addItem(getString(R.string.block_for_30d))
            .addItem(getString(R.string.block_forever))
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                AppDialog.show(context!!, BlockTimeSetupDialog(this@ChatFragment, position))
                dialog.dismiss()
            }
            .build()
    }

    /**
     * 显示可赠送礼物
     */
    private fun showGiftListDialog() {
        // Dismisses any open sheet and builds it only once. It then refreshes the score text and
        // font, shows the sheet, and gives the adapter the current catalogue.
        mGiftListDialog?.dismiss()
        if (getContext() != null && mGiftListDialog == null) {
            mGiftListDialog = BottomSheetDialog(context!!)
            mGiftListDialog?.setContentView(R.layout.layout_room_gift)
            initGiftBottomSheetDialog(mGiftListDialog!!)
        }
        mGiftListDialog?.findViewById<TextView>(R.id.tv_integral)?.let {
            it.text = accountInfo.getScore().toString()
            it.typeface = Typeface.createFromAsset(getActivity()?.assets, "fonts/DIN_Alternate_Bold.ttf")
        }

        mGiftListDialog?.show()
        mGiftAdapter.setNewData(mGiftList)
    }

    private fun initGiftBottomSheetDialog(dialog: BottomSheetDialog) {
        dialog.setCancelable(true)
        dialog.findViewById<AppRecyclerView>(R.id.recyclerview_gift)?.let {
            it.initSingleTypeRecycleView(
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false),
                mGiftAdapter,
                false
            )
            // Tapping a gift flips its selection and clears every other gift in the adapter, so at
            // most one stays selected. The send button's style follows the tapped gift's new
            // state.
            mGiftAdapter.setOnItemClickListener { adapter, view, position ->
                mGiftAdapter.data.forEachIndexed { index, giftBean ->
                    if (index == position) {
                        giftBean.isSelect = !giftBean.isSelect
                        dialog.findViewById<TextView>(R.id.tv_gift_send)
                            ?.let {
                                if (giftBean.isSelect) {
                                    it.setBackgroundResource(R.drawable.shape_rectangle_corners_ffc71c_30)
                                    it.setTextColor(this.resources.getColor(R.color.black))
                                } else {
                                    it.setBackgroundResource(R.drawable.shape_rectangle_corners_f4f4f4_30)
                                    it.setTextColor(this.resources.getColor(R.color.ff8f8f8f))
                                }
                            }
                    } else {
                        giftBean.isSelect = false
                    }
                    mGiftAdapter.notifyItemChanged(index)
                }
            }
        }
        dialog.findViewById<TextView>(R.id.tv_integral)?.let {
            it.text = accountInfo.getScore().toString()
        }
        dialog.findViewById<TextView>(R.id.tv_gift_send)?.let {
            it.setOnClickListener {
                // A zero score is rejected outright. Otherwise each gift in mGiftList marked
                // selected is priced against the score: score 100 with price 30 sends it and
                // stores 70 locally, while price 120 gives -20 and only shows the low-balance
                // toast. The selection is cleared and the sheet closed in both cases.
                if (accountInfo.getScore() != 0) {
                    mGiftList.forEach { giftBean ->
                        if (giftBean.isSelect) {
                            val price: Int = accountInfo.getScore()
                            val js: Int = price - giftBean.price
                            if (js < 0) {
                                ExtendClass.toast(context!!, getString(R.string.coin_too_low))
                            } else {
                                mPresenterImpl.sentGift(getAnchorId(), giftBean.giftId, 1, getRoomNum())
                                accountInfo.putScore(js)
                            }
                            giftBean.isSelect = false
                        }
                    }
                    dialog.dismiss()
                } else {
                    ExtendClass.toast(context!!, getString(R.string.coin_too_low))
                }
            }
        }
    }

    /**
     * 删除二次确认弹窗
     */
    private val mDeletePopwindow: QMUIPopup by lazy {
        // A small delete menu 90 dp wide; tapping it opens a confirmation dialog that receives
        // this fragment and the popup.
        val popup: QMUIPopup = QMUIPopup(context, QMUIPopup.DIRECTION_NONE)
        val textView: TextView = TextView(context)
        textView.layoutParams = popup.generateLayoutParam(QMUIDisplayHelper.dp2px(context!!, 90), ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setLineSpacing(QMUIDisplayHelper.dp2px(context!!, 4).toFloat(), 1.0f)
        textView.setPadding(
            QMUIDisplayHelper.dp2px(context!!, 30),
            QMUIDisplayHelper.dp2px(context!!, 10),
            QMUIDisplayHelper.dp2px(context!!, 30),
            QMUIDisplayHelper.dp2px(context!!, 10)
        )
        textView.text = "删除"
        textView.setOnClickListener {
            AppDialog.show(context!!, DeletePopwindowDialogSetup(this@ChatFragment, popup))
        }
        popup.setContentView(textView)
        return@lazy popup
    }

    /**
     * Main-thread handler used for the delayed append of the viewer's own messages.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * 礼物动画倒计时
     */
    private var mGiftEffectTimer: Timer? = null
    /**
     * Ticks left before the banner hides; written by the timer thread and the gift handler under
     * the fragment's lock.
     */
    private var mGiftEffectCountDownTime = 4


    init {
        // Starts at construction, not at view creation, and ticks every second on a timer thread.
        // The hide is posted to the UI thread through GiftEffectHideTask, and the count restarts
        // at 4, so the hide task repeats every four ticks while the fragment lives.
        mGiftEffectTimer = timer(initialDelay = 0, period = 1000) {
            synchronized(this@ChatFragment) {
                mGiftEffectCountDownTime--
                if (mGiftEffectCountDownTime == 0) {
                    ThreadUtils.runOnUIThread(GiftEffectHideTask(this@ChatFragment))
                    mGiftEffectCountDownTime = 4  //重置
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops the tick thread, which would otherwise keep running after the fragment
        // is destroyed.
        mGiftEffectTimer?.cancel()
        mGiftEffectTimer = null
        super.onDestroy()
    }
}
