/*
 * Shows the account and binding settings screen. A change-password row opens the
 * change_password_by_phone route. A phone row shows the login account's country code with a masked
 * number and opens change_phone when tapped. The account is read lazily from AccountManager and
 * reused for every refresh of the phone row.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_account_and_binding.*

@Route(path = "/bus/mine/settings/account_and_binding")
class AccountAndBindingActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_account_and_binding) : BaseActivity() {


    // Looked up once, on first access, and then kept for the life of the activity.
    val mAccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.account_and_binding))
        siv_password.setData(getString(R.string.change_password),
            onRootClick = {
                ARouter.getInstance().build("/bus/mine/settings/change_password_by_phone").navigation()
            })
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume rather than initView so the row is rebuilt each time the screen comes
        // back, for instance after the change-phone screen closes.
        siv_phone.setData(getString(R.string.phone), "${mAccountInfo?.getCountryCode()} ${getPrivatePhone()}",
            onRootClick = {
                ARouter.getInstance().build("/bus/mine/settings/change_phone").navigation()
            })
    }

    // Masks the middle digits of the phone number, keeping the first 3 and everything from index 9 on
    private fun getPrivatePhone():String {
        // A phone shorter than 9 characters keeps at most its first 3 characters and no suffix.
        // For example "13812345678" becomes "138******78".
        val phone = mAccountInfo.getPhone().orEmpty()
        val prefix = phone.take(3)
        val suffix = phone.drop(9)
        return "${prefix}******${suffix}"
    }

    override fun initData() {
    }
}
