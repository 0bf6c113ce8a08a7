/*
 * Drives App's listeners with an IM unread-count callback and two socket events published on
 * EventBus. It then reads the notifications back by id through the shadow NotificationManager. The
 * unread count becomes notification 0x100 and is republished as a RefreshImUnreadCountEvent.
 * Notices and schedules share id 0xd056, so each replaces the previous one. Tapping a notice goes
 * through PushActivity, which starts the page of its link and finishes.
 */
package com.obdavex.zhibo.push

import android.app.NotificationManager
import com.business.ui.mine.MineMsgActivity
import com.common.message.bean.GrowDto
import com.common.message.bean.SendUser
import com.common.message.bean.SocketNoticeMsgBean
import com.common.message.bean.SocketScheduleBean
import com.common.message.manage.NoticeMsgSocketEvent
import com.common.message.manage.RefreshImUnreadCountEvent
import com.common.message.manage.ScheduleSocketEvent
import com.obdavex.zhibo.App
import com.obdavex.zhibo.R
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.ui.main.MainActivity
import com.tools.event.EventBus
import eim.tech.social.sdk.biz.api.EIMSDKManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications App raises: the IM unread count, socket notices and schedules; a tapped one opens its link. */
@RunWith(RobolectricTestRunner::class)
class NotificationsAppHostedTest {

    @Test
    fun imUnreadNoticesAndSchedulesBecomeNotificationsThatOpenTheirLink() {
        val app = RuntimeEnvironment.getApplication() as App
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val counts = mutableListOf<Int>()
        // Subscribing before the callback fires catches the republished count, and the list must
        // then hold exactly one 3.
        EventBus.getFlowable(RefreshImUnreadCountEvent::class.java).subscribe { counts.add(it.count) }

        // No looper idling follows, so the notification and the event must both exist as soon as
        // this call returns.
        EIMSDKManager.getSdkConfig().sdkCallback!!.onUnreadCountChange(3)
        val im = notifications.getNotification(0x100)
        assertEquals("收到3条未读消息", shadowOf(im).contentText)
        assertEquals(MainActivity::class.java.name, shadowOf(im.contentIntent).savedIntent.component!!.className)
        assertEquals(listOf(3), counts)

        // Of the sender, the name is what is checked below: it becomes the notice's title, while
        // the bean's text becomes its content.
        val sender = SendUser(10002, "主播阿杰", 1, 2, GrowDto("LV6", 6), 2600, 800, 0)
        EventBus.publishEvent(NoticeMsgSocketEvent(mutableListOf(SocketNoticeMsgBean(1, "新公告", 0, "", "", 0, sender, 0))))
        // The socket event reaches the notification later, hence the wait on its content text.
        awaitMain("notice") { notifications.getNotification(0xd056)?.let { shadowOf(it).contentText } == "新公告" }
        val notice = notifications.getNotification(0xd056)
        assertEquals("主播阿杰", shadowOf(notice).contentTitle)
        val tap = shadowOf(notice.contentIntent).savedIntent
        assertEquals("fishlive://page/MsgManage", tap.getStringExtra("link"))

        // Built with the tap intent, PushActivity starts MineMsgActivity for the message-list link
        // and finishes itself.
        val push = Robolectric.buildActivity(PushActivity::class.java, tap).setup().get()
        assertEquals(MineMsgActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(true, push.isFinishing)

        // This schedule replaces the notice under the same id. Its title is the app name rather
        // than a sender's.
        EventBus.publishEvent(ScheduleSocketEvent(SocketScheduleBean("比赛开始了", 0, "fishlive://page/ScheduleDetail?scheduleId=7", 0, 0, 0)))
        awaitMain("schedule") { shadowOf(notifications.getNotification(0xd056)).contentText == "比赛开始了" }
        assertEquals(app.getString(R.string.app_name), shadowOf(notifications.getNotification(0xd056)).contentTitle)
        // One pending intent serves every push notification: a tap now opens the schedule's link.
        assertEquals("fishlive://page/ScheduleDetail?scheduleId=7", shadowOf(notifications.getNotification(0xd056).contentIntent).savedIntent.getStringExtra("link"))
    }
}
