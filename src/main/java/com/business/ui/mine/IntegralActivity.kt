/*
 * Shows the logged-in account's score under a toolbar titled with R.string.integral. The number is
 * drawn in a font loaded from assets at "fonts/db.otf". All the work happens in initView; initData
 * is empty.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.tools.BaseActivity
import com.ui.widget.toolsbar.CustomToolbar
import kotlinx.android.synthetic.main.bus_activity_mine_integral.*

@Route(path = "/bus/mine/integral")
class IntegralActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_integral) :BaseActivity(){
    val mAccountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }
    override fun initView() {
        val customToolbar = custom_toolbar as CustomToolbar
        customToolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        customToolbar.showCenterTitle(getString(R.string.integral))
        // The typeface is created from assets on every initView call and is applied only to the
        // score view.
        val typeface = Typeface.createFromAsset(assets ,"fonts/db.otf")
        tv_integral.typeface = typeface
        // The score is displayed as its toString form, with no formatting.
        tv_integral.text = mAccountInfo.getScore().toString()
    }

    override fun initData() {
    }
}
