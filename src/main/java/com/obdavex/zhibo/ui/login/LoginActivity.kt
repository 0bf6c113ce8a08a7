/*
 * Signs a user in with a country code, phone number and password. Two flags, set by the field
 * callbacks, drive setLoginBtn, which enables the login button only when both are true. A click
 * hides the keyboard, validates the phone and password, stores the phone through AccountConstant
 * and asks the presenter to log in. Results come back as a toast, a redirect to registration or an
 * error message.
 */
package com.obdavex.zhibo.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.common.ExtendClass
import com.common.bean.UserInfoBean
import com.common.event.LoginSuccessEvent
import com.common.utils.UserInfoCheckUtil
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.LoginContract
import com.obdavex.zhibo.ui.login.presenter.LoginPresenterImpl
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import framework.telegram.business.AccountConstant
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login.*

/**
 * description：登录页面
 */
@Route(path = "/app/login")
class LoginActivity(override var mLayoutId: Int = R.layout.activity_login)
    : BaseActivity(), LoginContract.View {

    //内容是否输入完成
    private var mPasswordOK = false
    // True once the phone field holds any text; length and format are left to checkMobile on
    // click.
    private var mContentOK = false

    private val mLoginPresenterImpl by lazy {
        LoginPresenterImpl(this, this, lifecycle())
    }

    override fun showData(data: Any, type: Int) {}

    override fun showEmpty() {
    }

    override fun initData() {
    }

    // Only shows a toast; closing the screen after login is left to the LoginSuccessEvent
    // subscription in initView.
    override fun showLoginSuccess(userInfoBean: UserInfoBean?) {
        ExtendClass.toast(this, getString(R.string.login_success))
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }

    // Opens the registration check with the typed phone number as phoneNum, while this screen
    // stays open underneath.
    override fun noRegister(msg: String) {
        ExtendClass.toast(this, msg)
        ARouter.getInstance().build("/app/login/register_check").withString("phoneNum", eet_phone.et.text.toString()).navigation()
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.close) {
            finish()
        }

        // +86 is the starting area code until the country picker returns another one.
        text_view_country_code.text = "+86"
        text_view_country_code.setOnClickListener {
            ARouter.getInstance().build("/app/login/select_country").navigation(this, 1)
        }

        edit_pwd.initEasyEditText(true, true, false, null) {
            mPasswordOK = it.length >= 6
            setLoginBtn()
        }

        eet_phone.initEasyEditText(true, false, false, null) {
            mContentOK = !TextUtils.isEmpty(it)
            setLoginBtn()
        }

        btn_login.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The phone and country code are trimmed, so " 138 " is checked and sent as "138", but
            // the password is used exactly as typed.
            val phone = eet_phone.et.text.trim().toString()
            val countryCode = text_view_country_code.text.toString().trim()

            if (!UserInfoCheckUtil.checkMobile(this, phone, countryCode)) {
                return@setOnClickListener
            }

            if (!UserInfoCheckUtil.checkPassword(this, edit_pwd.et.text.toString())) {
                return@setOnClickListener
            }

            AccountConstant.setData(phone)

            mLoginPresenterImpl.loginByPwd(countryCode, phone, edit_pwd.et.text.toString())
        }

        tv_register.setOnClickListener {
            ARouter.getInstance().build("/app/login/register_check").navigation()
        }

        tv_forgot_pwd.setOnClickListener {
            ARouter.getInstance().build("/app/login/forgot_pwd").navigation()
        }

        setLoginBtn()

        // Any LoginSuccessEvent, whether from this login or elsewhere, finishes the screen on the
        // main thread, and the subscription ends with the activity's lifecycle.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    finish()
                }
    }

    // Both flags are required; otherwise the grey style comes back and the button is disabled.
    private fun setLoginBtn() {
        if (mPasswordOK && mContentOK) {
            btn_login.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_login.setTextColor(resources.getColor(R.color.ffb600))
            btn_login.isEnabled = true
        } else {
            btn_login.setBackgroundResource(R.drawable.shape_corners_f2f4f7_25)
            btn_login.setTextColor(resources.getColor(R.color.bcc7d4))
            btn_login.isEnabled = false
        }
    }

    // Same handling as the password reset screen: request 1 is the picker, result 0 carries
    // countryCode, and a missing extra leaves the shown code unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) { //选择国家返回的国家区号
            if (resultCode == 0) {
                val countryCode = data?.getStringExtra("countryCode")
                if (countryCode != null) text_view_country_code.text = countryCode
            }
        }
    }

}
