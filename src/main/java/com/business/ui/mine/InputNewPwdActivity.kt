/*
 * Collects a new password twice and submits it through ChangePhonePwdPresenterImpl with the
 * account's country code, the phone and an SMS code taken from the "smsCode" intent extra. Text
 * watchers on both fields feed changeBtn, which enables the confirm button only while both entries
 * have at least six characters. A click requires the two entries to match and to pass
 * checkPassword before the presenter is called. The presenter answers through the
 * ChangePhonePwdContract.View callbacks, and this screen acts only on the success and
 * error-message ones.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import com.business.R
import com.business.ui.mine.presenter.ChangePhonePwdContract
import com.business.ui.mine.presenter.ChangePhonePwdPresenterImpl
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.utils.UserInfoCheckUtil
import com.tools.BaseActivity
import com.ui.widget.toolsbar.CustomToolbar
import kotlinx.android.synthetic.main.bus_activity_mine_input_new_pwd.*

@Route(path = "/bus/mine/settings/input_new_pwd")
class  InputNewPwdActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_input_new_pwd) : BaseActivity() , ChangePhonePwdContract.View {
    // These hold each field's length result and are combined in changeBtn; both start false, which
    // matches the button starting disabled.
    private var isPwdOk: Boolean = false
    private var isPwdConfirmOk: Boolean = false

    private val mAcountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }

    // The presenter receives this activity as both context and view, plus lifecycle(), and is
    // created on the first click that gets past validation.
    private val mP: ChangePhonePwdPresenterImpl by lazy { ChangePhonePwdPresenterImpl(this , this , lifecycle()) }
    private val mCountryCode: String by lazy { mAcountInfo.getCountryCode().orEmpty()}
    private val mPhone: String by lazy {  mAcountInfo.getPhone().orEmpty()}
    // A missing extra becomes an empty string, which is passed on unchanged.
    private val mCheckedSmsCode: String by lazy { intent.getStringExtra("smsCode") ?:"" }


    override fun initData() {
    }
    override fun initView() {
        val customToolbar = custom_toolbar as CustomToolbar
        customToolbar.setBackIcon(R.drawable.common_icon_black_back) {finish()}
        customToolbar.showCenterTitle(getString(R.string.change_password))
        // Each edit reports whether this field has at least six characters; "abc12" has 5, so the
        // flag is false and the button stays disabled.
        eet_pwd.initEasyEditText(true, true, false, null) {changeBtn(1 ,it.length >= 6 )}
        eet_pwd.et.hint = getString(R.string.enter_new_password)
        eet_pwd_confirm.initEasyEditText(true, true, false, null) {changeBtn(2 ,it.length >= 6 )}
        eet_pwd_confirm.et.hint = getString(R.string.confirm_password)
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            // Equality is checked before strength, so mismatched entries show pwd_diff without
            // running checkPassword.
            if(eet_pwd.et.text.toString() ==  eet_pwd_confirm.et.text.toString()){
                if(!UserInfoCheckUtil.checkPassword(this ,eet_pwd.et.text.toString())){
                    return@setOnClickListener
                }
                // The confirm field's text is sent; it equals the first field because of the check
                // above.
                mP .updatePasswordFromSmsCode(mCountryCode , mPhone ,  mCheckedSmsCode, eet_pwd_confirm.et.text.toString())
            }else{
                this@InputNewPwdActivity.showErrMsg(getString(R.string.pwd_diff))
            }
        }
    }

    // Type 1 is the first field and type 2 the confirm field. Any other value changes no flag but
    // still restyles the button. For example, type 1 true while confirm is still false gives the
    // grey style and a disabled button.
    private fun changeBtn(type : Int , isOk : Boolean) {
        when(type){
            1 -> isPwdOk = isOk
            2 -> isPwdConfirmOk = isOk
        }
        if(isPwdOk && isPwdConfirmOk){
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        }else{
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }




    // These contract callbacks have no role on this screen and are left empty.
    override fun showData(data: Any? , type: Int) {
    }
    override fun sendCodeSucc() {

    }
    override fun sendCodeError(msg: String) {

    }
    override fun checkCodeSucc() {

    }
    override fun updatePasswordFromSmsCodeSucc() {
        ExtendClass.toast(this, getString(R.string.change_pwd_succ))
        finish()
    }
    override fun bindPhoneSecc(countryCode: String, phone: String) {

    }
    override fun showEmpty() {
    }
    // Presenter errors and the mismatch message both end up as a toast here.
    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }
}
