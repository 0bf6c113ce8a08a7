/*
 * Lets a user reset a forgotten login password with a phone number, an SMS code and a new
 * password. Three input flags, each set by its field's text callback, decide through changeBtn
 * whether the confirm button is styled as active and enabled. A code request must pass checkMobile
 * before it reaches the presenter. Confirming must pass checkPassword, and then the area code,
 * phone, code and password are sent. The area code comes from a country picker opened for a
 * result, and the presenter answers through showChangePwdSuccess or showErrMsg.
 */
package com.obdavex.zhibo.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts
import com.common.ExtendClass
import com.common.utils.UserInfoCheckUtil
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.ForgetPwdContract
import com.obdavex.zhibo.ui.login.presenter.ForgetPwdPresenterImpl
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.activity_forget_password.*

/**
 * 重设登录密码
 */
@Route(path = "/app/login/forgot_pwd")
class ForgetPasswordActivity(override var mLayoutId: Int = R.layout.activity_forget_password)
    : BaseActivity(), ForgetPwdContract.View {

    // Each flag covers one field, and all three must be true for changeBtn to enable confirm.
    private var isSmsCodeOk = false
    private var isPhoneOk = false
    private var isPwdOk = false

    // Built on first use, with this activity as both view and context, plus its lifecycle stream.
    private val mP by lazy {
        ForgetPwdPresenterImpl(this, this, lifecycle())
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }

        tv_area_code.setOnClickListener {
            ARouter.getInstance().build("/app/login/select_country").navigation(this, 1)
        }

        eet_phone.initEasyEditText(true, false, false, null) {
            // Only a number is needed here. Its length, format and area code are checked by
            // checkMobile when a code is requested.
            isPhoneOk = it.isNotEmpty()
            changeBtn()
        }

        // The first callback runs when a code is requested, and the value it receives is passed on
        // unchanged as the last argument of sendCode.
        eet_code.initEasyEditText(true, false, true, {
            if (!UserInfoCheckUtil.checkMobile(this, eet_phone.et.text.toString(), tv_area_code.text.toString())) {
                return@initEasyEditText
            }
            mP.sendCode(tv_area_code.text.toString(), eet_phone.et.text.toString(), Contacts.CodeType.FIND_PWD, it)
        }, {
            // A code of four or more characters counts as complete, so "123" keeps confirm
            // disabled and "1234" allows it.
            isSmsCodeOk = it.length >= 4
            changeBtn()
        })

        eet_code.et.hint = getString(R.string.type_captcha)

        eet_pwd.initEasyEditText(true, true, false, null) {
            // Six characters is only the threshold for enabling the button; the full rule is the
            // one checkPassword applies on confirm.
            isPwdOk = it.length >= 6
            changeBtn()
        }
        eet_pwd.et.hint = getString(R.string.input_new_password)

        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            if (!UserInfoCheckUtil.checkPassword(this, eet_pwd.et.text.toString())) return@setOnClickListener
            mP.forgetPassword(tv_area_code.text.toString(), eet_phone.et.text.toString(), eet_code.et.text.toString(),
                    eet_pwd.et.text.toString())
        }
        // Runs once while every flag is false, so the button also starts with the grey style and
        // not just disabled.
        changeBtn()
    }

    private fun changeBtn() {
        if (isSmsCodeOk && isPhoneOk && isPwdOk) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        } else {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }

    override fun initData() {}

    override fun showData(data: Any, type: Int) {

    }

    override fun showEmpty() {}

    // Closing the screen on success returns the user to the screen that opened it.
    override fun showChangePwdSuccess() {
        ExtendClass.toast(this, getString(R.string.change_pwd_succ))
        finish()
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }

    override fun sendCodeSucc() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the country picker opened from tv_area_code, and result code 0 is
        // treated as a picked country. If the extra is missing, the area code is kept.
        if (requestCode == 1) { //选择国家返回的国家区号
            if (resultCode == 0) {
                val countryCode = data?.getStringExtra("countryCode")
                if (countryCode != null) tv_area_code.text = countryCode
            }
        }
    }
}
