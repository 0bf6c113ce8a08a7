/*
 * Ties one conversation to the database, the send managers and EventBus. initView reads the
 * extras, builds the adapter and restores the draft; initListen wires input, menus and
 * multi-select; initData loads the contact and the history. After that, every insert, update or
 * delete event reloads the whole list with a greenDAO async query whose result is applied on the
 * UI thread. Text and voice sends first pass a per-chat rate limit kept in two caches keyed by
 * both uids, and the draft is saved on pause under a key of both uids.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.adapter.MessageAdapter
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.event.ChatCloseEvent
import eim.tech.social.sdk.biz.ui.message.event.DeleteMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateMessageEvent
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.MessagesManager
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.RecallMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import com.tools.tools.NetworkUtils
import com.tools.tools.ThreadUtils
import eim.tech.social.sdk.lib.tools.KeyboardktUtils
import eim.tech.social.sdk.lib.ui.popupmenu.OptionMenu
import eim.tech.social.sdk.lib.ui.popupmenu.PopupMenuView
import eim.tech.social.sdk.lib.ui.widget.MessageInputView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.eim_sdk_activity_private_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.greendao.query.LazyList

/**
 * The private chat with one user (extra "targetUid"; "localMsgId" jumps to a message): history from the
 * database, text, emoji, voice, pictures and videos, read receipts, the long-press menu (copy, speaker,
 * delete, recall, multi-select), and the chat settings from the toolbar.
 */
class PrivateChatActivity : BaseActivity() {

    internal var mTargetUid: Long = 0
    /**
     * Read on first use; mMineUid goes through it, so every use assumes a logged-in account.
     */
    internal val mAccountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }
    internal val mMineUid: Long
        get() = mAccountInfo.getUserId()
    internal var mLastMessageTime: Long = 0
    /**
     * Null means no list has been stored yet: onMessageDataChange then scrolls to the end, and
     * onDestroyNew closes the list because a LazyList keeps its cursor open.
     */
    internal var mDatas: LazyList<MessageModel>? = null
    internal lateinit var mMessageAdapter: MessageAdapter
    /**
     * While it is non-zero, every data change posts a jump to that message.
     */
    internal var mLocalMsgUid: Long = 0
    /**
     * onActivityResult reads this for REQUEST_CAMERA instead of the result intent's data.
     */
    internal var mCameraCacheFileUri: Uri? = null
    /**
     * Starts on the speaker; playVoiceAndChangeSetting flips it.
     */
    internal var mDefaultUseSpeaker: Boolean = true
    private var mContactModel: ContactModel? = null
    /**
     * Per-chat time in ms until which sending is refused.
     */
    private val sendForbiddenMaxTimeCache = ForbiddenMaxTimeCacheFactory()
    /**
     * Per-chat string "windowEndMillis_count" for the current 5 s window.
     */
    private val sendForbiddenMsgTimeCache = ForbiddenMsgTimeCacheFactory()

    override fun getLayoutId() = R.layout.eim_sdk_activity_private_chat

    override fun initView() {
        // Unregistered in onDestroyNew; the handlers below reload the list or redraw the title.
        EventBus.getDefault().register(this)
        mTargetUid = intent.getLongExtra("targetUid", 0L)
        mLocalMsgUid = intent.getLongExtra("localMsgId", 0L)
        custom_toolbar.setBackIcon(R.drawable.eim_sdk_common_icon_back, {}) { finish() }
        // The title shows the raw uid until the contact arrives.
        custom_toolbar.showCenterTitle(mTargetUid.toString(), {})
        custom_toolbar.showRightTextView("设置", {
            startActivity(Intent(this, ChatSettingActivity::class.java).putExtra("targetUid", mTargetUid))
        }) {}
        val layoutManager = LinearLayoutManager(this)
        recycler_view_messages.layoutManager = layoutManager
        // The 1 is the chat type, also passed to getMessageDao and matched in the ChatCloseEvent
        // handler.
        mMessageAdapter = MessageAdapter(layoutManager, WeakReference<Activity>(this), 1, mTargetUid, mDefaultUseSpeaker)
        mMessageAdapter.chaterId = mTargetUid
        recycler_view_messages.adapter = mMessageAdapter
        icon_face_page_view.setOnIconFaceListener(EmojiPopupListener(message_input_view.getInputView()!!))
        message_input_view.setAudioRecordView(audio_record_view, audio_record_view.layoutParams.height)
        // Restores the draft that onPause saved under the same key.
        Power.keyValue().getValue("${mMineUid}_${mTargetUid}_", "")?.let { message_input_view.getInputView()?.setText(it) }
    }

    override fun initListen() {
        mMessageAdapter.setOnItemChildLongClickListener { _, view, position ->
            KeyboardktUtils.hideKeyboard(message_input_view.getInputView()!!)
            // Returning true consumes the long press.
            MessageMenuAction(this, mMessageAdapter.data[position], view).invoke()
            true
        }
        message_input_view.setButtonsListener(object : MessageInputView.ButtonsListener {
            override fun onClickFace() {
                icon_face_page_view.visibility = if (icon_face_page_view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                KeyboardktUtils.hideKeyboard(message_input_view.getInputView()!!)
            }

            override fun onClickTools() {
                val menu = PopupMenuView(this@PrivateChatActivity)
                menu.menuItems.add(OptionMenu("拍照"))
                menu.menuItems.add(OptionMenu("相册"))
                menu.setOnMenuClickListener { position, _ ->
                    if (position == 0) {
                        // Option 0 takes a photo; PrepareCameraUriAction gets the capture intent
                        // and runs off the UI thread.
                        ThreadUtils.runOnIOThread(PrepareCameraUriAction(this@PrivateChatActivity, Intent(MediaStore.ACTION_IMAGE_CAPTURE)))
                    } else {
                        // Any type is requested and then narrowed to images and videos by
                        // EXTRA_MIME_TYPES; the result comes back in onActivityResult.
                        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                                .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*")), REQUEST_PICK)
                    }
                    true
                }
                menu.show(message_input_view.getAttachmentView())
            }

            override fun onClickSend(atUids: List<Long?>?, msg: String) {
                // Blank text is dropped before the rate check; the check runs before the length
                // check, so an over-long message still counts toward the limit.
                if (TextUtils.isEmpty(msg.trim()) || !checkSendFrequency()) return
                // The length is in UTF-16 units: 300 emoji outside the BMP give a length of 600
                // and are refused.
                if (msg.length > 500) {
                    Power.ui().showToast("最多500字")
                } else {
                    SendMessageManager.sendTextMessageToUser(msg, mMineUid, mTargetUid)
                }
            }

            override fun onInputVoice(uri: Uri?, recordTime: Long, highDArr: Array<Int?>) {
                if (uri == null || !checkSendFrequency()) return
                // Null amplitude entries become 0, and the record time is cut to Int.
                SendMessageManager.sendVoiceMessageToUser(recordTime.toInt(), uri.path!!,
                        IntArray(highDArr.size) { highDArr[it] ?: 0 }, mMineUid, mTargetUid)
            }

            override fun onTouchVoiceRecorder() {
                // Touching the recorder stops any voice that is playing in the list.
                mMessageAdapter.audioPlayController.stopPlayVoice()
            }

            override fun onTouchInputView() {
                icon_face_page_view.visibility = View.GONE
            }
        })
        text_view_cancel_check_msg.setOnClickListener { dismissCheckMessages() }
        image_view_delete_check_msg.setOnClickListener {
            // DeleteCheckableMessagesAction gets the checked messages as they are when the delete
            // icon is tapped.
            Power.ui().showModal(this, "", "删除选中的消息？",
                    DeleteCheckableMessagesAction(this, mMessageAdapter.getCheckableMessages()))
        }
    }

    override fun initData() {
        // The stored contact comes first; only when none exists is it fetched from the server and
        // shown through ShowUserInfoAction.
        ContactsManager.getContact(mMineUid, mTargetUid, { contact ->
            if (contact != null) showUserInfoView(contact)
            else ContactsManager.getContactFromServer(mTargetUid, ShowUserInfoAction(this), { })
        })
        loadHistory(false)
    }

    private fun loadHistory(isInsert: Boolean) {
        // The Ref carries the query result from the background query to the apply step on the UI
        // thread.
        val data = Ref.ObjectRef<LazyList<MessageModel>?>()
        // Each call queries the whole chat again; isInsert asks the apply step to scroll to the
        // end.
        DBManager.getMessageDao(mMineUid, 1, mTargetUid)
                .executeAsync(LoadMessageHistoryQuery(data), { ThreadUtils.runOnUIThread(ApplyLoadedHistory(data, this, isInsert)) })
    }

    /** 5 s may hold 20 messages of one chat; then it may send none for 12 s and says so in the chat. */
    private fun checkSendFrequency(): Boolean {
        val connectId = "${mMineUid}_$mTargetUid"
        val now = System.currentTimeMillis()
        // During a ban each attempt adds a system tip to the chat and sends nothing, and refused
        // attempts don't count toward the window.
        if (now < (sendForbiddenMaxTimeCache[connectId] ?: 0L)) {
            MessagesManager.insertSystemTipMsg(mTargetUid, getString(R.string.eim_sdk_send_messge_so_fast_tip))
            return false
        }
        val window = sendForbiddenMsgTimeCache[connectId]?.split("_")
        // With no window, or an expired one, a new 5 s window opens with this send as number 1.
        if (window == null || now >= window[0].toLong()) {
            sendForbiddenMsgTimeCache[connectId] = "${now + 5000}_1"
        } else {
            // Example: first send at t=0 sets the window end to 5000 and the count to 1; the 20th
            // send at t=3000 makes count 20 and bans until 15000, yet it still returns true and is
            // sent.
            val count = window[1].toInt() + 1
            sendForbiddenMsgTimeCache[connectId] = "${window[0]}_$count"
            if (count >= 20) sendForbiddenMaxTimeCache[connectId] = now + 12_000
        }
        return true
    }

    internal fun setAllMessageReaded() {
        // Messages are marked read first, then the chat row.
        MessagesManager.setUserMessageReaded(mMineUid, mTargetUid)
        ChatManager.setChatMessagesAllReaded(mMineUid, mTargetUid, null, null)
    }

    internal fun onMessageDataChange(messages: LazyList<MessageModel>, isInsert: Boolean) {
        // Measured before the new data, so "at the bottom" refers to the old list.
        val atEnd = !recycler_view_messages.canScrollVertically(1)
        mMessageAdapter.setNewData(messages)
        // Any insert event, including a received message, scrolls to the end even if the user had
        // scrolled up.
        if (isInsert || atEnd || mDatas == null) recycler_view_messages.scrollToPosition(mMessageAdapter.itemCount - 1)
        // post waits for the new data's layout before jumping.
        if (mLocalMsgUid != 0L) recycler_view_messages.post(JumpToLocalMsgAction(this))
    }

    internal fun deleteMsg(adapter: MessageAdapter, messages: List<MessageModel>, mineUid: Long, targetUid: Long) {
        // Rows are deleted by local id (it.id), not by msgId.
        MessagesManager.deleteToUserMessages(mineUid, targetUid, messages.map { it.id }, DeleteMsgCallback(mineUid, targetUid))
        // runOnUiThread allows calls from a background callback; multi-select ends after the
        // delete.
        runOnUiThread { if (layout_check_msg.visibility == View.VISIBLE) dismissCheckMessages() }
    }

    internal fun recallMsg(adapter: MessageAdapter, msg: MessageModel, mineUid: Long, chatType: Int, targetUid: Long) {
        // Recall uses the server msgId; RecallMsgAction also gets the message itself.
        RecallMessageManager.recallToMySelfMessage(mineUid, targetUid, listOf(msg.msgId), RecallMsgAction(mineUid, targetUid, msg.msgId, this, msg))
    }

    internal fun setCheckableMessage(msg: MessageModel) {
        KeyboardktUtils.hideKeyboard(message_input_view.getInputView()!!)
        layout_check_msg.visibility = View.VISIBLE
        message_input_view.visibility = View.GONE
        // The callback gets the checked count; the delete icon is disabled at 0.
        mMessageAdapter.setCheckable(msg) { count ->
            text_view_check_msg_title.text = count.toString()
            image_view_delete_check_msg.isEnabled = count > 0
        }
    }

    private fun dismissCheckMessages() {
        mMessageAdapter.setUnCheckable()
        layout_check_msg.visibility = View.GONE
        message_input_view.visibility = View.VISIBLE
    }

    internal fun playVoiceAndChangeSetting(msg: MessageModel) {
        // Each call flips the output and plays at once with the new one, so the setting toggles
        // between speaker and earpiece.
        mDefaultUseSpeaker = !mDefaultUseSpeaker
        mMessageAdapter.isSpeakerphoneOn = mDefaultUseSpeaker
        mMessageAdapter.audioPlayController.playVoice(msg, mDefaultUseSpeaker)
    }

    internal fun jumpToTargetMessageByMsgLocalId(msgLocalId: Long) {
        // With several rows of the same local id the last one wins; the header count turns the
        // index into an adapter position.
        val index = mMessageAdapter.data.indexOfLast { it.id == msgLocalId }
        if (index >= 0) {
            recycler_view_messages.addOnScrollListener(FlashScrollListener(null))
            recycler_view_messages.smoothScrollToPosition(index + mMessageAdapter.headerLayoutCount)
        }
    }

    internal fun showUserInfoView(contact: ContactModel) {
        mContactModel = contact
        showTitle()
    }

    private fun showTitle() {
        custom_toolbar.showCenterTitle(when {
            // While not logged in, the title shows "connecting" if a network is available, else
            // "not connected"; the name appears only after login.
            !ReceiveMessageManager.socketIsLogin && NetworkUtils.isAvailable(this) -> getString(R.string.eim_sdk_connecting_sign)
            !ReceiveMessageManager.socketIsLogin -> getString(R.string.eim_sdk_ununited)
            else -> mContactModel?.remarkName?.takeIf { it.isNotEmpty() } ?: mContactModel?.userInfo?.nickName ?: mTargetUid.toString()
        }, {})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        // A camera result uses the uri saved before capture; a pick uses the returned data, and a
        // null uri still reaches the send action.
        val uri = if (requestCode == REQUEST_CAMERA) mCameraCacheFileUri else data?.data
        val isVideo = uri != null && contentResolver.getType(uri)?.startsWith("video") == true
        ThreadUtils.runOnIOThread(if (isVideo) SendVideoMessageAction(uri, this, mMineUid, mTargetUid)
                                  else SendImageMessageAction(uri, this, mMineUid, mTargetUid))
    }

    override fun onBackPressed() {
        when {
            // Back first leaves multi-select, then closes the emoji panel, and only then leaves
            // the screen.
            layout_check_msg.visibility == View.VISIBLE -> dismissCheckMessages()
            icon_face_page_view.visibility == View.VISIBLE -> icon_face_page_view.visibility = View.GONE
            else -> super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: InsertMessageEvent) = loadHistory(true)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateMessageEvent) = loadHistory(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteMessageEvent) = loadHistory(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SocketStatusChangeEvent) = showTitle()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatCloseEvent) {
        // Closes only for a private chat (type 1) with this user.
        if (event.chatType == 1 && event.targetId == mTargetUid) finish()
    }

    override fun onPause() {
        super.onPause()
        mMessageAdapter.audioPlayController.stopPlayVoice()
        // Saves the draft under the key that initView reads; an empty input replaces an older
        // draft.
        Power.keyValue().putValue("${mMineUid}_${mTargetUid}_", message_input_view.getInputView()?.text.toString())
    }

    override fun onDestroyNew() {
        super.onDestroyNew()
        EventBus.getDefault().unregister(this)
        // Releases the cursor held by the last stored list.
        mDatas?.close()
    }

    private companion object {
        /**
         * Request codes matched in onActivityResult.
         */
        const val REQUEST_CAMERA = 4101
        const val REQUEST_PICK = 4102
    }
}
