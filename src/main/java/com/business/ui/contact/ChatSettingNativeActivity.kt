/*
 * Settings screen for a chat with one other user, reached through the ARouter path
 * "/bus/contact/ChatSetting". initView reads the target uid from the intent and wires the controls
 * to ChatSettingIml. initData asks the presenter for the chat model, and showUI fills in the
 * avatar, name and the pin and do-not-disturb switches. mTargetUid is set in initView and used by
 * initData and every listener, so initData must run after initView or it sends 0.
 */
package com.business.ui.contact

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.business.R
import com.business.ui.contact.presenter.ChatSettingContact
import com.business.ui.contact.presenter.ChatSettingIml
import com.tools.BaseActivity
import com.tools.BaseApp
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.event.FriendOpNumEvent
import eim.tech.social.sdk.lib.base.module.UIModule
import eim.tech.social.sdk.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.bus_activity_chat_setting.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/bus/contact/ChatSetting")
class ChatSettingNativeActivity(override var mLayoutId: Int = R.layout.bus_activity_chat_setting) : BaseActivity(), ChatSettingContact.View {

    /**
     * Read lazily, on first use by initData or a click, and then reused for every presenter call.
     */
    private val accountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    /**
     * lifecycle() is handed to the presenter so its requests can be tied to this activity.
     */
    private val mPresenter by lazy { ChatSettingIml(this, this, lifecycle()) }

    private var mTargetUid: Long = 0

    override fun initView() {
        customToolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        customToolbar.showCenterTitle(getString(R.string.chat_setting))

        // Falls back to 0 when the caller passes no "targetUid".
        mTargetUid = intent.getLongExtra("targetUid", 0)

        layout_clear_msg.setOnClickListener {
            mPresenter.clearChat(accountInfo.userId, mTargetUid)
        }

        // 置顶回调
        check_box_set_top.setOnCheckedChangeListener { buttonView, isChecked ->
            mPresenter.updateChatTop(isChecked, accountInfo.userId, mTargetUid)
        }

        // 免打扰回调
        check_box_set_disturb.setOnCheckedChangeListener { buttonView, isChecked ->
            mPresenter.updateChatDisturb(isChecked, accountInfo.userId, mTargetUid)
        }

    }

    override fun initData() {
        mPresenter.getChatModel(accountInfo.userId, mTargetUid)
    }

    override fun showData(data: Any, type: Int) {

    }

    override fun showUI(chatModel: ChatModel) {
        Glide.with(this).load(chatModel.chaterInfo.icon)
            .placeholder(R.drawable.eim_sdk_icon_default_avatar_big)
            .transform(RoundedCorners(ScreenUtils.dp2px(this, 8f)))
            .into(image_view_icon)

        text_view_nickname.text = chatModel.chaterInfo.name
        // Setting isChecked here fires the listeners from initView when the value changes, so the
        // presenter also gets update calls carrying the loaded values.
        check_box_set_top.isChecked = chatModel.isTop
        check_box_set_disturb.isChecked = chatModel.isDisturb

    }

    override fun showEmpty() {

    }

    override fun updatedChatTop(isTop: Boolean) {
        // Posts the same FriendOpNumEvent(1) whether the chat was pinned or unpinned.
        EventBus.getDefault().post(FriendOpNumEvent(1))
    }

    override fun cleanedChat() {
        UIModule(BaseApp.application).showToast("清理完成")
    }

    override fun showErrMsg(msg: String?) {
        UIModule(BaseApp.application).showToast(msg!!)
    }

}
