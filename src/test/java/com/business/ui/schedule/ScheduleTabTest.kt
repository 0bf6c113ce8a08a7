/*
 * Exercises the schedule tab, its per-live-type category pages, the match detail page and
 * reservations, against the backend from BackendRule. The reservation cache is cleared before each
 * test, so each one starts without cached reservations. reservedOnServer reads the count from the
 * server's own state, which shows what a tap actually changed. Category pages are hosted with
 * showInHost and checked through the types of their mDataList rows: banner, date, match and empty
 * rows.
 */
package com.business.ui.schedule

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts.ScheduleType
import com.beldavik.IBusinessService
import com.business.R
import com.business.http.resp.TabsBean
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.showInHost
import com.obdavex.zhibo.recyclerViews
import com.obdavex.zhibo.nextStartedActivity
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import com.ui.widget.AppSlidingTabLayout
import com.ui.widget.recyclerview.AppRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ScheduleTabTest {

    @get:Rule
    val backend = BackendRule()
    private val state get() = backend.server.state

    @Before
    fun noReservationsCached() = ReservationManager.clearReservationListCache()

    /**
     * Reads user 10001's reservations as page 1 with room for 100 entries, then takes the count
     * field of the JSON answer.
     */
    private fun reservedOnServer() = state.reservationList(state.users.getValue(10001), 1, 100)["count"].asInt

    /**
     * The liveTypeId argument picks the matches to list; 0 lists the matches of all types.
     */
    private fun category(liveTypeId: Long) =
        showInHost(ScheduleCategoryFragment().apply { arguments = Bundle().apply { putLong("liveTypeId", liveTypeId) } })

    @Test
    fun theTabsAreAllAndEachTopLevelLiveType() {
        // Type 11 has parent 1, so it is not top level. The strip shows the all tab first and then
        // only types 1 and 2, which makes three tabs and three pages.
        val types = arrayListOf(TabsBean.LiveType(1, "足球", 0), TabsBean.LiveType(2, "篮球", 0), TabsBean.LiveType(11, "中超", 1))
        val tab = showInHost(ScheduleFragment().apply { arguments = Bundle().apply { putSerializable("tabsBean", TabsBean(types)) } })
        val strip = tab.requireView().findViewById<AppSlidingTabLayout>(R.id.tab_layout)
        assertEquals(listOf("全部", "足球", "篮球"), (0 until strip.tabCount).map { strip.getTitleView(it).text.toString() })
        awaitMain("a page per tab") { tab.childFragmentManager.fragments.filterIsInstance<ScheduleCategoryFragment>().size == 3 }
    }

    @Test
    fun matchesAreGroupedByDayAndTheirTapsOpenTheDetailAndTheRoom() {
        val page = category(0)
        awaitMain("the banner and the matches of all types") { page.mDataList.count { it.type == ScheduleType.SCHEDULE } == 3 && page.mDataList.any { it.type == ScheduleType.BANNER } }
        // The banner comes first. The three matches lie on three days: each day starts with its date row.
        assertEquals(listOf(ScheduleType.BANNER) + List(3) { listOf(ScheduleType.TIME, ScheduleType.SCHEDULE) }.flatten(), page.mDataList.map { it.type })

        val rows = recyclerViews(page.requireView()).first()
        // Position 2 is the first match row: the banner is at 0 and its date row at 1.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.layout_schedule_info).performClick()
        val detail = nextStartedActivity()
        assertEquals(ScheduleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(501L, detail.getLongExtra("scheduleId", 0))

        // Each match row holds its own list of anchors. The first anchor opens room 8001.
        val anchors = recyclerViews(rows.findViewHolderForAdapterPosition(2)!!.itemView).single()
        anchors.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_anchor_icon).performClick()
        assertEquals("8001", nextStartedActivity().getStringExtra("roomNum"))
    }

    @Test
    fun aLiveTypeWithoutMatchesShowsTheEmptyRowAndEndsItsRefresh() {
        // Live type 3 has no matches in the seed, so the page holds only the banner and the empty
        // row.
        val page = category(3)
        val list = page.requireView().findViewById<AppRecyclerView>(R.id.recyclerview)
        awaitMain("the banner and the empty row") { page.mDataList.map { it.type } == listOf(ScheduleType.BANNER, ScheduleType.EMPTY) }
        // The refresh must end even when no match arrives; otherwise the list would stay in its
        // refreshing state.
        assertFalse(list.refreshController().isRefreshing())
    }

    @Test
    fun reservingAsksForLoginThenReservesAndCancels() {
        // With two matches of type 1 on different days, the rows are banner, date, match, date,
        // match, so position 4 is the second match.
        val page = category(1)
        awaitMain("the banner and the matches of type 1") { page.mDataList.count { it.type == ScheduleType.SCHEDULE } == 2 && page.mDataList.any { it.type == ScheduleType.BANNER } }
        // Each tap comes past the list's double-click guard (half a second of real time). The list is
        // laid out tall enough for the row below the banner to be bound.
        val reserve = {
            Thread.sleep(600)
            val rows = recyclerViews(page.requireView()).first().apply { measure(0, 0); layout(0, 0, 480, 2000) }
            rows.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.iv_reserve).performClick()
        }
        // Without a login, the tap raises the login dialog and reserves nothing.
        reserve()
        awaitMain("the login dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }

        backend.server.signIn()
        // After signing in, the same tap reserves. The server count becomes 1 and the row's
        // reservationStatus becomes 1.
        reserve()
        awaitMain("the reservation") { ShadowToast.getTextOfLatestToast() == "预约成功" }
        assertEquals(1, reservedOnServer())
        assertEquals(1, page.mDataList[4].reservationStatus)
        // A third tap on the now reserved row cancels the reservation, and the server count
        // returns to 0.
        reserve()
        awaitMain("the cancellation") { ShadowToast.getTextOfLatestToast() == "已取消预约" }
        assertEquals(0, reservedOnServer())
    }

    @Test
    fun theDetailShowsTheMatchItsRoomsAndTogglesTheReservation() {
        backend.server.signIn()
        // Navigation records an intent carrying scheduleId 501, and the detail activity is built
        // from that intent.
        ARouter.getInstance().build("/bus/schedule/detail").withLong("scheduleId", 501).navigation()
        val activity = Robolectric.buildActivity(ScheduleDetailActivity::class.java, nextStartedActivity()).setup().get()
        awaitMain("the match") { activity.findViewById<TextView>(R.id.tv_team_a_name).text == "上海队" }
        val rooms = recyclerViews(activity.findViewById(R.id.recyclerview)).single()
        awaitMain("its room") { rooms.findViewHolderForAdapterPosition(0) != null }
        rooms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("8001", nextStartedActivity().getStringExtra("roomNum"))

        // Match 502 is a future match, so its detail page offers the reserve button.
        val future = Robolectric.buildActivity(ScheduleDetailActivity::class.java,
            ARouter.getInstance().build("/bus/schedule/detail").withLong("scheduleId", 502).navigation().let { nextStartedActivity() }).setup().get()
        awaitMain("the future match") { future.findViewById<TextView>(R.id.tv_team_a_name).text == "广州队" }
        future.findViewById<View>(R.id.iv_reserve).performClick()
        awaitMain("the reservation") { reservedOnServer() == 1 }
        // The reservation service, found by its type, knows it once synced.
        val service = ARouter.getInstance().navigation(IBusinessService::class.java)
        var reserved = false
        // The answer comes through a callback that may run later, hence the wait below.
        service.isReservation(502) { reserved = it }
        awaitMain("the service's answer") { reserved }

        // Built without a scheduleId extra, the detail page finishes itself at once.
        val none = Robolectric.buildActivity(ScheduleDetailActivity::class.java).setup().get()
        assertTrue(none.isFinishing)
    }
}
