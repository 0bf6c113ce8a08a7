/*
 * showAccount is the one place that fills the header and badges, from AccountManager,
 * PushSysMsgManagers and imUnread. It runs from initData, each time the fragment is shown again,
 * and on every login, logout, profile-change, advise-count or IM-unread event. The event
 * subscriptions are made in initView, deliver on the main thread and end at DESTROY_VIEW, so each
 * new view subscribes again. Most rows open their page only with a login, through open.
 */
package com.business.ui.mine

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts
import com.bumptech.glide.Glide
import com.business.R
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.LoginSuccessEvent
import com.common.event.LogoutEvent
import com.common.event.UserInfoChangeEvent
import com.common.message.manage.AdviseNumEvent
import com.common.message.manage.RefreshImUnreadCountEvent
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bus_fragment_mine.*

/**
 * The Mine tab: the account (avatar, nickname, level, integral; a login entry when logged out), the unread
 * system messages, feedback replies and IM messages, and the way to each page of the account.
 */
@Route(path = Contacts.ARouter.FRAGMENT_BUS_MINE)
class MineFragment @JvmOverloads constructor(override var mLayoutId: Int = R.layout.bus_fragment_mine,
                                             override val fragmentName: String = "bus - MineFragment") : BaseFragment() {

    // The last count that RefreshImUnreadCountEvent delivered. It starts at 0, outlives view
    // recreation and is shown only while logged in.
    private var imUnread = 0

    override fun initView() {
        layout_account.setOnClickListener {
            // When logged out, the account row goes straight to the login route instead of showing
            // the login dialog that open uses.
            if (AccountManager.hasLoginAccount()) open(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS_MINE_INFO)
            else ARouter.getInstance().build("/app/login").navigation()
        }
        layout_messages.setOnClickListener { open(Contacts.ARouter.ACTIVITY_BUS_MINE_MSG) }
        layout_chats.setOnClickListener { open(Contacts.ARouter.ACTIVITY_BUS_MINE_CHAT_MSG) }
        layout_feedback.setOnClickListener { open(Contacts.ARouter.ACTIVITY_BUS_MINE_ADVISE_LIST) }
        layout_level.setOnClickListener { open(Contacts.ARouter.ACTIVITY_BUS_MINE_LEVEL) }
        layout_integral.setOnClickListener { open(Contacts.ARouter.ACTIVITY_BUS_MINE_INTEGRAL) }
        // Settings opens without the login check that the other rows go through.
        layout_settings.setOnClickListener { ARouter.getInstance().build(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS).navigation() }
        // All four events lead to the same full redraw, and their contents are ignored.
        for (event in listOf(LoginSuccessEvent::class.java, LogoutEvent::class.java, UserInfoChangeEvent::class.java, AdviseNumEvent::class.java)) {
            EventBus.getFlowable(event).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe { showAccount() }
        }
        EventBus.getFlowable(RefreshImUnreadCountEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe { imUnread = it.count; showAccount() }
    }

    override fun initData() = showAccount()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again does not rerun initData, so the account and badges are
        // refreshed here.
        if (!hidden) showAccount()
    }

    /** The pages of the account need a login: without one the login dialog shows. */
    private fun open(path: String) {
        if (AccountManager.hasLoginAccount()) ARouter.getInstance().build(path).navigation()
        else com.common.arouter.FYDialogHelper.showLoginDialog(context, this)
    }

    private fun showAccount() {
        // The synthetic view properties need a view, so nothing is drawn when there is none.
        if (view == null) return
        val loggedIn = AccountManager.hasLoginAccount()
        if (loggedIn) {
            val account = AccountManager.getLoginAccount(AccountInfo::class.java)
            text_nickname.text = account.getNickName()
            text_level.text = account.getGrowDtoName()
            text_integral.text = getString(R.string.mine_integral, account.getScore())
            Glide.with(this).load(account.getAvatar()).placeholder(R.mipmap.default_avatar).into(image_avatar)
            // The messages are refreshed only while logged in, before the two badge checks below
            // read them.
            PushSysMsgManagers.refresh()
        } else {
            text_nickname.setText(R.string.login_or_register)
            image_avatar.setImageResource(R.mipmap.default_avatar)
        }
        // When logged out, level and integral are hidden rather than cleared, so they may still
        // hold the previous account's text.
        text_level.visibility = if (loggedIn) View.VISIBLE else View.GONE
        text_integral.visibility = if (loggedIn) View.VISIBLE else View.GONE
        badge_messages.visibility = if (loggedIn && PushSysMsgManagers.isHaveUnReadMsg()) View.VISIBLE else View.GONE
        badge_feedback.visibility = if (loggedIn && PushSysMsgManagers.isHaveUnreadAdvise()) View.VISIBLE else View.GONE
        badge_chats.text = imUnread.toString()
        // Logging out hides the chat badge even when imUnread is still above 0.
        badge_chats.visibility = if (loggedIn && imUnread > 0) View.VISIBLE else View.GONE
    }
}
