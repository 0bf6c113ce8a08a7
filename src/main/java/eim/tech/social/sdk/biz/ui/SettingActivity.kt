/*
 * Personal settings screen showing the account avatar and nickname, a link to web login, and a
 * checkbox for a verify flag stored inside the account's integer privacy value. All methods share
 * one lazily loaded AccountInfo. initData sets the checkbox from the stored privacy bits. A user
 * tap writes the new privacy value locally and posts it to /user/updateInfo. If the request fails,
 * both the stored value and the checkbox are rolled back.
 */
package eim.tech.social.sdk.biz.ui

import android.content.Intent
import android.view.View
import android.widget.CheckBox

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import com.tools.http.tools.BitUtils
import com.tools.http.Helper
import eim.tech.social.sdk.lib.tools.ScreenUtils
import eim.tech.social.sdk.lib.ui.widget.AppImageView
import eim.tech.social.sdk.lib.ui.widget.AppTextView
import com.ui.widget.toolsbar.CustomToolbar

import org.json.JSONObject

class SettingActivity : BaseActivity() {

    /**
     * Loaded on first use from either initListen's checkbox callback or initData, then reused for
     * both reads and writes of privacy.
     */
    private val mAccountInfo: AccountInfo by lazy {
        AccountManager.getLoginAccount(
            AccountInfo::class.java
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_setting
    }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(
            R.drawable.eim_sdk_common_icon_back, { imageView ->
                imageView.setPadding(ScreenUtils.dp2px(this@SettingActivity, 12f), 0, 0, 0)
            }
        ) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle("个人设置", {
            it.setTextColor(
                ContextCompat.getColor(this@SettingActivity, R.color.black)
            )
        })

    }

    override fun initListen() {
        findViewById<View>(R.id.text_view_web_login).setOnClickListener { startActivity(Intent(this, WebLoginActivity::class.java)) }
        val checkSetVerify = findViewById<CheckBox>(R.id.check_box_set_verify)
        checkSetVerify?.setOnCheckedChangeListener { button, z ->
            // Only react to user taps, not to programmatic setChecked
            if (button.isPressed) {
                val oldPrivacy = mAccountInfo.getPrivacy()
                // Passes the same 3 and 7 that initData uses to read the checkbox state, so the
                // written value matches the position being displayed.
                val updatePrivacy = BitUtils.setBitValue(oldPrivacy, 3, 7, z)
                // The local value is stored before the request is sent; the failure callback
                // restores the previous value and checkbox state.
                mAccountInfo.putPrivacy(updatePrivacy)
                val paramsData = JSONObject().apply {
                    put("privacy", updatePrivacy)
                }
                // The body holds only the privacy field, and the client info string from
                // EIMSDKManager goes in the third argument.
                Power.network().post(
                    Constant.Config.BIZ_HOST,
                    "/user/updateInfo",
                    EIMSDKManager.getClientInfoJsonStr(),
                    paramsData.toString(),
                    {
                        Power.ui().showToast("设置成功")
                    },
                    {
                        mAccountInfo.putPrivacy(oldPrivacy)
                        // Setting isChecked here fires the listener again. Because the revert runs
                        // later through post, it relies on isPressed being false by then, so no
                        // second request is sent.
                        button.post { button.isChecked = !z }
                        Power.ui().showToast("设置失败")
                    })
            }
        }

    }


    /**
     * The checkbox is set programmatically here, and the listener's isPressed check keeps this
     * from triggering a network update.
     */
    override fun initData() {
        // The placeholder shows while loading or when the avatar cannot be loaded. The 8 dp corner
        // radius is converted to pixels using the image view's context.
        Glide.with(this).load(mAccountInfo.getAvatar())
            .placeholder(R.drawable.eim_sdk_icon_default_avatar_big).transform(
                RoundedCorners(
                    ScreenUtils.dp2px(findViewById<AppImageView>(R.id.image_view_icon).context, 8f)
                )
            )
            .into(findViewById<AppImageView>(R.id.image_view_icon))


        findViewById<AppTextView>(R.id.text_view_nickname).text = mAccountInfo.getNickName()

        // The verify setting is bit 7 of byte 3 of the privacy value
        findViewById<CheckBox>(R.id.check_box_set_verify).isChecked =
            BitUtils.checkBitValue(Helper.int2Bytes(mAccountInfo.getPrivacy())[3], 7)
    }

}
