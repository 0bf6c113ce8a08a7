/*
 * Shows the concern tab and its two pages in a host under Robolectric and checks them against
 * BackendRule's server state. @Before empties the reservation and attention managers' caches, so
 * each page reads its list from the server. Tests change the server directly, by following an
 * anchor or reserving matches. They then check the rows, the intents that taps record, and the
 * server's own lists.
 */
package com.business.ui.concern

import android.view.View
import androidx.fragment.app.Fragment
import com.bridalio.ui.room.AttentionManager
import com.business.R
import com.business.ui.schedule.ReservationManager
import com.business.ui.schedule.ScheduleDetailActivity
import com.common.event.LoginSuccessEvent
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.showInHost
import com.obdavex.zhibo.recyclerViews
import com.obdavex.zhibo.nextStartedActivity
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import com.tools.event.EventBus
import com.ui.widget.AppSlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ConcernTabTest {

    @get:Rule
    val backend = BackendRule()
    private val state get() = backend.server.state
    /**
     * The server's record for user 10001, the account these tests act for.
     */
    private val me get() = state.users.getValue(10001)

    @Before
    fun nothingCached() {
        ReservationManager.clearReservationListCache()
        AttentionManager.clearAttentionListCache()
    }

    /**
     * Returns null until the row's holder is laid out, so callers wait with awaitMain.
     */
    private fun row(tab: Fragment, position: Int) = recyclerViews(tab.requireView()).first().findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun theTabsAreFollowedAndAppointments() {
        val tab = showInHost(ConcernFragment())
        val strip = tab.requireView().findViewById<AppSlidingTabLayout>(R.id.stl)
        assertEquals(listOf("关注", "预约"), (0 until strip.tabCount).map { strip.getTitleView(it).text.toString() })
        // Order matters: the followed page comes first, then the appointments page.
        awaitMain("both pages") { tab.childFragmentManager.fragments.map { it.javaClass } == listOf(ConcernSecondFragment::class.java, SubscribeFragment::class.java) }
    }

    @Test
    fun loggedOutTheFollowedPageOffersLoginAndLoggedInListsTheFollowedAnchors() {
        val tab = showInHost(ConcernSecondFragment())
        awaitMain("the login row") { row(tab, 0)?.findViewById<View>(R.id.btn_login) != null }
        row(tab, 0)!!.findViewById<View>(R.id.btn_login).performClick()
        awaitMain("the login dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }

        // Sign-in, a follow on the server, then a LoginSuccessEvent: the page reloads on the event
        // and finds anchor 10002.
        backend.server.signIn()
        state.operSubscribe(me, 1, 10002)
        EventBus.publishEvent(LoginSuccessEvent())
        // Row 0 holds a nested list of the followed anchors.
        awaitMain("the followed anchor") { row(tab, 0)?.let { recyclerViews(it).single().adapter!!.itemCount } == 1 }
        recyclerViews(row(tab, 0)!!).single().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("8001", nextStartedActivity().getStringExtra("roomNum"))

        // The room asks the same list whether it is followed.
        var followed: Boolean? = null
        // isAttention answers through a callback, so the test waits for the answer.
        AttentionManager.isAttention("8001") { followed = it }
        awaitMain("the attention answer") { followed == true }
    }

    @Test
    fun theAppointmentsListTheReservedMatchesAndCancelOne() {
        backend.server.signIn()
        state.operSchedule(me, 1, 501)
        state.operSchedule(me, 1, 502)
        val tab = showInHost(SubscribeFragment())
        // Two reservations fill four rows; rows 1 and 3 are the ones opened and cancelled below.
        awaitMain("two days of reserved matches") { recyclerViews(tab.requireView()).first().adapter!!.itemCount == 4 }
        row(tab, 1)!!.findViewById<View>(R.id.layout_root).performClick()
        assertEquals(ScheduleDetailActivity::class.java.name, nextStartedActivity().component!!.className)
        recyclerViews(row(tab, 1)!!).single().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("8001", nextStartedActivity().getStringExtra("roomNum"))

        Thread.sleep(600) // past the list's double-click guard
        row(tab, 3)!!.findViewById<View>(R.id.iv_reserve).performClick()
        // The server's count drops from 2 to 1 once the cancellation reaches it.
        awaitMain("the cancellation") { state.reservationList(me, 1, 100)["count"].asInt == 1 }
    }
}
