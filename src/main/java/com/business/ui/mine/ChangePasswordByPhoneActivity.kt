/*
 * Lets the logged-in user start a password change by proving they own the bound phone. It shows
 * the masked number, sends an SMS code of type CHANGE_PWD through the presenter and checks the
 * typed code. The new-password route opens only after the presenter calls checkCodeSucc, and it
 * receives the same code. Presenter errors appear as toasts.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.mine.presenter.ChangePhonePwdContract
import com.business.ui.mine.presenter.ChangePhonePwdPresenterImpl
import com.beldavik.Contacts
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.utils.UserInfoCheckUtil
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_change_password_by_phone.*

/**
 * 通过手机号修改登录密码
 */
@Route(path = "/bus/mine/settings/change_password_by_phone")
class ChangePasswordByPhoneActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_change_password_by_phone) :
    BaseActivity(),
    ChangePhonePwdContract.View {
    private val mAcountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }
    private val mP by lazy {
        ChangePhonePwdPresenterImpl(this, this, lifecycle())
    }

    // Read once from the login account; a null country code or phone becomes an empty string.
    private val mCountryCode by lazy {
        mAcountInfo.getCountryCode().orEmpty()
    }
    private val mPhone by lazy {
        mAcountInfo.getPhone().orEmpty()
    }

    // Holds the code from the last confirm tap, so checkCodeSucc forwards exactly what was
    // verified.
    private var mInputCode: String? = null

    override fun initView() {
        // 设置自定义Toolbar
        custom_toolbar
            .setBackIcon(R.drawable.common_icon_black_back) {
                finish()
            }

        // 设置居中标题
        custom_toolbar
            .showCenterTitle(getString(R.string.change_password))


        tv_old_phone.text = "$mCountryCode ${getPrivatePhone()}"

        // The send callback validates the stored number against its country code and returns
        // without a request if that check fails. Typed text of 4 or more characters enables
        // confirm, so "123" leaves it off and "1234" turns it on.
        eet.initEasyEditText(
            infinite = true,
            auto = false,
            isTop = true,
            countDownListener = { btn ->
                // 检测手机号码
                if (!UserInfoCheckUtil.checkMobile(this, mPhone, mCountryCode)) return@initEasyEditText

                mP.sendCode(mCountryCode, mPhone, Contacts.CodeType.CHANGE_PWD, btn)

            },
            textChange = { text ->
                changeBtn(text.length > 3)
            })
        eet.et.hint = getString(R.string.type_captcha)
        // Starts disabled because no code has been typed yet.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            // Saved before the check so the success callback sends this same code; the check uses
            // the same code type as the send request.
            mInputCode = eet.et.text.toString()
            mP.checkCode(mCountryCode, mPhone, Contacts.CodeType.CHANGE_PWD, mInputCode ?: "")
        }
    }

    private fun changeBtn(b: Boolean) {
        if (b) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        } else {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }

    override fun checkCodeSucc() {
        // 校验验证码正确，跳转输入新密码
        ARouter.getInstance().build("/bus/mine/settings/input_new_pwd")
            .withString("smsCode", mInputCode)
            .navigation()
        // Closing here means Back from the new-password screen does not return to this one.
        finish()
    }

    override fun bindPhoneSecc(countryCode: String, phone: String) {
    }

    override fun initData() {
    }

    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }

    override fun sendCodeError(msg: String) {
        ExtendClass.toast(this, msg)
    }

    override fun sendCodeSucc() {
    }

    // Keeps the first 3 characters and everything from index 9 on, with six asterisks between;
    // "12345678901" becomes "123******01".
    private fun getPrivatePhone(): String {
        val phone = mAcountInfo.getPhone().orEmpty()
        //前3位
        val left = phone.substring(0, 3)
        //第10位起到末尾
        val right = phone.substring(9, phone.length)
        return "$left******$right"
    }

    override fun updatePasswordFromSmsCodeSucc() {
    }
}
