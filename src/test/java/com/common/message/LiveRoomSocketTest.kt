/*
 * Tests the message socket against the backend from BackendRule or a server started for a single
 * test: login, room entry, chat, operator pushes, a dropped handshake and reconnects. Tests watch
 * results through EventBus. Subscribing to Any collects every posted event into a
 * CopyOnWriteArrayList, because events are added from socket threads while awaitMain reads the
 * list. Tests sign in and subscribe before calling startLiveRoomSocket, so events posted while the
 * socket starts are not missed.
 */
package com.common.message

import com.obdavex.zhibo.signIn
import com.obdavex.zhibo.startLiveRoomSocket
import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import com.common.message.bean.GrowDto
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SendUser
import com.common.message.bean.SocketRoomBean
import com.common.message.manage.ChatTextMsgSocketEvent
import com.common.message.manage.InRoomSocketEvent
import com.common.message.manage.RoomViewNumEvent
import com.common.message.manage.ScheduleSocketEvent
import stub.backend.BackendServer
import stub.backend.BackendState
import com.common.message.manage.SendMessageManager
import com.common.message.manage.NoticeMsgSocketEvent
import com.common.message.manage.AdviseNumEvent
import com.common.message.bean.SocketIntegralChangeBean
import com.common.event.UserInfoChangeEvent
import com.common.PushSysMsgManagers
import com.common.message.connect.FYWebSocketClient
import com.common.message.connect.MessageSocketService
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import com.tools.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LiveRoomSocketTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server

    /** App.initMessage's start of the socket loop, for a logged-in viewer who has opened a room. */
    @Test
    fun socketLogsInEntersARoomAndAChatComesBack() {
        server.signIn()
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
        EventBus.getFlowable(Any::class.java).subscribe { events.add(it) }

        startLiveRoomSocket()

        // A true result means the room entry package was sent. The server answers with the room
        // entry event and a view count event.
        assertTrue(SendMessageManager.sendInRoomMessagePackage(SocketRoomBean("8801")))
        awaitMain("in room") { events.any { it is InRoomSocketEvent } && events.any { it is RoomViewNumEvent } }
        assertEquals("8801", events.filterIsInstance<InRoomSocketEvent>().first().roomBean.roomNum)

        val now = System.currentTimeMillis()
        val sender = SendUser(10001, "球迷小王", 1, 1, GrowDto("LV2", 2), 120, 30, now)
        // The chat message is sent as user 10001 in room 8801, and the server sends it back as a
        // chat event.
        assertTrue(SendMessageManager.sendChatMessagePackage(SendSocketChatBean(10001, "8801", 1, "好球", now, sender, now)))
        awaitMain("chat back") { events.any { it is ChatTextMsgSocketEvent } }
        val chat = events.filterIsInstance<ChatTextMsgSocketEvent>().first()
        assertEquals("好球", chat.text)
        assertEquals(10001L, chat.bean.sendUid)
    }

    /** The login's answer may come before the thread that sent it goes on (held here right after the send, as a busy device may): it still logs the socket in. */
    @Test
    fun aLoginAnsweredBeforeTheSenderGoesOnLogsIn() {
        server.signIn()
        // Every Robolectric log line goes through println. When the line reporting the login
        // package's send is written, the sending thread sleeps one second, so the login answer can
        // arrive first.
        ShadowLog.stream = object : java.io.PrintStream(java.io.OutputStream.nullOutputStream()) {
            override fun println(line: String?) {
                if (line?.endsWith("login package发送成功") == true) Thread.sleep(1000)
            }
        }
        try {
            startLiveRoomSocket()
        } finally {
            // The log stream is reset in finally so later tests log normally. The test passes if
            // startLiveRoomSocket returns without throwing.
            ShadowLog.stream = null
        }
    }

    /** A match the viewer reserved is pushed to the viewer's socket when it starts (here 25 s after the stand-in's start, time for the socket to log in). */
    @Test
    fun aReservedMatchsStartIsPushed() {
        val seed = BackendState.seed()
        // 25 / 3600 hours is 25 seconds, so match 501 starts 25 s after the server does.
        seed.getAsJsonArray("schedules")[0].asJsonObject.addProperty("startsInHours", 25 / 3600.0)
        val soon = BackendServer(BackendState(seed)).start()
        try {
            soon.signIn()
            // Reserves match 501 for user 10001 directly in the server state, as the reserve
            // button would.
            soon.state.operSchedule(soon.state.users.getValue(10001), 1, 501)
            val pushes = java.util.concurrent.CopyOnWriteArrayList<ScheduleSocketEvent>()
            EventBus.getFlowable(ScheduleSocketEvent::class.java).subscribe { pushes.add(it) }
            startLiveRoomSocket()
            // The limit of 45 covers the 25 s until the start plus the socket's login.
            awaitMain("the start", 45) { pushes.isNotEmpty() }
            assertEquals("上海队 vs 北京队 开赛了", pushes.single().scheduleBean.content)
            assertEquals("fishlive://page/ScheduleDetail?scheduleId=501", pushes.single().scheduleBean.redirectUrl)
        } finally {
            soon.close()
        }
    }

    /** The operator's notice, award and feedback answer reach the viewer's socket: events, the account's score and growth (a new level), the unread answers. */
    @Test
    fun operatorPushesReachTheViewer() {
        val account = server.signIn().apply { putScore(30); putGrow(120) }
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
        EventBus.getFlowable(Any::class.java).subscribe { events.add(it) }
        startLiveRoomSocket()

        server.publishNotice(10002, "今晚8点开播", "fishlive://page/LiveDetail?roomNum=8001")
        awaitMain("the notice") { events.any { it is NoticeMsgSocketEvent } }
        with(events.filterIsInstance<NoticeMsgSocketEvent>().single().notices.single()) {
            assertEquals("今晚8点开播", content)
            assertEquals(10002L, sendUser.uid)
        }

        // Starting from score 30 and grow 120, an award of 5 and 200 gives 35 and 320. 320 passes
        // the 300 at which LV3 starts, hence newLevel 3.
        server.award(10001, 5, 200, "观看奖励")
        awaitMain("the award") { events.any { it is UserInfoChangeEvent } }
        assertEquals(35, account.getScore())
        assertEquals(320, account.getGrow())
        assertEquals(3, (events.filterIsInstance<UserInfoChangeEvent>().single().content as SocketIntegralChangeBean).newLevel)

        val user = server.state.users.getValue(10001)
        // Answering the feedback pushes an unread-answer count of 1 to the viewer.
        server.answerFeedback(server.state.addFeedback(user, 1, "直播卡顿", "", "").id, "已修复")
        awaitMain("the answer") { events.any { it is AdviseNumEvent } }
        assertEquals(1, events.filterIsInstance<AdviseNumEvent>().single().bean.num)
        assertTrue(PushSysMsgManagers.isHaveUnreadAdvise())
    }

    /** Pushes that arrive together are handled one at a time: every notice is stored and published, and every award adds up. */
    @Test
    fun pushesArrivingTogetherAllArriveAndAddUp() {
        val account = server.signIn().apply { putScore(60); putGrow(250) }
        PushSysMsgManagers.refresh()
        // The notices already stored are counted first, so the check below depends only on the 20
        // new ones.
        val stored = PushSysMsgManagers.readAll().size
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
        EventBus.getFlowable(Any::class.java).subscribe { events.add(it) }
        startLiveRoomSocket()

        repeat(20) { server.publishNotice(10002, "通知$it", "") }
        repeat(10) { server.award(10001, 1, 10, "观看奖励") }
        // Ten awards of 1 score and 10 grow give 60 + 10 = 70 and 250 + 100 = 350.
        awaitMain("the pushes") { events.count { it is NoticeMsgSocketEvent } == 20 && events.count { it is UserInfoChangeEvent } == 10 }
        assertEquals(stored + 20, PushSysMsgManagers.readAll().size)
        assertEquals(70, account.getScore())
        assertEquals(350, account.getGrow())
    }

    /** A server that drops the connection before answering the handshake fails the connect, so later connects still run. */
    @Test
    fun aConnectionDroppedBeforeTheHandshakeFails() {
        // A loopback server socket on a free port whose thread accepts each connection and closes
        // it at once, so no handshake is ever answered. runCatching ends that thread once the
        // socket is closed in finally.
        val dropping = java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())
        Thread { runCatching { while (true) dropping.accept().close() } }.start()
        try {
            // Any exception from initHandlerThread is ignored, so the connect below runs either
            // way.
            runCatching { FYWebSocketClient.initHandlerThread() }
            FYWebSocketClient.isNeedConnect = false
            MessageSocketService.disConnect()
            var failed = false
            // Both onFailed and onError count; the test only needs the connect to end
            // unsuccessfully.
            FYWebSocketClient.setOnConnectListener(object : FYWebSocketClient.OnConnectListener {
                override fun onSuccess() = Unit
                override fun onFailed() { failed = true }
                override fun onError(e: Exception) { failed = true }
            })
            FYWebSocketClient.connect("ws://127.0.0.1:${dropping.localPort}/ws.gateway.example")
            awaitMain("the failed connect") { failed }
        } finally {
            dropping.close()
        }
    }

    /** Each reconnect replaces the socket loop; the replaced loops' threads end, so reconnects leave none behind. */
    @Test
    fun replacedSocketLoopsEndTheirThreads() {
        FYWebSocketClient.isNeedConnect = false
        // Threads that existed before are snapshotted, so only the message_ threads created by the
        // three disconnects are watched.
        val before = Thread.getAllStackTraces().keys
        repeat(3) { MessageSocketService.disConnect() }
        val loops = Thread.getAllStackTraces().keys.filter { it !in before && it.name.startsWith("message_") }
        // Of the new loops, only the last one may stay alive. The limit of 15 gives the replaced
        // ones time to end.
        awaitMain("the replaced loops end", 15) { loops.count { it.isAlive } == 1 }
    }
}
