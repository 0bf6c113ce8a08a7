/*
 * Drives the live tab and its recommend page under Robolectric, checking what the user sees and
 * which activities a tap starts. The first test builds LiveFragment from a serialized TabsBean and
 * reads the tab titles off the sliding strip. It then waits until each per-type
 * SpecialRoomFragment page has filled its list. The second test waits for RecommendFragment's
 * mDataList to settle and taps a room. It then publishes a schedule event on EventBus and follows
 * the ticker row through a tap and a close. Every asynchronous result is waited on with awaitMain
 * before it is asserted.
 */
package com.business.ui.live

import android.os.Bundle
import android.view.View
import com.business.R
import com.business.http.resp.TabsBean
import com.common.message.bean.SocketScheduleBean
import com.common.message.manage.ScheduleSocketEvent
import com.common.webview.WebViewActivity
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.showInHost
import com.obdavex.zhibo.recyclerViews
import com.obdavex.zhibo.nextStartedActivity
import com.bridalio.ui.room.RoomActivity
import com.tools.TestApp
import com.tools.event.EventBus
import com.ui.AppTextBannerView
import com.ui.widget.AppSlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LiveTabTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theTabsAreRecommendAndEachTopLevelLiveType() {
        // The last argument is 0, 0 and 1. The expected titles include types 1 and 2 but not type
        // 11, so only types with 0 there are expected to get a tab.
        val types = listOf(TabsBean.LiveType(1, "足球", 0), TabsBean.LiveType(2, "篮球", 0), TabsBean.LiveType(11, "中超", 1))
        val tab = showInHost(LiveFragment().apply { arguments = Bundle().apply { putSerializable("tabsBean", TabsBean(ArrayList(types))) } })
        val strip = tab.requireView().findViewById<AppSlidingTabLayout>(R.id.stl)
        // Titles are read from the strip in tab order, so the recommend tab must come first and
        // the types must follow in list order.
        assertEquals(listOf("推荐", "足球", "篮球"), (0 until strip.tabCount).map { strip.getTitleView(it).text.toString() })

        // Each type's page shows the rooms of its type.
        val pages = { tab.childFragmentManager.fragments.filterIsInstance<SpecialRoomFragment>() }
        // For a type id, finds the one page whose "liveTypeId" argument matches, expects exactly
        // one RecyclerView in it and returns its adapter's item count. single() throws when there
        // is no match or more than one, which fails the test. An Int literal such as 1 is taken as
        // a Long here.
        val rooms = { type: Long -> recyclerViews(pages().single { it.arguments!!.getLong("liveTypeId") == type }.requireView()).single().adapter!!.itemCount }
        // Child pages are added after the fragment is shown, so both must exist before rooms()
        // looks them up.
        awaitMain("the pages of both types") { pages().size == 2 }
        // Type 2 is checked only once, after type 1 has loaded, and is expected to have no rooms.
        awaitMain("the rooms of type 1") { rooms(1) == 1 }
        assertEquals(0, rooms(2))
    }

    @Test
    fun recommendShowsTheStandInsListsAndEachTapOpensItsPage() {
        val tab = showInHost(RecommendFragment())
        // Settled means exactly one EMPTY row. Index 2 is that row, the ticker slot that turns
        // into MESSAGE below.
        awaitMain("banner, matches and rooms") { tab.mDataList.count { it.type == com.beldavik.Contacts.LiveType.EMPTY } == 1 }
        // Index 0 carries the banner ads and index 1 the matches.
        assertEquals(listOf("赛事专题", "进入直播间"), tab.mDataList[0].adsList.map { it.content })
        assertEquals("上海队", tab.mDataList[1].matchList.single().hostName)

        // The last RecyclerView in the page is taken as the room list. The first one, used below,
        // holds the ticker row.
        val rooms = recyclerViews(tab.requireView()).last()
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        rooms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val room = nextStartedActivity()
        assertEquals(RoomActivity::class.java.name, room.component!!.className)
        assertEquals("8001", room.getStringExtra("roomNum"))

        // A pushed match start shows in the ticker; a tap on it opens its page, and closing hides the row.
        EventBus.publishEvent(ScheduleSocketEvent(SocketScheduleBean("上海队 vs 北京队 开赛了", 1, "https://www.example.com/m/501", 0, 0, System.currentTimeMillis())))
        // Waits for both the data change and the bound view, because findViewById below would
        // return null before the ticker row is bound.
        awaitMain("the ticker") { tab.mDataList[2].type == com.beldavik.Contacts.LiveType.MESSAGE && recyclerViews(tab.requireView()).first().findViewById<View>(R.id.tv_banner) != null }
        val ticker = tab.requireView().findViewById<AppTextBannerView>(R.id.tv_banner)
        ticker.performClick()
        val web = nextStartedActivity()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.example.com/m/501", web.getStringExtra("url"))
        tab.requireView().findViewById<View>(R.id.iv_close).performClick()
        // The close is checked right away, with no wait, so the row must go back to EMPTY during
        // the click.
        assertEquals(com.beldavik.Contacts.LiveType.EMPTY, tab.mDataList[2].type)
    }
}
