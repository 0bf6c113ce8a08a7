/*
 * Screen that shows one conversation's settings, identified by the target uid passed in the
 * intent. It loads the chat record, creating it first if missing, then fills in avatar, nickname
 * and the pinned and do-not-disturb switches. Tapping those switches, or the clear-history row,
 * sends the change to ChatManager under the logged-in user's id.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ScreenUtils
import eim.tech.social.sdk.lib.ui.widget.AppImageView
import eim.tech.social.sdk.lib.ui.widget.AppTextView
import com.ui.widget.toolsbar.CustomToolbar
import android.widget.CheckBox
import android.widget.LinearLayout

class ChatSettingActivity: BaseActivity() {

    private val mTargetUid by lazy {
        // Falls back to 0 when the caller passed no targetUid extra.
        intent.getLongExtra("targetUid", 0L)
    }
    
    private val mAccountInfo by lazy {
        // Its user id is passed to every ChatManager call on this screen.
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_msg_chat_setting
    }

    override fun initView() {
        // Adds 12 dp of left padding to the back icon. The trailing lambda closes the screen.
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(
            R.drawable.eim_sdk_common_icon_back,
                { it.setPadding(ScreenUtils.dp2px(this, 12f), 0, 0, 0) }
        ) {
            finish()
        }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle("聊天设置") {
            it.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    override fun initListen() {
        findViewById<LinearLayout>(R.id.layout_clear_msg).setOnClickListener {
            // showLoading may return null, so each dismiss uses a safe call. The dialog is closed
            // on both success and failure.
            val loadingDialog = Power.ui().showLoading(this)
            ChatManager.clearChat(mAccountInfo.getUserId(), mTargetUid, {
                loadingDialog?.dismiss()
                Power.ui().showToast("清理完成")
            }, {
                loadingDialog?.dismiss()
            })
        }
        findViewById<CheckBox>(R.id.check_box_set_top)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                ChatManager.updateChatTopSetting(mAccountInfo.getUserId(), mTargetUid, isChecked)
            }
        }
        findViewById<CheckBox>(R.id.check_box_set_disturb)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                ChatManager.updateChatDisturbSetting(mAccountInfo.getUserId(), mTargetUid, isChecked)
            }
        }
    }

    override fun initData() {
        val loadingDialog = Power.ui().showLoading(this)
        // If the chat exists, it is shown at once. Otherwise checkChatHistoryIsCreated creates it
        // and passes the result to showUI. If the load fails, the screen closes.
        ChatManager.getChat(mAccountInfo.getUserId(), mTargetUid, { chatModel ->
            if (chatModel != null) {
                loadingDialog?.dismiss()
                showUI(chatModel)
                // Returning here skips the creation path below.
                return@getChat
            }
            // 会话不存在时先创建
            ChatManager.checkChatHistoryIsCreated(
                mAccountInfo.getUserId(), mTargetUid
            ) { chatModel1 ->
                loadingDialog?.dismiss()
                showUI(chatModel1)
            }
        }, {
            loadingDialog?.dismiss()
            finish()
        })
    }

    private fun showUI(chatModel: ChatModel) {
            Glide.with(this)
                .load(chatModel.chaterInfo?.icon)
                .placeholder(R.drawable.eim_sdk_icon_default_avatar_big)
                .transform(
                    RoundedCorners(
                        ScreenUtils.dp2px(findViewById<AppImageView>(R.id.image_view_icon).context, 8f)
                    )
                )
                .into(findViewById<AppImageView>(R.id.image_view_icon))
            findViewById<AppTextView>(R.id.text_view_nickname).text = chatModel.chaterInfo?.name
            // A null isTop or isDisturb shows the switch as off.
            findViewById<CheckBox>(R.id.check_box_set_top).isChecked = chatModel.isTop ?: false
            findViewById<CheckBox>(R.id.check_box_set_disturb).isChecked = chatModel.isDisturb ?: false
    }
}
