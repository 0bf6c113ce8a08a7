/*
 * Shows one contact's profile for the uid passed in the launching intent, then offers either an
 * add-friend request or a private chat. initData fetches the contact from the server behind a
 * loading dialog. On success it fills in the avatar and name and uses isFriend to decide which of
 * the two action buttons is visible; on failure it shows the error message. Both button listeners
 * set in initListen read the same lazily resolved targetUid, and the add-friend path also reads
 * the logged-in account to build its default greeting.
 */
package eim.tech.social.sdk.biz.ui.contact

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.ui.PrivateChatActivity
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.tools.tools.ThreadUtils
import eim.tech.social.sdk.lib.ui.widget.AppImageView
import com.ui.widget.toolsbar.CustomToolbar

class ContactDetailActivity : BaseActivity() {

    /**
     * Read once, on first access, from the "targetUid" extra; a caller that omits it yields 0, and
     * that 0 is then passed unchanged to the server calls and to the chat screen.
     */
    internal val targetUid: Long by lazy { intent.getLongExtra("targetUid", 0) }

    /**
     * Resolved lazily, so the login account is looked up only when the add-friend modal is first
     * built.
     */
    private val mAccountInfo: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_contact_detail
    }

    override fun initView() {
        findViewById<CustomToolbar>(eim.tech.social.sdk.R.id.custom_toolbar).setBackIcon(
            R.drawable.eim_sdk_common_icon_back,
            {
                // Insets the back icon 12dp from the left edge; tapping it just finishes this
                // screen.
                it.setPadding(ScreenUtils.dp2px(this, 12f), 0, 0, 0)
            },
            {
                this.finish()
            })
        findViewById<CustomToolbar>(eim.tech.social.sdk.R.id.custom_toolbar).showCenterTitle(
            "详情"
        ) {
            it.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    override fun initListen() {
        findViewById<Button>(R.id.btn_add_friend).setOnClickListener {
            // The modal is prefilled with a greeting built from the current user's nickname. Its
            // confirm callback passes whatever text the user leaves in it to updateContactRelation
            // for targetUid, and only the success callback gives any feedback.
            Power.ui().showInputModal(
                this,
                "添加好友",
                "我是${mAccountInfo.getNickName()}",
                { toast ->
                    ContactsManager.updateContactRelation(
                        targetUid,
                        1,
                        1,
                        toast, {
                            // Posting to the UI thread lets the toast show no matter which thread
                            // ContactsManager invokes the callback on.
                            ThreadUtils.runOnUIThread {
                                Toast.makeText(
                                    this,
                                    "已发送添加好友的请求",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                })
        }
        findViewById<Button>(R.id.btn_send_msg).setOnClickListener {
            //去聊天
            startActivity(Intent(this, PrivateChatActivity::class.java).putExtra("targetUid", targetUid))
        }
    }

    override fun initData() {
        // The returned dialog may be null, so both callbacks dismiss it with a safe call before
        // doing anything else.
        val dialog = Power.ui().showLoading(this)
        ContactsManager.getContactFromServer(targetUid, {
            dialog?.dismiss()
            // The avatar is drawn with corners rounded by 8dp converted to pixels, with the large
            // default avatar shown as the placeholder while it loads.
            Glide.with(this)
                .load(it.userInfo.icon)
                .placeholder(R.drawable.eim_sdk_icon_default_avatar_big)
                .transform(RoundedCorners(ScreenUtils.dp2px(findViewById<AppImageView>(R.id.image_icon_view).context, 8f)))
                .into(findViewById<AppImageView>(R.id.image_icon_view))
            findViewById<TextView>(R.id.txt_name_view).text = it.userInfo.nickName
            // The signature field is always cleared here rather than filled from the response.
            findViewById<TextView>(R.id.txt_sign_view).text = ""
            // Exactly one action button stays visible: an isFriend of 1 shows only the chat
            // button, and any other value shows only the add-friend button.
            if (it.isFriend == 1) {
                // 显示发起聊天
                findViewById<Button>(R.id.btn_add_friend).visibility = View.GONE
                findViewById<Button>(R.id.btn_send_msg).visibility = View.VISIBLE
            } else {
                // 显示添加好友
                findViewById<Button>(R.id.btn_add_friend).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_send_msg).visibility = View.GONE
            }
        }, {
            dialog?.dismiss()
            // On failure the exception's localized message is shown as a toast once the dialog is
            // gone.
            Power.ui().showToast(it.localizedMessage)
        })
    }

}
