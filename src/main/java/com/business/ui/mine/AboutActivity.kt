/*
 * Shows the About screen: a toolbar whose back icon closes the activity, a centred title, and a
 * version label that initView fills from a fixed string. initData does nothing.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.business.R
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_about.*

@Route(path = "/bus/mine/settings/about")
class AboutActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_about) : BaseActivity() {

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.about))
        tv_version.text = "1.4.0"
    }

    override fun initData() {
    }
}
