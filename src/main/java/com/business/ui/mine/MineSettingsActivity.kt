/*
 * Builds the settings screen from switch rows and clickable rows. The notification switch mirrors
 * the system notification permission, which is re-read in onRestart and after its dialog closes.
 * The live-start and competition-start reminder rows are shown only while that permission is on.
 * The push, live-start and competition-start flags are saved through the presenter, while the
 * small-window and background-play flags go straight to the account's privacy data. The presenter
 * and the account are created lazily and shared by every handler.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View

import com.afollestad.materialdialogs.callbacks.onDismiss
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.UpdateHelper
import com.business.ui.mine.presenter.MineSettingContract
import com.business.ui.mine.presenter.MineSettingPresenterImpl
import com.common.PrivacyUtil
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.tools.BaseActivity
import com.tools.tools.NotificationUtils
import com.ui.widget.AppDialog
import com.ui.widget.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.bus_activity_mine_settings.*

/***
 * 设置页面（个人中心 -> 设置）
 */
@Route(path = "/bus/mine/settings")
class MineSettingsActivity(
    override var mLayoutId: Int = R.layout.bus_activity_mine_settings
) : BaseActivity(), MineSettingContract.View {

    // Built on first use, with this activity passed as both arguments and the activity lifecycle
    // passed as the third.
    private val mPresenterImpl: MineSettingPresenterImpl by lazy {
        MineSettingPresenterImpl(this, this, lifecycle())
    }
    // Looked up once, on first access, so every switch reads and writes the privacy flags of this
    // same account object.
    private val mAccount by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }

    // These view callbacks are left empty, so the presenter's results and errors cause no visible
    // change on this screen.
    override fun showErrMsg(msg: String?) {
    }

    override fun showEmpty() {
    }

    override fun showData(data: Any?, flag: Int) {
    }

    override fun savePerfectInfoSucc(privacy: Int) {
    }

    // Re-reads the permission when the user comes back, for example from the system window opened
    // by the notification dialog.
    override fun onRestart() {
        super.onRestart()
        showNoticeSetting()
    }

    // Called from initView, onRestart and the dialog's dismiss, and each call binds the
    // notification row again.
    private fun showNoticeSetting(){
        val openManager = NotificationUtils.notificationSwitchOn(this)
        if (openManager){
            sbv_live_start_msg.visibility = View.VISIBLE
            sbv_competition_start_msg.visibility = View.VISIBLE
        }else{
            sbv_live_start_msg.visibility = View.GONE
            sbv_competition_start_msg.visibility = View.GONE
        }

        // Saves only when the stored flag differs from the system state. For example, a stored
        // true with notifications turned off saves false.
        if (openManager != PrivacyUtil.getPushMsg(mAccount)) {
            mPresenterImpl.savePerfectInfo(PrivacyUtil.privacyPushMsg(mAccount, openManager))
        }


        /**
         * 通知
         */
        sbv_push_msg.setData(getString(R.string.notification), openManager, { v ->

            val title =  getString(if (!v) R.string.close else R.string.open) + getString(R.string.inform)
            // Both the text and the button label depend on v, the state the user just toggled to.
            val content = getString(if (!v) R.string.close else R.string.open2) +
                    getString(R.string.system_notification_permission_sign) +
                    if (!v) getString(R.string.message_notifications_will_be_missed) else getString(R.string.not_missing_any_notifications)
            val ok = getString(if (!v) R.string.to_set_up else R.string.Immediately_jump)

            // Toggling the switch does not change the permission. The positive button opens the
            // system window, and the dismiss handler re-reads the real state so the switch can
            // fall back to it.
            AppDialog.show(this, this,{
                title(text = title)
                message(text = content)
                positiveButton (text = ok) {
                    NotificationUtils.showNotificationWindow(this@MineSettingsActivity)
                }
                onDismiss {
                    showNoticeSetting()
                }
            })

        })
    }


    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.setting))


        /**
         * 账号管理
         */
        layout_account.setOnClickListener {
            // Account management needs a logged-in account. Without one, a login dialog is shown
            // instead of navigating.
            if (AccountManager.hasLoginAccount()) {
                ARouter.getInstance().build("/bus/mine/settings/account_and_binding").navigation()
            } else {
                FYDialogHelper.showLoginDialog(this,this)
            }
        }

        /**
         * 关于
         */
        layout_about.setOnClickListener {
            ARouter.getInstance().build("/bus/mine/settings/about").navigation()
        }

        /**
         * 通知
         */
        showNoticeSetting()


        // This value is captured once here, so the reminder handlers keep using it until initView
        // runs again, even if the user logs in on this screen.
        val isLogin = AccountManager.hasLoginAccount()

        /**
         * 开始直播提醒
         */
        sbv_live_start_msg.setData(getString(R.string.started_to_remind),PrivacyUtil.getLiveStartMsg(mAccount) && isLogin,onChange = {
            if (isLogin){
                mPresenterImpl.savePerfectInfo(PrivacyUtil.privacyLiveStartMsg(mAccount, it))
            }else{
                FYDialogHelper.showLoginDialog(this,this)
                // Reverts the switch to off, because a logged-out user cannot save this reminder.
                sbv_live_start_msg.findViewById<SwitchButton>(R.id.switch_button).setChecked(false,false)
            }
        })

        /**
         * 赛事开始提醒
         */
        sbv_competition_start_msg.setData(getString(R.string.remind_the_start),PrivacyUtil.getCompetitionStartMsg(mAccount) && isLogin,onChange = {
            if (isLogin){
                mPresenterImpl.savePerfectInfo(PrivacyUtil.privacyCompetitionStartMsg(mAccount, it))
            }else{
                FYDialogHelper.showLoginDialog(this,this)
                sbv_competition_start_msg.findViewById<SwitchButton>(R.id.switch_button).setChecked(false,false)
            }
        })

        /**
         * 观看视频时允许小窗播放
         */
        sbv_small_windows.setData(getString(R.string.small_window_to_play),PrivacyUtil.getSmallWindows(mAccount),onChange = {
            mAccount.putPrivacy(PrivacyUtil.privacySmallWindows(mAccount,it))
        })

        /**
         * 观看视频时允许后台播放
         */
        sbv_background_play.setData(getString(R.string.background_to_play),PrivacyUtil.getBackgroundPlay(mAccount),onChange = {
            mAccount.putPrivacy(PrivacyUtil.privacyBackgroundPlay(mAccount,it))
        })

        /**
         * 检查版本更新
         */
        layout_update.setOnClickListener {
            // A new helper is created on every tap, tied to this activity's lifecycle.
            UpdateHelper(this, this, lifecycle()).checkUpdate()
        }

        /**
         * 版本号
         */
        tv_version.text = packageManager.getPackageInfo(packageName, 0).versionName
    }

    // Nothing is loaded here, because all of the screen's state is set in initView.
    override fun initData() {}
}
