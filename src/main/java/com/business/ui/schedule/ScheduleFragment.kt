/*
 * Builds a tabbed pager of schedule category lists from the TabsBean argument. The first tab is an
 * "all" list with liveTypeId 0, followed by one tab for each top-level live type. Category
 * fragments are created through the router and kept in a list that runs parallel to the tab
 * titles. Selecting a page refreshes the fragment at that position.
 */
package com.business.ui.schedule

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.resp.TabsBean
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.ViewPagerAdapter
import com.tools.BaseFragment
import com.ui.StatusBarUtil
import com.ui.widget.AppSlidingTabLayout

@Route(path = "/bus/schedule")
class ScheduleFragment @JvmOverloads constructor(override var mLayoutId: Int = R.layout.bus_fragment_schedule,
                                                 override val fragmentName: String = "bus - ScheduleFragment") : BaseFragment() {

    private val tabsBean by lazy {
        // The argument must be present, because casting a missing value to the non-null TabsBean
        // throws.
        arguments?.getSerializable("tabsBean") as TabsBean
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.setHeightAndPadding(activity, requireView().findViewById<AppSlidingTabLayout>(R.id.tab_layout))
        val mData = tabsBean
        val mFragmentLists = arrayListOf<BaseBusRefreshFragment>()
        val mTabList = arrayListOf<String>()
        mTabList.add(resources.getString(R.string.all))
        // liveTypeId 0 requests the combined list behind the "all" tab.
        mFragmentLists.add(ARouter.getInstance().
        build("/bus/schedule/category").
        withLong("liveTypeId",0).navigation() as BaseBusRefreshFragment)
        mData.liveTypes?.let { it ->
            for (item in it) {
                // Only entries with parentId 0 get a tab. A null name becomes an empty title, so
                // the titles and fragments always stay the same length.
                if (item.parentId == 0L) {
                    mTabList.add(item.typeName.orEmpty())
                    mFragmentLists.add(ARouter.getInstance().
                    build("/bus/schedule/category").
                    withLong("liveTypeId",item.liveTypeId).navigation() as BaseBusRefreshFragment)
                }
            }
        }
        val pagerAdapter = ViewPagerAdapter(childFragmentManager)
        pagerAdapter.setData(mFragmentLists)
        // Keeps up to five pages on each side of the current one alive.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 5
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The page index is also an index into mFragmentLists, because the adapter was
                // given this same list.
                mFragmentLists[position].onRefresh()
            }
        })
        // The titles are bound in the same order as the fragments, so each tab labels its own
        // page.
        requireView().findViewById<AppSlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById(R.id.view_pager), mTabList)
    }
}
