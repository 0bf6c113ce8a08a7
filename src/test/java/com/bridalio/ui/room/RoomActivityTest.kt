/*
 * Drives the live-room page under Robolectric against the server that BackendRule serves: a test
 * signs in a seeded account, opens the room through its ARouter route, and waits with awaitMain
 * until the player, socket, chat list or server state shows the expected result. openRoom records
 * each ActivityController in rooms, and the @After hook finishes and destroys them. The @Before
 * hook empties the presenter's room cache, so edits a test makes to the server's room before
 * opening take effect. enterRoom adds the live socket and waits for the viewer count, and Viewer
 * opens a second raw socket so another user can chat.
 */
package com.bridalio.ui.room

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import org.junit.After
import org.junit.Before
import android.os.Looper
import android.text.Spanned
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.launcher.ARouter
import com.bridalio.R
import com.bridalio.ui.room.presenter.RoomPresenterImpl
import com.bridalio.ui.widget.ChatTextView
import com.bridalio.ui.widget.NameClickSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.ConcernChangeEvent
import com.common.message.bean.GrowDto
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SendUser
import com.common.message.bean.SocketChatBean
import com.common.message.manage.ChatGitMsgSocketEvent
import com.common.message.manage.ChatTextMsgSocketEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.time.Duration
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.nextStartedActivity
import com.obdavex.zhibo.recyclerViews
import com.obdavex.zhibo.startLiveRoomSocket
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tools.TestApp
import com.tools.event.EventBus
import com.ui.widget.input.InputWithEmojiView
import com.ui.widget.player.PlayerView
import com.business.ui.contact.PrivateChatNativeActivity
import eim.tech.social.sdk.biz.api.EIMSDKManager
import stub.backend.ImServer
import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku
import com.ui.widget.player.danmaku.ui.widget.DanmakuView
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendState
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RoomActivityTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * Read through the rule on each use, so every helper reaches the server of the test that is
     * running.
     */
    private val server get() = backend.server

    /** Logs a seeded user in on the stand-in as the current account, with the fields a login stores. */
    private fun signInAs(uid: Long, phone: String, userType: Int, score: Int): AccountInfo {
        // nameUUIDFromBytes is deterministic, so the same uid always gives the same stored account
        // UUID.
        AccountManager.saveLoginAccountUUid(UUID.nameUUIDFromBytes(uid.toString().toByteArray()))
        return AccountManager.getLoginAccount(AccountInfo::class.java).apply {
            // The second item of login's pair is the session put on the account; every seeded
            // phone here logs in with the same password hash.
            putSessionId(server.state.login("+86", phone, BackendState.md5("123456")).second)
            // The score is stored only on the local account. The server keeps its own seeded
            // value, which is why the refused-gift test checks the server for 30.
            putUserId(uid); putUserType(userType); putScore(score); putNickName("user$uid")
        }
    }

    /**
     * Holds every controller this class builds, including the one built without a route, so
     * leave() can tear each one down.
     */
    private val rooms = mutableListOf<org.robolectric.android.controller.ActivityController<RoomActivity>>()

    /** The room page as its route opens it, with the extras the lists give. */
    private fun openRoom(roomNum: String): RoomActivity {
        // Under Robolectric, navigation only records the started intent, so the page is built from
        // that intent by hand below.
        ARouter.getInstance().build("/livestream/activity/main").withString("roomNum", roomNum).withLong("viewNum", 5).navigation(RuntimeEnvironment.getApplication())
        val intent: Intent = nextStartedActivity()
        assertEquals(RoomActivity::class.java.name, intent.component!!.className)
        // setup() runs create, start and resume and makes the page visible, so the returned
        // activity is ready for clicks.
        return Robolectric.buildActivity(RoomActivity::class.java, intent).setup().also { rooms.add(it) }.get()
    }

    /** Rooms are read afresh, as in a new process (the presenter keeps every room it loaded, and the page changes its quality flag). */
    @Before
    fun forgetRooms() = RoomPresenterImpl.roomInfoCache.clear()

    /** Leaves the rooms as the page does (out of the room, player released, network listener gone), and ends them as a device does. */
    @After
    fun leave() = rooms.forEach { it.get().finish(); it.pause().stop().destroy() }

    /** Opens the room and waits until it plays and the socket has entered it (the stand-in counts one viewer). */
    private fun enterRoom(): RoomActivity {
        startLiveRoomSocket()
        val room = openRoom("8001")
        // The second argument gives playback a longer wait than the default.
        awaitMain("playing", 20) { room.findViewById<PlayerView>(R.id.playerview).isPlaying() }
        // The route passed viewNum 5, so reading "1" shows that the count came from the socket's
        // entry, not from the extra.
        awaitMain("in the room", 30) { room.findViewById<TextView>(R.id.tv_viewnum).text.toString() == "1" }
        return room
    }

    /** The socket's chat and gift rows, seen on the main thread after the chat page has taken them. */
    private fun socketRows() = java.util.concurrent.CopyOnWriteArrayList<SocketChatBean>().also { seen ->
        EventBus.getFlowable(Any::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { (it as? ChatTextMsgSocketEvent)?.let { e -> seen.add(e.bean) }; (it as? ChatGitMsgSocketEvent)?.let { e -> seen.add(e.bean) } }
    }

    /** The chat page adds the viewer's own rows 200 ms after the socket brings them: waits for the socket, then moves the clock past that delay. */
    private fun assertOwnRowShows(room: RoomActivity, socketRows: List<SocketChatBean>, what: String, row: (SocketChatBean) -> Boolean) {
        awaitMain(what) { socketRows.any(row) }
        // The main looper is paused, so a row posted with a 200 ms delay appears only once the
        // looper's clock moves. Without idleFor, the assertion below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(what, rows(room).any(row))
    }

    /**
     * single() fails the test if the page holds no chat fragment or more than one.
     */
    private fun chat(room: RoomActivity) = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()

    /**
     * The adapter's type is star-projected, so the cast to SocketChatBean rows is unchecked; data
     * is the adapter's live list, read afresh on each call.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(room: RoomActivity) =
        (chat(room).requireView().findViewById<com.ui.widget.recyclerview.AppRecyclerView>(R.id.recyclerview_chat).recyclerView.adapter as BaseQuickAdapter<SocketChatBean, *>).data

    /** Another viewer's socket on the stand-in: logs in with its own session and enters the room. */
    private inner class Viewer(phone: String, private val uid: Long) {
        /**
         * Each viewer logs in with its own phone, so the server holds a separate session for it.
         */
        private val session = server.state.login("+86", phone, BackendState.md5("123456")).second
        private val socket = OkHttpClient().newWebSocket(
            Request.Builder().url(server.url.replaceFirst("http", "ws") + "/ws.gateway.example").build(), object : WebSocketListener() {})

        /**
         * The session frame goes before the room frame. OkHttp queues both until the socket opens,
         * so init can send at once.
         */
        init {
            send(1001, JsonObject().apply { addProperty("sessionId", session) })
            send(1003, JsonObject().apply { addProperty("roomNum", "8001") })
        }

        private fun send(type: Int, body: JsonObject) {
            val bytes = body.toString().toByteArray()
            // A frame is the fixed 16-bit 0xC100, the 16-bit type, a 32-bit count of the body's
            // UTF-8 bytes, then the JSON. Buffer writes these big-endian, so a 20-byte body makes
            // a 28-byte frame.
            socket.send(Buffer().writeShort(0xC100).writeShort(type).writeInt(bytes.size).write(bytes).readByteString())
        }

        fun say(text: String) {
            val now = System.currentTimeMillis()
            // One timestamp serves both the sender record and the chat, so the two carry the same
            // time.
            val user = SendUser(uid, "viewer$uid", 1, 1, GrowDto("LV1", 1), 0, 0, now)
            // Gson turns the bean into a JSON tree, so it goes out through the same send as the
            // login frames.
            send(1005, Gson().toJsonTree(SendSocketChatBean(uid, "8001", 1, text, now, user, now)).asJsonObject)
        }
    }

    @Test
    fun aRoomOpenedFromItsRouteLoadsFromTheStandInAndPlays() {
        signInAs(10001, "13800000001", 1, 30)
        val room = openRoom("8001")
        // mRoomInfo becomes non-null once the page has loaded the room; only then do the checks
        // below read the page.
        awaitMain("the room") { room.mRoomInfo != null }
        assertEquals("中超直播", room.findViewById<TextView>(R.id.tv_room_name).text.toString())
        val player = room.findViewById<PlayerView>(R.id.playerview)
        awaitMain("playing") { player.isPlaying() }
        // The room's quality flag (hd 2) plays the HD stream under its label; 标清 plays the other.
        val controls = player.findViewById<View>(R.id.control_view_poritrait)
        assertEquals("https://stream.example/live/8001/hdM3u8", player.getStreamingUrl())
        assertEquals(room.getString(R.string.high_rate), controls.findViewById<TextView>(R.id.tv_rate).text.toString())
        controls.findViewById<View>(R.id.tv_rate_low).performClick()
        // The test waits for playback again before reading the URL that the switch set.
        awaitMain("playing 标清") { player.isPlaying() }
        assertEquals("https://stream.example/live/8001/m3u8", player.getStreamingUrl())

        // The contact is copied, and a report reaches the stand-in.
        room.findViewById<View>(R.id.img_copy_float).performClick()
        val clipboard = room.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("客服微信 live_help", clipboard.primaryClip!!.getItemAt(0).text.toString())
        room.findViewById<View>(R.id.tv_report).performClick()
        // The count must be exactly one, so a click that reported twice would fail here.
        awaitMain("the report") { server.state.reports.size == 1 }

        // Back while playing hands the stream that plays and the room to the page that opened it.
        room.onBackPressed()
        assertTrue(room.isFinishing)
        // -1 is Activity.RESULT_OK. The url expected is the non-HD one switched to above, not the
        // HD stream the room started with, so the stream playing at the time is what goes back.
        assertEquals(-1, shadowOf(room).resultCode)
        assertEquals("https://stream.example/live/8001/m3u8", shadowOf(room).resultIntent.getStringExtra("url"))
        assertEquals("8001", shadowOf(room).resultIntent.getStringExtra("roomNum"))
    }

    @Test
    fun anOffAirRoomWithoutContactOrAssistantShowsNeitherIcon() {
        // The state is edited before the page opens; with the presenter's cache cleared in
        // @Before, the page reads these values. No one is signed in for this test.
        server.state.room("8001")!!.apply { addProperty("liveStatus", 0); addProperty("contact", ""); remove("assistantUser") }
        val room = openRoom("8001")
        awaitMain("the room") { room.mRoomInfo != null }
        assertEquals(View.GONE, room.findViewById<View>(R.id.img_copy_float).visibility)
        assertEquals(View.GONE, room.findViewById<View>(R.id.img_pvt_msg).visibility)
    }

    @Test
    fun aChatFromAnotherViewerReachesTheListAndTheDanmaku() {
        signInAs(10001, "13800000001", 1, 30)
        val room = enterRoom()
        Viewer("13800000002", 10002).say("好球")
        awaitMain("the chat row") { rows(room).any { it.msgType == 1 && it.content == "好球" } }
        val danmaku = room.findViewById<DanmakuView>(R.id.danmuView)
        // DanmakuView keeps its items in a private field, read here by reflection; a list holding
        // one "好球" shows that the chat reached it exactly once.
        val items = DanmakuView::class.java.getDeclaredField("items").apply { isAccessible = true }.get(danmaku) as List<*>
        assertEquals(listOf("好球"), items.map { (it as BaseDanmaku).text.toString() })

        // The landscape bar sends this viewer's own chat to the room.
        val echoes = socketRows()
        val land = room.findViewById<View>(R.id.control_view_landscape)
        land.findViewById<InputWithEmojiView>(R.id.inputview).setText("加油")
        land.findViewById<View>(R.id.tv_send).performClick()
        // sendUid 10001 is the account signed in at the start of this test.
        assertOwnRowShows(room, echoes, "the own chat row") { it.sendUid == 10001L && it.content == "加油" }
    }

    @Test
    fun theAssistantsPrivateChatOpensThroughTheImSdk() {
        signInAs(10001, "13800000001", 1, 30)
        // The SDK is pointed at the server's login path before login is called.
        EIMSDKManager.init(RuntimeEnvironment.getApplication(), EIMSDKManager.SdkConfig().apply {
            appId = "stand-in"; appSecret = ImServer.APP_SECRET; baseUrl = server.url + "/slogin.gateway.example/"
        })
        EIMSDKManager.login(BackendState.md5("10001"), BackendState.md5("eim:10001"))
        // The finally block logs out even when an assertion fails, so this IM login is not carried
        // into later tests.
        try {
            awaitMain("IM login") { EIMSDKManager.hasAvailableLoginAccount() }
            val room = openRoom("8001")
            awaitMain("the room") { room.mRoomInfo != null }
            room.findViewById<View>(R.id.img_pvt_msg).performClick()
            var chat: Intent? = null
            // The chat opens after asynchronous work, so the test polls for the next started
            // intent and keeps the first non-null one.
            awaitMain("the private chat") { nextStartedActivity()?.also { chat = it } != null }
            assertEquals(PrivateChatNativeActivity::class.java.name, chat!!.component!!.className)
            // The private chat targets uid 10003, the room's assistant user.
            assertEquals(10003L, chat!!.getLongExtra("targetUid", 0))
        } finally {
            EIMSDKManager.logout()
        }
    }

    @Test
    fun aGiftLowersTheScoreAndShows() {
        // The account is kept so its local score can be compared with the server's.
        val account = signInAs(10001, "13800000001", 1, 30)
        val room = enterRoom()
        val page = chat(room).requireView()
        page.findViewById<View>(R.id.iv_sendgift).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val gifts = recyclerViews(sheet.window!!.decorView).single()
        // The sheet's gift list loads asynchronously; three gifts are expected.
        awaitMain("the gifts") { gifts.adapter!!.itemCount == 3 }
        // 30 is the score that signInAs stored.
        assertEquals("30", sheet.findViewById<TextView>(R.id.tv_integral).text.toString())
        // Position 1 selects the second gift before sending.
        gifts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val echoes = socketRows()
        sheet.findViewById<View>(R.id.tv_gift_send).performClick()

        // Both scores must fall from 30 to 20, so the chosen gift costs 10, and the page updates
        // the local account as well as the server.
        awaitMain("the score") { server.state.users.getValue(10001).score == 20 && account.getScore() == 20 }
        assertOwnRowShows(room, echoes, "the gift row") { it.msgType == 2 }
        // The chat page's gift banner is shown once the gift row has arrived.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_gift).visibility)
    }

    @Test
    fun aGiftSentInLandscapeShowsThePagesOwnBannerWithTheSendersName() {
        signInAs(10001, "13800000001", 1, 30)
        val room = enterRoom()
        // Robolectric does not rotate on its own: the button is tapped, then the landscape
        // qualifier is set and the controller delivers the new configuration.
        room.findViewById<View>(R.id.iv_toland).performClick()
        RuntimeEnvironment.setQualifiers("+land")
        rooms.last().configurationChange()
        // This is the gift button of the landscape controls, not the chat page's button.
        room.findViewById<View>(R.id.control_view_landscape).findViewById<View>(R.id.iv_sendgift).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val gifts = recyclerViews(sheet.window!!.decorView).single()
        awaitMain("the gifts") { gifts.adapter!!.itemCount == 3 }
        gifts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        sheet.findViewById<View>(R.id.tv_gift_send).performClick()

        // The page's own banner, a child of its root (the chat tab holds another under the same ids).
        val banner = room.findViewById<ViewGroup>(R.id.layout_root).children.single { it.id == R.id.layout_gift }
        // isShown requires the banner and all of its ancestors to be visible.
        awaitMain("the page's banner") { banner.isShown }
        // The banner's sender name is the server's nickname for user 10001.
        assertEquals(server.state.users.getValue(10001).nickName, banner.findViewById<TextView>(R.id.tv_gift_sender).text.toString())
        // getGlobalVisibleRect returns true only if some part of the banner lies within the
        // window.
        assertTrue("on screen", banner.getGlobalVisibleRect(Rect()))
    }

    @Test
    fun followingTheAnchorChangesTheConcernList() {
        val account = signInAs(10001, "13800000001", 1, 30)
        AttentionManager.clearAttentionListCache() // another test's account left its list here
        val room = openRoom("8001")
        awaitMain("the room") { room.mRoomInfo != null }
        val changes = mutableListOf<Any>()
        // Subscribed before the click, so the change event is caught.
        EventBus.getFlowable(ConcernChangeEvent::class.java).subscribe { changes.add(it) }
        room.findViewById<View>(R.id.layout_subscribe).performClick()
        // The test waits for the followed label, then expects exactly one change event.
        awaitMain("followed") { room.findViewById<TextView>(R.id.tv_subscribe).text == room.getString(R.string.had_subscribe) }
        assertEquals(1, changes.size)
        // The server's own list for this user now holds the single room 8001.
        val followed = server.state.attentionList(server.state.users.getValue(account.getUserId())).getAsJsonArray("comperes")
        assertEquals("8001", followed.single().asJsonObject["roomNum"].asString)
    }

    @Test
    fun theAnchorDeletesAMessageAndBlocksItsSenderInTheRoom() {
        // User 10002 signs in with type 2 and score 800, acting as the room's anchor for this
        // test.
        signInAs(10002, "13800000002", 2, 800)
        val room = enterRoom()
        Viewer("13800000001", 10001).say("广告")
        awaitMain("the chat row") { rows(room).any { it.content == "广告" } }
        // A second sender's row is added after the first, so deleting the first row shifts this
        // one up one place.
        Viewer("13800000003", 10003).say("大家好")
        awaitMain("the row below") { rows(room).any { it.content == "大家好" } }
        val list = chat(room).requireView().findViewById<com.ui.widget.recyclerview.AppRecyclerView>(R.id.recyclerview_chat).recyclerView
        // The row is looked up by its current index on each call, since deletion and layout move
        // its position.
        val row = { list.findViewHolderForAdapterPosition(rows(room).indexOfFirst { it.content == "广告" })!!.itemView }

        // Tapping the sender's name opens the user card; blocking for 2 hours reaches the stand-in.
        awaitMain("the row shown") { list.findViewHolderForAdapterPosition(rows(room).indexOfFirst { it.content == "广告" }) != null }
        val name = row().findViewById<ChatTextView>(R.id.tv_content)
        (name.text as Spanned).let { it.getSpans(0, it.length, NameClickSpan::class.java).single().onClick(name) }
        // The user card is a MaterialDialog; it counts only once it holds the block button.
        awaitMain("the user card") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.findViewById<View>(R.id.tv_block_in_room) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_block_in_room).performClick()
        val times = ShadowDialog.getLatestDialog() as QMUIBottomSheet
        // The first duration in the sheet is two hours, as the 7200-second check below shows.
        clickSheetItem(times, 0)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        awaitMain("blocked") { server.state.chaterStatus(10001, "8001")["status"].asInt == 1 }
        // 7200 seconds is 2 hours; the 5-second delta allows for time passing between the block
        // and the read.
        assertEquals(7200.0, server.state.chaterStatus(10001, "8001")["time"].asDouble, 5.0)

        // A long press offers to delete the message; confirming removes it from the list.
        row().performLongClick()
        // The long-press menu is a popup window. Its first item, two levels down, is the delete
        // action, which the dialog that follows confirms.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.view.ViewGroup
        ((popup.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as TextView).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        awaitMain("deleted") { rows(room).none { it.content == "广告" } }

        // The name on the row below, now one place up, still opens its own sender's card.
        awaitMain("the rows laid out again") { !list.isLayoutRequested && !list.hasPendingAdapterUpdates() }
        val below = list.findViewHolderForAdapterPosition(rows(room).indexOfFirst { it.content == "大家好" })!!.itemView.findViewById<ChatTextView>(R.id.tv_content)
        (below.text as Spanned).let { it.getSpans(0, it.length, NameClickSpan::class.java).single().onClick(below) }
        // The card must name viewer10003, the name Viewer.say gives uid 10003, not the sender of
        // the deleted row.
        awaitMain("the card of the row below") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.findViewById<TextView>(R.id.tv_name)?.text == "viewer10003" }
    }

    private fun clickSheetItem(sheet: QMUIBottomSheet, position: Int) {
        // The sheet's items are the children of the first child under the window's content view,
        // in display order.
        val items = sheet.window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        items.getChildAt(position).performClick()
    }

    @Test
    fun theTabsShowTheAnchorTheGiversAndTheAnchorsMatches() {
        signInAs(10001, "13800000001", 1, 30)
        // A gift from 10001 to uid 10002 is recorded on the server before the page opens, so the
        // ranking has one giver.
        server.state.sendGift(server.state.users.getValue(10001), 10002, 2, 1, "8001")
        val room = openRoom("8001")
        awaitMain("the room") { room.mRoomInfo != null }
        val pages = room.supportFragmentManager.fragments
        // Each tab is a fragment of the page; single() expects exactly one of each kind.
        val anchor = pages.filterIsInstance<AnchorFragment>().single().requireView()
        assertEquals("主播阿杰", anchor.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("房间号:8001", anchor.findViewById<TextView>(R.id.tv_room_num).text.toString())
        val givers = recyclerViews(pages.filterIsInstance<RankingFragment>().single().requireView()).single()
        awaitMain("the ranking") { givers.adapter!!.itemCount == 1 }
        val lists = recyclerViews(pages.filterIsInstance<ScheduleFragment>().single().requireView())
        // The schedule tab has two lists, the anchor's matches and the hot rooms, each with one
        // item.
        awaitMain("the anchor's matches and the hot rooms") { lists.map { it.adapter!!.itemCount } == listOf(1, 1) }
    }

    @Test
    fun withoutARoomNumberThePageCloses() {
        // An intent with no roomNum makes the page finish during setup; the controller is still
        // recorded, so leave() destroys it.
        val page = Robolectric.buildActivity(RoomActivity::class.java, Intent()).setup().also { rooms.add(it) }.get()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aScoreOf0RefusesAGiftAndALoggedOutViewerIsAskedToLogIn() {
        // The local score is 0, while the server keeps 30.
        signInAs(10001, "13800000001", 1, 0)
        val room = openRoom("8001")
        awaitMain("the room") { room.mRoomInfo != null }
        val page = chat(room).requireView()
        page.findViewById<View>(R.id.iv_sendgift).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Send is tapped with no gift picked, and the local score of 0 stops it with a toast.
        sheet.findViewById<View>(R.id.tv_gift_send).performClick()
        assertEquals(room.getString(R.string.coin_too_low), ShadowToast.getTextOfLatestToast())
        // The server's score is still 30, so no gift request went out.
        assertEquals(30, server.state.users.getValue(10001).score)

        // The account object stays; only its session is emptied.
        AccountManager.getLoginAccount(AccountInfo::class.java).putSessionId("")
        assertFalse(AccountManager.hasLoginAccount())
        page.findViewById<View>(R.id.iv_sendgift).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(com.business.R.id.btn_login) != null)
        // Dismissed so that the next check sees the dialog from the send, not this one.
        ShadowDialog.getLatestDialog().dismiss()
        val land = room.findViewById<View>(R.id.control_view_landscape)
        land.findViewById<InputWithEmojiView>(R.id.inputview).setText("加油")
        land.findViewById<View>(R.id.tv_send).performClick()
        // Sending a chat while logged out also brings up the login dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing && ShadowDialog.getLatestDialog().findViewById<View>(com.business.R.id.btn_login) != null)
    }
}
