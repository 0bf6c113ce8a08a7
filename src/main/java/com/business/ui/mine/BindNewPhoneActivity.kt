/*
 * Lets the user bind a new phone number by picking an area code from the country selector, typing
 * a phone and a code, requesting a code and confirming. initView wires the fields to
 * ChangePhonePwdPresenterImpl through sendCode and bindPhone. The presenter answers through the
 * ChangePhonePwdContract.View callbacks, where bindPhoneSecc stores the new number on the login
 * account and closes the screen. The confirm button starts disabled, and changeBtn is the only
 * place that re-enables it.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.service.UpdateUserInfoService
import com.business.ui.mine.presenter.ChangePhonePwdContract
import com.business.ui.mine.presenter.ChangePhonePwdPresenterImpl
import com.beldavik.Contacts
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.utils.UserInfoCheckUtil
import com.tools.BaseActivity
import com.ui.widget.AppDialog
import kotlinx.android.synthetic.main.bus_activity_mine_bind_new_phone.*

@Route(path = "/bus/mine/settings/bind_new_phone")
class BindNewPhoneActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_bind_new_phone) : BaseActivity(), ChangePhonePwdContract.View {
    // SMS code passed in by the launching screen under the smsCode extra, or empty if that extra
    // is absent; it is the code sent with bindPhone on confirm.
    private val mCheckedSmsCode by lazy {
        intent.getStringExtra("smsCode")?:""
    }

    // Created on first use, with this activity passed as both of the first two arguments together
    // with the value of lifecycle().
    private val mP:ChangePhonePwdPresenterImpl by lazy {
        ChangePhonePwdPresenterImpl(this,this,lifecycle())
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back){
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.bind_new_phone))
        // Confirm is enabled only when a phone is typed (checkMobile checks it when a code is
        // requested) and the code has more than 3 characters. Both fields' listeners test both
        // values, so editing either one re-evaluates.
        eet_phone.initEasyEditText(true, false, false, null, {
            changeBtn(it.toString().isNotEmpty() && eet.et.text.toString().length > 3)
        })
        eet.initEasyEditText(true, false, true, {
            // A phone that fails checkMobile for the shown area code stops here, so sendCode is
            // not called.
            if (!UserInfoCheckUtil.
                    checkMobile(this,eet_phone.et.text.toString(),tv_area_code.text.toString())){
                return@initEasyEditText
            }
            // The callback argument it is passed on unchanged to the presenter, together with the
            // CHANGE_PHONE code type.
            mP.sendCode(tv_area_code.text.toString(),eet_phone.et.text.toString(),
                Contacts.CodeType.CHANGE_PHONE, it)
        }) {
            changeBtn(eet_phone.et.text.toString().isNotEmpty() && it.length > 3)
        }
        eet.et.hint = getString(R.string.type_captcha)
        tv_area_code.setOnClickListener {
            ARouter.getInstance().build("/app/login/select_country").navigation(this, 1)
        }
        // Starts disabled; only changeBtn(true), called from a field listener, turns it on.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            mP.bindPhone(tv_area_code.text.toString(),eet_phone.et.text.toString(),mCheckedSmsCode)
        }
    }

    override fun showData(data: Any?, type: Int) {
    }


    override fun sendCodeSucc() {

    }

    override fun checkCodeSucc() {
    }

    override fun updatePasswordFromSmsCodeSucc() {

    }

    // Updates the stored login account's country code and phone before calling
    // UpdateUserInfoService, then closes the screen.
    override fun bindPhoneSecc(countryCode:String,phone:String) {
        ExtendClass.toast(this,getString(R.string.bind_succ))
        val loginAccount = AccountManager.getLoginAccount(AccountInfo::class.java)
        loginAccount.putCountryCode(countryCode)
        loginAccount.putPhone(phone)
        UpdateUserInfoService.updateLoginUserInfo()
        finish()
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this,str)
    }

    override fun showEmpty() {
    }

    // When write is true the button gets the enabled colour and background; when false it reverts
    // to the greyed style and is disabled.
    private fun changeBtn(write: Boolean) {
        if (write) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        } else {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the country selection screen opened with request code 1
        if (requestCode == 1) {
            // Only result code 0 is accepted. If the extra is missing, the area code is kept.
            if (resultCode == 0) {
                data?.getStringExtra("countryCode")?.let { tv_area_code.text = it }
            }
        }
    }

    override fun sendCodeError(msg: String) {
        // The dialog's only button just dismisses it, leaving the entered phone and code in place.
        AppDialog.show(this,this,{
            message(text = msg)
            positiveButton(text = getString(R.string.comfirm)) {
                dismiss()
            }
        })
    }
    override fun initData() {
    }
}
