/*
 * Fragment reached at route "/bus/live" that builds a tabbed pager. A fixed recommend tab comes
 * first, followed by one tab per top-level live type (parentId 0) taken from the "tabsBean"
 * argument. Pages are fetched through ARouter. The title list and fragmentList are filled in the
 * same order, so each pager index matches its title and its fragment. Selecting a page refreshes
 * that fragment.
 */
package com.business.ui.live

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.resp.TabsBean
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.ViewPagerAdapter
import com.tools.BaseFragment
import com.ui.StatusBarUtil
import kotlinx.android.synthetic.main.bus_fragment_live.*

@Route(path = "/bus/live")
class LiveFragment(override var mLayoutId: Int = R.layout.bus_fragment_live,override val fragmentName: String = "liveStream - LiveFragment") :
    BaseFragment() {

    // The cast is to a non-null type, so a missing "tabsBean" argument throws when the value is
    // first read in initView.
    private val tabsBean by lazy { arguments?.getSerializable("tabsBean") as TabsBean }

    private val fragmentList = mutableListOf<BaseBusRefreshFragment>()
    override fun initView() {

        StatusBarUtil.setHeightAndPadding(activity, stl)

        // The list is cleared so that running initView again does not add duplicate pages.
        fragmentList.clear()
        //list the tabs`name
        val list = mutableListOf<String>()
        list.add(resources.getString(R.string.recommend))
        fragmentList.add(
            ARouter.getInstance().build("/bus/live/recommend")
                .navigation() as BaseBusRefreshFragment
        )

        tabsBean.liveTypes?.forEach {
            if(it.parentId == 0L){
                list.add(it.typeName.orEmpty())
                fragmentList.add(ARouter.getInstance()
                    .build("/bus/live/live_list")
                    .withLong("liveTypeId",it.liveTypeId)
                    .navigation()as BaseBusRefreshFragment)
            }

        }
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.setData(fragmentList)
        // Keeps up to five pages on each side of the current page alive instead of destroying
        // them.
        vp.offscreenPageLimit = 5
        vp.adapter = adapter
        //when slide the viewpager, refresh the selected page
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Position indexes fragmentList, which the adapter shows in the same order.
                fragmentList[position].onRefresh()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        stl.setViewPager(vp, list)
    }

    override fun initData() {
    }

}
