/*
 * Shows the logged-in user's chat list by reading the account, asking the ChatsImpl presenter for
 * the chats, and taking results back through the ChatsContract.View callbacks, which fill the
 * adapter and end pull-to-refresh. EventBus events for login, chat history, friend operations and
 * socket state trigger reloads or toolbar title updates between registration in initView and
 * unregistration in onDestroy. A long press asks for confirmation before the presenter deletes a
 * chat, and the success callback removes that row by position. Tapping a row or the floating
 * button routes to the private chat or contact pages.
 */
package com.business.ui.contact

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.contact.adapter.ChatsAdapter
import com.business.ui.contact.adapter.OnItemClickListener
import com.business.ui.contact.presenter.ChatsContract
import com.business.ui.contact.presenter.ChatsImpl
import com.tools.BaseActivity
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.event.ChatHistoryChangeEvent
import eim.tech.social.sdk.biz.ui.message.event.FriendOpNumEvent
import eim.tech.social.sdk.biz.ui.message.event.LoginAccountEvent
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import eim.tech.social.sdk.lib.base.BaseApplication
import com.tools.tools.NetworkUtils
import kotlinx.android.synthetic.main.bus_activity_chat_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/bus/contact/chat_msg")
class ChatsActivity(override var mLayoutId: Int = R.layout.bus_activity_chat_list) : BaseActivity(), ChatsContract.View {

    /**
     * Built on first use, by initData or deleteChat, with this activity passed twice and the
     * activity lifecycle.
     */
    private val mChatsImpl: ChatsImpl by lazy {
        ChatsImpl(this, this, lifecycle())
    }
    /**
     * Null until a login account exists; while null, initData loads nothing and confirmed deletes
     * do nothing.
     */
    private var mAccountInfo: AccountInfo? = null
    private lateinit var mChatsAdapter: ChatsAdapter

    override fun initView() {
        EventBus.getDefault().register(this)

       customToolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        customToolbar.showCenterTitle(getString(R.string.message))
        // Must run before the adapter is built, because the adapter takes the user id at
        // construction; with no login yet it gets null.
        onAccountLogin()
        mChatsAdapter = ChatsAdapter(mAccountInfo?.userId)
        chatsRecyclerview.initSingleTypeRecycleView(LinearLayoutManager(this), mChatsAdapter, false)

        // Pull-to-refresh re-runs initData, and the spinner is stopped by getChatsSuccess or
        // showErrMsg.
        chatsRecyclerview.refreshController().setEnablePullToRefresh(true)
        chatsRecyclerview.refreshController().setOnRefreshListener {
            initData()
        }
        // Loading more is off, because getAllChat hands the whole list to getChatsSuccess in one
        // call.
        chatsRecyclerview.refreshController().setEnableLoadMore(false)
        chatsRecyclerview.emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
        mChatsAdapter.setOnItemClickListener(object : OnItemClickListener{
            // The uid from the adapter is passed on as targetUid to the private chat route.
            override fun onItemClick(uid: Long) {
                ARouter.getInstance()
                        .build("/bus/contact/private_chat")
                        .withLong("targetUid", uid)
                        .navigation()
            }

        })
        mChatsAdapter.setOnItemLongClickListener(object : ChatsAdapter.OnItemLongClickListener{
            override fun onItemLongClick(position: Int) {
                createDialog(position)
            }

        })
        floatingActionButton.setOnClickListener {
            ARouter.getInstance()
                   .build("/bus/contact/Contact")
                   .navigation()
        }
    }

    private fun onAccountLogin() {
        if (AccountManager.hasLoginAccount()) {
            mAccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
        }
    }

    /**
     * Reloads every chat for the current user, and does nothing while no account is known. It is
     * called by the refresh listener and by the login, history and friend events.
     */
    override fun initData() {
        mAccountInfo?.userId?.let {
            mChatsImpl.getAllChat(it)
        }
    }

    override fun getChatsSuccess(chats: List<ChatModel>) {
        mChatsAdapter.setNewData(chats)
        chatsRecyclerview.refreshController().refreshComplete()
    }

    /**
     * Re-reads the login account so the current user id goes to the presenter. The position is
     * passed along so deleteChatSuccess removes the same row.
     */
    private fun deleteChat(selected: Int, model: ChatModel) {
        if (mAccountInfo != null) {
            mAccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            mChatsImpl.deleteChat(selected, mAccountInfo!!.userId, model)
        }

    }

    /**
     * Removes the row at the position captured when the dialog opened.
     */
    override fun deleteChatSuccess(selected: Int) {
        mChatsAdapter.remove(selected)
    }

    private fun createDialog(selected: Int) {
        // The row is taken when the dialog opens, so a reload while it is open can't change which
        // chat is deleted.
        val model = mChatsAdapter.data[selected]
        val dialog = AlertDialog.Builder(this)
                .setMessage("删除该对话并清理聊天记录?")
                .setPositiveButton("确定") { _, _ ->
                    deleteChat(selected, model)
                }
                .setNegativeButton("取消") { di, _ ->
                    di.dismiss()
                }.create()
        dialog.show()
    }

    override fun showData(data: Any?, type: Int) {
    }

    /**
     * The message is not shown, but the refresh is ended so the spinner does not stay up after a
     * failed load.
     */
    override fun showErrMsg(msg: String?) {
        chatsRecyclerview.refreshController().refreshComplete()
    }

    override fun showEmpty() {
        chatsRecyclerview.emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-reads the account and redraws the connection title.
        refreshSocketStatus()
    }

    /**
     * Picks one of three titles: the message title when the socket is logged in, a connecting
     * title when it is not but the network is available, and a not-connected title otherwise.
     * Nothing changes while no account is logged in.
     */
    private fun refreshSocketStatus() {
        if (AccountManager.hasLoginAccount()) {
            mAccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            if (ReceiveMessageManager.socketIsLogin) {
                customToolbar.setRefreshTitle(getString(R.string.message))
            } else {
                if (NetworkUtils.isAvailable(BaseApplication.app)) {
                    customToolbar.setRefreshTitle(getString(R.string.eim_sdk_connecting_sign))
                } else {
                    customToolbar.setRefreshTitle(getString(R.string.eim_sdk_ununited))
                }
            }
        }

    }

    /**
     * Main-thread delivery lets these handlers touch views directly. A login re-reads the account
     * before reloading, so initData has a user id to use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginAccountEvent) {
        onAccountLogin()
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatHistoryChangeEvent) {
        //  [请求获取全部聊天记录]
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SocketStatusChangeEvent) {
        refreshSocketStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FriendOpNumEvent) {
        initData()
    }

    /**
     * Pairs with the register call in initView, so the bus stops delivering events to this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
