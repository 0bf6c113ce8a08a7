/*
 * Drives the profile tab fragment and the pages it opens under Robolectric, against the backend
 * held by BackendRule. Each test hosts a fresh MineFragment in a plain FragmentActivity, reads or
 * clicks its views, and checks the next activity recorded by the application shadow. Logged-in
 * tests put the account detail and an unread notice in place before the tab is built, because the
 * tab reads them when its view is created. Pages opened by a click are then built from the intent
 * that click recorded, so the click must come before the build.
 */
package com.business.ui.mine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.business.R
import com.business.service.UpdateUserInfoService
import com.business.ui.mine.adapter.MineAdviseAdapter
import com.common.PushSysMsgManagers
import com.common.message.bean.GrowDto
import com.common.message.bean.SendUser
import com.common.message.bean.SocketNoticeMsgBean
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MineTabTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server

    /**
     * Builds the host through its whole lifecycle and adds the fragment with commitNow, so the
     * fragment's view exists when this returns and requireView does not throw.
     */
    private fun mineTab(): MineFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    /**
     * Searches only the fragment's own view tree. An id that is not there gives null, which then
     * fails at the read of text.
     */
    private fun text(tab: MineFragment, id: Int) = tab.requireView().findViewById<TextView>(id)

    @Test
    fun loggedOutTheTabOffersLoginAndItsPagesAskForIt() {
        // Nothing signs in here, so the tab shows its logged-out login prompt.
        val tab = mineTab()
        assertEquals("登录/注册", text(tab, R.id.text_nickname).text)
        tab.requireView().findViewById<View>(R.id.layout_account).performClick()
        assertEquals("com.obdavex.zhibo.ui.login.LoginActivity",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // While logged out, the level row starts no activity, so the queue of started activities
        // is empty.
        tab.requireView().findViewById<View>(R.id.layout_level).performClick()
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theAccountOfTheBackendWithItsLevelAndItsUnreadMessages() {
        // signIn returns the stored account. The user id is set to 10001 so that the detail
        // request and the server state refer to the seeded user.
        val account = server.signIn().apply { putUserId(10001) }
        UpdateUserInfoService.updateLoginUserInfo()
        // The user info update answers asynchronously. Waiting until the grow name is stored
        // ensures the tab built below reads LV2.
        awaitMain("user detail stored") { account.getGrowDtoName() == "LV2" }
        val sender = SendUser(10002, "主播阿杰", 1, 2, GrowDto("LV6", 6), 2600, 800, 0)
        PushSysMsgManagers.refresh()
        // One unread notice from another user is added before the tab exists, so the messages
        // badge is visible.
        PushSysMsgManagers.add(mutableListOf(SocketNoticeMsgBean(1, "新公告", 0, "", "", 0, sender, 1)))
        val tab = mineTab()
        assertEquals("球迷小王", text(tab, R.id.text_nickname).text)
        assertEquals("LV2", text(tab, R.id.text_level).text)
        assertEquals("积分 30", text(tab, R.id.text_integral).text)
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.badge_messages).visibility)

        tab.requireView().findViewById<View>(R.id.layout_level).performClick()
        val level = Robolectric.buildActivity(LevelActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // 120 of the 300 that LV3 starts at.
        assertEquals(40, level.findViewById<android.widget.ProgressBar>(R.id.progressbar).progress)
        // The remaining experience, 300 − 120 = 180, is what the last line reports.
        assertEquals("120", level.findViewById<TextView>(R.id.tv_experience).text.toString())
        assertEquals("300", level.findViewById<TextView>(R.id.tv_next_lv).text.toString())
        assertEquals("距离下一等级还需180经验", level.findViewById<TextView>(R.id.tv_need).text)

        // Opening the messages page lists the single notice and marks it read, so no unread
        // message remains afterwards.
        tab.requireView().findViewById<View>(R.id.layout_messages).performClick()
        val messages = Robolectric.buildActivity(MineMsgActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val list = messages.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview)
        assertEquals(1, list.adapter!!.itemCount)
        assertFalse(PushSysMsgManagers.isHaveUnReadMsg())
    }

    @Test
    fun feedbackListOpensTheAnsweredFeedback() {
        val account = server.signIn().apply { putUserId(10001) }
        val user = server.state.users.getValue(10001)
        // Two feedbacks for the user: the first is left open and the second is answered at once,
        // which sets its status to 1.
        server.state.addFeedback(user, 1, "直播卡顿", "13800000001", "")
        server.state.answerFeedback(server.state.addFeedback(user, 2, "希望增加回放", "", "").id, "已加入计划")
        // One unread feedback answer is recorded. Opening the list clears it, as the check below
        // shows.
        account.putAdviseNum(1)
        PushSysMsgManagers.refresh()
        val list = Robolectric.buildActivity(MineAdviseListActivity::class.java).setup().get()
        val rows = list.findViewById<com.ui.widget.recyclerview.AppRecyclerView>(R.id.recyclerview)
        // The screen's AppRecyclerView wraps a RecyclerView somewhere inside it, so the adapter is
        // found by walking the view tree.
        val adapter = findAdapter(rows) as MineAdviseAdapter
        // The feedback list loads asynchronously; both rows must arrive before it is read.
        awaitMain("feedbacks listed") { adapter.data.size == 2 }
        assertFalse(PushSysMsgManagers.isHaveUnreadAdvise())

        val answered = adapter.data.first { it.status == 1 }
        // The detail page takes the feedback as a Serializable extra named data.
        val detail = Robolectric.buildActivity(MineAdviseDetailActivity::class.java,
            android.content.Intent().putExtra("data", answered as java.io.Serializable)).setup().get()
        assertEquals("已处理", detail.findViewById<TextView>(R.id.text_feedback_result).text)
        assertEquals("已加入计划", detail.findViewById<TextView>(R.id.text_feedback_reply).text)
        // The answered feedback was added with an empty contact, which the page shows as its
        // placeholder text.
        assertEquals("无", detail.findViewById<TextView>(R.id.text_feedback_contact).text)
    }

    /**
     * Depth-first walk in child order that returns the adapter of the first RecyclerView it meets,
     * even when that adapter is null. It returns null when no RecyclerView is found.
     */
    private fun findAdapter(group: android.view.ViewGroup): androidx.recyclerview.widget.RecyclerView.Adapter<*>? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is androidx.recyclerview.widget.RecyclerView) return child.adapter
            if (child is android.view.ViewGroup) findAdapter(child)?.let { return it }
        }
        return null
    }
}
