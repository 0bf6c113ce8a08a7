/*
 * Shows the logged-in account's chat list in a RecyclerView through ChatsAdapter, under a toolbar
 * whose centre title reflects socket and network state. The activity registers with EventBus in
 * onCreate and unregisters in onDestroyNew. While registered, login and chat-history events reload
 * the whole list through initData, socket events re-derive the title, and friend-op events push an
 * unread count into the adapter. Header clicks route by view id to the contact screens, row clicks
 * open a private chat, and delete requests go through a confirm modal to ChatManager.deleteChat.
 */
package eim.tech.social.sdk.biz.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.event.ChatHistoryChangeEvent
import eim.tech.social.sdk.biz.ui.message.event.FriendOpNumEvent
import eim.tech.social.sdk.biz.ui.message.event.LoginAccountEvent
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import eim.tech.social.sdk.biz.ui.message.ui.PrivateChatActivity
import eim.tech.social.sdk.biz.ui.message.ui.adapter.ChatsAdapter
import eim.tech.social.sdk.biz.ui.contact.ContactApplyListActivity
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power
import com.tools.tools.NetworkUtils
import eim.tech.social.sdk.lib.tools.ScreenUtils

import kotlinx.android.synthetic.main.eim_sdk_activity_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity() {

    /**
     * Captured inside the showCenterTitle callback, so it stays null until initView has run; the
     * safe calls in refreshSocketStatus then change nothing.
     */
    private var mTitleTextView: TextView? = null

    /**
     * Built on first access, which is the adapter assignment in initView. The three callbacks get,
     * in order: a clicked header view id, the value sent as the "targetUid" extra, and the row
     * position to delete.
     */
    private val mAdapter by lazy {
        ChatsAdapter(
            R.layout.eim_sdk_layout_message_chat_list_header,
            R.layout.eim_sdk_msg_chat_history_pvt_item,
            mutableListOf(),
            {
                // Header ids other than these two are ignored.
                if (it == R.id.layout_new_friend) {
                    startActivity(Intent(this, ContactApplyListActivity::class.java))
                } else if (it == R.id.layout_contacts) {
                    startActivity(Intent(this, ContactActivity::class.java))
                }
            },
            {
                startActivity(
                    Intent(
                        this@ChatActivity,
                        PrivateChatActivity::class.java
                    ).putExtra("targetUid", it)
                )
            },
            {
                deleteChat(it)
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_chat
    }

    override fun initView() {
        // The back icon gets 12dp of left padding, converted to pixels for this screen's density.
        custom_toolbar.setBackIcon(R.drawable.eim_sdk_common_icon_back, {
            it.setPadding(ScreenUtils.dp2px(this, 12f), 0, 0, 0)
        }) {
            finish()
        }
        custom_toolbar.showCenterTitle("消息", {
            it.setTextColor(ContextCompat.getColor(this@ChatActivity, R.color.black))
            this.mTitleTextView = it
        })
        // The tap opens settings only when an account is logged in; otherwise it does nothing.
        custom_toolbar.showRightTextView("个人设置", {
            if (AccountManager.hasLoginAccount()) {
                // 进入设置界面
                startActivity(Intent(this, SettingActivity::class.java))
            }
        }) {
            it.setTextColor(
                ContextCompat.getColor(this, R.color.c1ac3cc)
            )
        }

        // Rows that arrive without layout params get full width and wrap-content height, instead
        // of wrap-content in both directions.
        app_recycler_view.layoutManager = object : LinearLayoutManager(this) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        app_recycler_view.adapter = mAdapter
    }

    override fun initData() {
        // With no logged-in account the list is left as it was, not cleared.
        if (AccountManager.hasLoginAccount()) {
            val loginAccount = AccountManager.getLoginAccount(AccountInfo::class.java)
            ChatManager.getAllChat(loginAccount.getUserId(), {
                // An empty result is swapped for a new mutable list, so both branches can leave
                // the adapter with zero rows.
                if (it.isEmpty()) {
                    mAdapter.setNewData(mutableListOf())
                } else {
                    mAdapter.setNewData(it)
                }
            }, {
                // On failure the error text is toasted and the list is emptied, so stale rows
                // don't stay on screen.
                Power.ui().showToast(it.message.toString())
                mAdapter.setNewData(mutableListOf())
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is recomputed on every resume, and then all rows are redrawn without reloading
        // any data.
        refreshSocketStatus()
        mAdapter.notifyDataSetChanged()
    }

    private fun deleteChat(position: Int) {
        // Without a logged-in account no confirm modal appears.
        if (AccountManager.hasLoginAccount()) {
            val loginAccount = AccountManager.getLoginAccount(AccountInfo::class.java)
            // The row is taken when the dialog opens, so a reload while it is open can't change
            // which chat is deleted.
            val model = mAdapter.get(position)
            Power.ui().showModal(this, "", "删除该对话并清理聊天记录？", {
                // Nothing here removes the row from the adapter; both callbacks just close the
                // loading dialog.
                val loadingDialog = Power.ui().showLoading(this)
                // The chat is chosen by the captured row's chaterId and scoped to the logged-in
                // user id.
                ChatManager.deleteChat(loginAccount.getUserId(), model.chaterId, {
                    loadingDialog?.dismiss()
                }, {
                    loadingDialog?.dismiss()
                })
            })
        }
    }

    override fun initListen() {
    }

    override fun onDestroyNew() {
        super.onDestroyNew()
        // This pairs with the register call in onCreate. Without it, EventBus would keep
        // delivering events to a destroyed activity and hold a reference to it.
        EventBus.getDefault().unregister(this)
    }

    private fun refreshSocketStatus() {
        if (AccountManager.hasLoginAccount()) {
            val loginAccount = AccountManager.getLoginAccount(AccountInfo::class.java)
            // A logged-in socket wins first. Otherwise an available network shows the connecting
            // string, and no network shows the ununited string.
            if (ReceiveMessageManager.socketIsLogin) {
                mTitleTextView?.text = "消息"
            } else {
                if (NetworkUtils.isAvailable(this)) {
                    mTitleTextView?.text = getString(R.string.eim_sdk_connecting_sign)
                } else {
                    mTitleTextView?.text = getString(R.string.eim_sdk_ununited)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets the @Subscribe methods below receive events. They run on the main
        // thread, so they can touch views directly.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginAccountEvent) {
        // A login change reloads the full list for the new account.
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatHistoryChangeEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SocketStatusChangeEvent) {
        // 刷新socket连接状态
        refreshSocketStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FriendOpNumEvent) {
        // The adapter receives the count straight from the event; the list data is left as it is.
        mAdapter.setUnreadFriendReqCount(event.count)
    }

}
