package com.business.ui.concern

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bridalio.ui.room.AttentionManager
import com.business.R
import com.business.ui.schedule.ReservationManager
import com.business.ui.schedule.ScheduleDetailActivity
import com.common.event.LoginSuccessEvent
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.routeStandIn
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import com.tools.event.EventBus
import com.ui.widget.AppSlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ConcernTabTest {

    @get:Rule
    val backend = BackendRule()
    private val state get() = backend.server.state
    private val me get() = state.users.getValue(10001)

    class RoomStandIn : Activity()

    @Before
    fun nothingCached() {
        ReservationManager.clearReservationListCache()
        AttentionManager.clearAttentionListCache()
    }

    private fun <T : Fragment> show(tab: T): T {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is ViewGroup -> listOfNotNull(view as? RecyclerView) + (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(tab: Fragment, position: Int) = lists(tab.requireView()).first().findViewHolderForAdapterPosition(position)?.itemView

    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun theTabsAreFollowedAndAppointments() {
        val tab = show(ConcernFragment())
        val strip = tab.requireView().findViewById<AppSlidingTabLayout>(R.id.stl)
        assertEquals(listOf("关注", "预约"), (0 until strip.tabCount).map { strip.getTitleView(it).text.toString() })
        awaitMain("both pages") { tab.childFragmentManager.fragments.map { it.javaClass } == listOf(ConcernSecondFragment::class.java, SubscribeFragment::class.java) }
    }

    @Test
    fun loggedOutTheFollowedPageOffersLoginAndLoggedInListsTheFollowedAnchors() {
        val tab = show(ConcernSecondFragment())
        awaitMain("the login row") { row(tab, 0)?.findViewById<View>(R.id.btn_login) != null }
        row(tab, 0)!!.findViewById<View>(R.id.btn_login).performClick()
        awaitMain("the login dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }

        routeStandIn("/livestream/activity/main", RoomStandIn::class.java)
        backend.server.signIn()
        state.operSubscribe(me, 1, 10002)
        EventBus.publishEvent(LoginSuccessEvent())
        awaitMain("the followed anchor") { row(tab, 0)?.let { lists(it).single().adapter!!.itemCount } == 1 }
        lists(row(tab, 0)!!).single().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("8001", nextStarted().getStringExtra("roomNum"))

        // The room asks the same list whether it is followed.
        var followed: Boolean? = null
        AttentionManager.isAttention("8001") { followed = it }
        awaitMain("the attention answer") { followed == true }
    }

    @Test
    fun theAppointmentsListTheReservedMatchesAndCancelOne() {
        routeStandIn("/livestream/activity/main", RoomStandIn::class.java)
        backend.server.signIn()
        state.operSchedule(me, 1, 501)
        state.operSchedule(me, 1, 502)
        val tab = show(SubscribeFragment())
        awaitMain("two days of reserved matches") { lists(tab.requireView()).first().adapter!!.itemCount == 4 }
        row(tab, 1)!!.findViewById<View>(R.id.layout_root).performClick()
        assertEquals(ScheduleDetailActivity::class.java.name, nextStarted().component!!.className)
        lists(row(tab, 1)!!).single().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("8001", nextStarted().getStringExtra("roomNum"))

        Thread.sleep(600) // past the list's double-click guard
        row(tab, 3)!!.findViewById<View>(R.id.iv_reserve).performClick()
        awaitMain("the cancellation") { state.reservationList(me, 1, 100)["count"].asInt == 1 }
    }
}
