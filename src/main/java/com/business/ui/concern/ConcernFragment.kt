/*
 * Shows two tabs, each a fragment looked up through the router by path, in a view pager. The tab
 * titles come from the two string resources added in initView. The tab strip is bound to that
 * pager and padded for the status bar.
 */
package com.business.ui.concern

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.live.adapter.ViewPagerAdapter
import com.tools.BaseFragment
import com.ui.StatusBarUtil
import kotlinx.android.synthetic.main.bus_fragment_concern.*

/**
 * 关注
 */

@Route(path = "/bus/concern")
class ConcernFragment @JvmOverloads constructor(override var mLayoutId: Int = R.layout.bus_fragment_concern,
                                                override val fragmentName: String = "bus - ConcernFragment") : BaseFragment() {
    private val mTitles = ArrayList<String>()

    override fun initView() {
        mTitles.add(getString(R.string.concern))
        mTitles.add(getString(R.string.appointment))
        // Both router results are cast to BaseFragment, and the array order must match mTitles so
        // each label sits over its page.
        val fragments = arrayOf(ARouter.getInstance().build("/bus/concern/second").navigation() as BaseFragment,
                                        ARouter.getInstance().build("/bus/concern/subscribe").navigation() as BaseFragment
        )
        val ll = fragments.toList()
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.setData(ll)
        // A limit of 5 is above the two pages, so both stay alive once created.
        vp.offscreenPageLimit = 5
        vp.adapter = adapter
        stl.setViewPager(vp, mTitles)
        StatusBarUtil.setHeightAndPadding(activity, stl)
    }

    override fun initData() {

    }

}
