/*
 * Collects a country code, phone number, SMS code and password for sign-up, and keeps the register
 * button enabled only while three input flags all hold. Tapping register re-validates the input
 * and hands it to the presenter for a server-side check. The presenter answers through the view
 * callbacks below. On success every entered value is forwarded to the complete-info screen. A
 * country picker returns its code through onActivityResult, and any LoginSuccessEvent closes this
 * screen.
 */
package com.obdavex.zhibo.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.common.ExtendClass
import com.common.event.LoginSuccessEvent
import com.common.utils.UserInfoCheckUtil
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.RegisterCheckContract
import com.obdavex.zhibo.ui.login.presenter.RegisterCheckPresenterImpl
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.StatusBarUtil
import com.ui.widget.AppDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_register.*

@Route(path = "/app/login/register_check")
class RegisterCheckActivity @JvmOverloads constructor(override var mLayoutId: Int = R.layout.activity_register) : BaseActivity(), RegisterCheckContract.View {

    //密码是否合理
    private var mPasswordOK = false

    //手机号是否合理
    private var mPhoneOK = false

    //验证码合理
    private var mSmsOK = false

    // Built lazily on first use, which is when a code is requested or register is tapped. It
    // receives this activity as both context and view, plus its lifecycle.
    private val mPresenterImpl by lazy {
        RegisterCheckPresenterImpl(this, this, this.lifecycle())
    }

    // Missing extra becomes an empty string, so the prefill step in initView is skipped.
    private val mDefaultPhoneNum by lazy {
        intent.getStringExtra("phoneNum") ?: ""
    }

    override fun initView() {
        StatusBarUtil.justMDarkMode(this, true)
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        custom_toolbar.showRightTextView(resources.getString(R.string.login), {
            finish()
        })
        text_view_country_code.text = "+86"
        text_view_country_code.setOnClickListener {
            ARouter.getInstance().build("/app/login/select_country").navigation(this, 1)
        }

        // The first lambda runs when a code is requested. It validates the phone against the
        // current country code, and returns without calling the presenter if the check fails. The
        // second lambda runs on text change.
        edit_smsCode.initEasyEditText(true, false, true, {

            if (!UserInfoCheckUtil.checkMobile(this, eet_phone.et.text.toString(), text_view_country_code.text.toString()))
                return@initEasyEditText


            mPresenterImpl.getSmsCode(text_view_country_code.text.toString(), eet_phone.et.text.toString(), it)

        }, {
            // Only length is checked, e.g. "123" leaves the flag false and "1234" sets it.
            mSmsOK = it.length >= 4
            setLoginBtn()
        })

        edit_pwd.initEasyEditText( true, true, false, null, {
            // Six characters minimum here; the full password rule is only applied on tap by
            // checkPassword.
            mPasswordOK = it.length >= 6
            setLoginBtn()
        })

        // 初始化电话号码编辑框
        eet_phone.initEasyEditText( true, false, false, null, {
            // Only emptiness is checked here; the number's format is checked by checkMobile when a
            // code is requested or register is tapped.
            mPhoneOK = !TextUtils.isEmpty (it)
            setLoginBtn()
        })

        // The flags only enable the button; these checks re-validate the trimmed phone and the
        // password, and stop with no request if either fails.
        btn_register.setOnClickListener {
            val code = text_view_country_code.text.toString()
            val phone = eet_phone.et.text.trim().toString()


            if (!UserInfoCheckUtil.checkMobile(this, phone, code))
                return@setOnClickListener

            if (!UserInfoCheckUtil.checkPassword(this, edit_pwd.et.text.toString()))
                return@setOnClickListener


            mPresenterImpl.registerCheck(
                    code,
                    phone,
                    edit_smsCode.et.text.toString(),
                    edit_pwd.et.text.toString()
            )
        }

        // Runs once so the button starts disabled before anything is typed.
        setLoginBtn()
        // A passed-in number is prefilled and focus moves straight to the SMS field.
        if (!TextUtils.isEmpty(mDefaultPhoneNum)) {
            eet_phone.et.setText(mDefaultPhoneNum)
            edit_smsCode.requestFocus()
        }

        // Bound to the lifecycle so the subscription ends with the activity; a login success
        // anywhere closes this screen.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this as LifecycleOwner).observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        }

    }

    override fun initData() {

    }

    override fun showGetSmsCodeSuccess() {
        ExtendClass.toast(this, getString(R.string.get_sms_code_success))
    }

    override fun showData(data: Any?, type: Int) {}


    // Values are read from the fields at the moment the success arrives, not at the moment of the
    // tap.
    override fun showRegisterCheckSuccess() {
        ARouter.getInstance().build("/app/login/complete_info")
                .withString("smsCode", edit_smsCode.et.text.toString())
                .withString("password", edit_pwd.et.text.toString())
                .withString("phone", eet_phone.et.text.toString())
                .withString("countryCode", text_view_country_code.text.toString())
                .navigation()
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }

    override fun showEmpty() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the country picker, and resultCode 0 is RESULT_CANCELED, which
        // SelectCountryActivity sets on every exit. A missing extra keeps the current code, "+86"
        // by default.
        if (requestCode == 1 && resultCode == 0)
            data?.getStringExtra("countryCode")?.let { text_view_country_code.text = it }
    }

    private fun setLoginBtn() {
        // All three flags must be true.
        if (mPasswordOK && mPhoneOK && mSmsOK) {
            btn_register.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_register.setTextColor(resources.getColor(R.color.ffb600))
            btn_register.isEnabled = true
        } else {
            btn_register.setBackgroundResource(R.drawable.shape_corners_f2f4f7_25)
            btn_register.setTextColor(resources.getColor(R.color.bcc7d4))
            btn_register.isEnabled = false
        }
    }

    override fun showAlreadyReg(msg: String){
        // The dialog only dismisses, so the user stays here to change the input.
        AppDialog.show(this, this) {
            message(text = msg)
            positiveButton(text = getString(R.string.comfirm)) { dismiss() }
        }
    }

}
