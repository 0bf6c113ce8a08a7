/*
 * Runs the SDK end to end under Robolectric against the backend that BackendRule serves, signed in
 * as user 10001, with ImPeer acting as user 10002 over its own socket where a test needs the other
 * side. setUp initialises the SDK before each test with a callback that records login results and
 * exceptions in events and the latest unread count in unread. tearDown logs out after each test.
 * Tests log in through login, then wait for the socket's own login before any socket traffic. What
 * the SDK stored is read back through contacts, chats and messages, which query account 10001's
 * database asynchronously and block until the answer, while screens are driven by building
 * activities from the intents the SDK starts.
 */
package eim.tech.social.sdk.biz.api

import org.robolectric.RuntimeEnvironment
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.ui.ChatActivity
import eim.tech.social.sdk.biz.ui.SettingActivity
import eim.tech.social.sdk.biz.ui.WebLoginActivity
import eim.tech.social.sdk.biz.ui.message.ui.ChatSettingActivity
import android.widget.CheckBox
import eim.tech.social.sdk.biz.ui.ContactActivity
import eim.tech.social.sdk.biz.ui.contact.ContactApplyListActivity
import eim.tech.social.sdk.biz.ui.contact.ContactDetailActivity
import eim.tech.social.sdk.biz.ui.contact.ContactSearchActivity
import eim.tech.social.sdk.biz.ui.contact.ContactSearchResultActivity
import eim.tech.social.sdk.biz.ui.message.ui.PrivateChatActivity
import eim.tech.social.sdk.biz.ui.message.widget.AudioRecordView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.awaitResult
import com.tools.TestApp
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.MessagesManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.event.DeleteContactEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertContactEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateContactEvent
import eim.tech.social.sdk.biz.ui.message.ui.adapter.ChatsAdapter
import eim.tech.social.sdk.lib.base.power.Power
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import eim.tech.social.sdk.biz.ui.message.manager.RecallMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import com.tools.tools.ThreadUtils
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.biz.ui.message.socket.MessageSocketService
import eim.tech.social.sdk.lib.tools.AESHelper
import org.greenrobot.essentials.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendState
import stub.backend.ImServer
import yourpet.client.android.tools.MD5

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class EIMSDKManagerTest {

    /**
     * The rule supplies the backend server for each test; the annotation goes on the getter
     * because JUnit reads rules only from public fields or methods, and the Kotlin property's
     * backing field is private.
     */
    @get:Rule
    val backend = BackendRule()
    /**
     * A getter rather than a stored value, so each use reads the server the rule holds at that
     * moment.
     */
    private val server get() = backend.server

    /**
     * Callback names in order of arrival; tests compare the whole list, so any extra callback,
     * such as an exception, fails them.
     */
    private val events = mutableListOf<String>()
    /**
     * Stays -1 until onUnreadCountChange first fires; the chat test only compares it against a
     * count taken after login.
     */
    private var unread = -1

    @Before
    fun setUp() {
        // Re-run before every test, so each starts from this config; the attachments test shows
        // that the secret, through the first 16 characters of its MD5, becomes the attachment key.
        EIMSDKManager.init(RuntimeEnvironment.getApplication(), EIMSDKManager.SdkConfig().apply {
            appId = "stand-in"
            appSecret = ImServer.APP_SECRET
            baseUrl = server.url + "/slogin.gateway.example/"
            sdkCallback = object : EIMSDKManager.EIMSDKCallback {
                override fun onUnreadCountChange(count: Int) { unread = count }
                override fun onException(code: Int) { events.add("exception $code") }
                override fun onUserLoginSuccess() { events.add("login") }
                override fun onUserLoginFail() { events.add("login failed") }
            }
        })
    }

    /**
     * Runs after each test, even a failed one, so each test's login ends with it.
     */
    @After
    fun tearDown() = EIMSDKManager.logout()

    /**
     * The open id is the MD5 of the uid's decimal string and the token defaults to the MD5 of
     * "eim:" plus the uid, the same pair ImPeer logs in with; the refused-login test passes
     * "wrong" instead and gets the failure callback.
     */
    private fun login(uid: Long, token: String = BackendState.md5("eim:$uid")) =
        EIMSDKManager.login(BackendState.md5("$uid"), token)

    /** User 10001 is logged in to the SDK with its socket. */
    private fun loginWithSocket() {
        login(10001)
        // Waits for the socket's own login, which follows the HTTP login.
        awaitMain("socket login") { ReceiveMessageManager.socketIsLogin }
    }

    /** Users 10001 and 10002 are friends, and 10001 is logged in to the SDK with its socket. */
    private fun loginAsFriendOf10002() {
        server.im.befriend(10001, 10002)
        loginWithSocket()
    }

    /**
     * awaitResult hands the SDK call its completion callback as it and returns what that callback
     * receives.
     */
    private fun contacts(): List<ContactModel> = awaitResult("contacts") { ContactsManager.getAllContacts(10001, it) }

    private fun chats(): List<ChatModel> = awaitResult("chats") { ChatManager.getAllChat(10001, it) }

    private fun messages(): List<MessageModel> = awaitResult("messages") { done ->
        var list: List<MessageModel> = emptyList()
        // The message table of account 10001 with target 10002; the first block runs the query and
        // fills list, and the second then passes it to done. The dao is forced non-null, so a
        // missing one throws.
        DBManager.getMessageDao(10001, 1, 10002).executeAsync({ list = it!!.queryBuilder().list() }, { done(list) })
    }

    @Test
    fun twoUsersChat() {
        // Made friends before login, so the contact sync that follows login already has 10002.
        server.im.befriend(10001, 10002)
        login(10001)
        // Both must hold: exactly one callback, the login, and the socket flag.
        awaitMain("socket login") { events == listOf("login") && ReceiveMessageManager.socketIsLogin }
        assertEquals(10001L, AccountManager.getLoginAccount(AccountInfo::class.java).getUserId())
        assertEquals(true, EIMSDKManager.hasAvailableLoginAccount())
        awaitMain("contacts synced") {
            // 10002 must be the only contact.
            contacts().map { it.uid } == listOf(10002L)
        }

        // use closes the peer's socket and thread when the block ends, whether or not an assertion
        // failed.
        ImPeer(server, 10002).use { peer ->
            SendMessageManager.sendTextMessageToUser("你好", 10001, 10002)
            val push = peer.next(2000).getJSONObject("body")
            // The text key is the first 16 characters of the MD5 of sender and receiver uids
            // joined by an underscore, sender first: 10001 sending to 10002 gives "10001_10002",
            // and the peer's own sends below use "10002_10001".
            val key = MD5.md5("10001_10002").substring(0, 16)
            // The pushed content is Base64 of AES ciphertext; decrypting it gives JSON whose
            // content field holds the sent text.
            assertEquals("你好", JSONObject(AESHelper.decrypt(Base64.decode(push.getString("content")), key)).getString("content"))
            // Status 2 on the local copy is what these tests take as the server's acknowledgement.
            awaitMain("send acknowledged") { messages().any { it.isSend && it.textMessageContent == "你好" && it.status == 2 } }

            // The SDK's database sessions outlive a test here, so counts are taken from before.
            val before = awaitResult<Int>("unread") { EIMSDKManager.getUnreadCount(it) }
            // The peer's message is built by the SDK's own package builder, so it has exactly the
            // form the SDK parses.
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(
                MessageModel.createTextMessage("在吗?", 0, 1, 10001, 10002), "10002_10001")!!)
            awaitMain("message received", 15) { messages().any { !it.isSend && it.textMessageContent == "在吗?" } }
            // The callback must report one more than the count read before, e.g. 3 before gives 4,
            // and the getter must agree below.
            awaitMain("unread count") { unread == before + 1 }
            assertEquals(before + 1, awaitResult<Int>("unread") { EIMSDKManager.getUnreadCount(it) })

            // Type 1003 names the earlier push by its msgId with status 2; the stored copy of that
            // message must then have isRead 1.
            peer.send(1003, JSONObject().put("msgId", push.getLong("msgId")).put("targetUid", 10001).put("msgStatus", 2))
            awaitMain("read receipt", 15) { messages().first { it.msgId == push.getLong("msgId") }.isRead == 1 }
        }
    }

    @Test
    fun chatListOpensThePrivateChatWhichSends() {
        loginAsFriendOf10002()
        ImPeer(server, 10002).use { peer ->
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(
                MessageModel.createTextMessage("在吗", 0, 1, 10001, 10002), "10002_10001")!!)
            // A bare activity hosts the launch so its shadow captures the intent startChatActivity
            // starts.
            val home = Robolectric.buildActivity(Activity::class.java).setup().get()
            EIMSDKManager.startChatActivity(home)
            // nextStartedActivity removes the intent from the shadow's queue, so each started
            // intent can be taken only once.
            val chatsScreen = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible()
            val chats = chatsScreen.get()
            val list = chats.findViewById<RecyclerView>(R.id.app_recycler_view)
            awaitMain("chat row", 15) {
                // RecyclerView gets no real layout under Robolectric, so it is measured and laid
                // out into 480 by 2000 on every poll to bind view holders; position 1 is the first
                // chat because position 0 holds the list header.
                list.measure(0, 0); list.layout(0, 0, 480, 2000)
                list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.text_view_last_msg)?.text == "在吗"
            }
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val open = shadowOf(chats).nextStartedActivity
            // The row opens the private chat for 10002 through the targetUid extra.
            assertEquals(10002L, open.getLongExtra("targetUid", 0))

            // Built from the very intent the row started, so its extras are the SDK's own.
            val chatScreen = Robolectric.buildActivity(PrivateChatActivity::class.java, open).setup().visible()
            val chat = chatScreen.get()
            awaitMain("history shown") { chat.mMessageAdapter.data.any { it.textMessageContent == "在吗" } }
            chat.findViewById<EditText>(R.id.editTextMessage).setText("来了")
            // The send button takes the typed text; the peer then gets it encrypted with the same
            // sender-first key as above.
            chat.findViewById<View>(R.id.imageViewSend).performClick()
            val push = peer.next(2000).getJSONObject("body")
            val key = MD5.md5("10001_10002").substring(0, 16)
            assertEquals("来了", JSONObject(AESHelper.decrypt(Base64.decode(push.getString("content")), key)).getString("content"))

            // A voice recorded on the page is uploaded and reaches the other side as a voice message.
            val voice = java.io.File(chat.cacheDir, "voice.amr").apply { writeBytes(ByteArray(256) { it.toByte() }) }
            // Called directly with a prepared file, so no microphone or recorder is needed; the
            // peer must then receive a voice-type message.
            chat.findViewById<AudioRecordView>(R.id.audio_record_view).onRecordComplete(voice, 3000, arrayOf(1, 4, 2))
            assertEquals(MessageModel.MESSAGE_TYPE_VOICE, peer.next(2000).getJSONObject("body").getInt("msgType"))
            // The chat screen is torn down first, then the list, before the peer closes.
            chatScreen.pause().stop().destroy()
            chatsScreen.pause().stop().destroy()
        }
    }

    /** A picture goes to the chat space through the OSS client, and the message is sent with its address. */
    @Test
    fun aPictureIsUploadedAndSentWithItsAddress() {
        loginAsFriendOf10002()
        val picture = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "shot.png")
        // Written with the JVM's ImageIO, a real 40 by 30 PNG, so the upload gets an image file
        // rather than arbitrary bytes.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture)
        SendMessageManager.sendImageMessageToUser(picture.path, 10001, 10002)
        // Status 2 means both the upload and the send finished.
        awaitMain("picture sent", 20) { messages().any { it.type == MessageModel.MESSAGE_TYPE_IMAGE && it.status == 2 } }
        val url = messages().last { it.type == MessageModel.MESSAGE_TYPE_IMAGE }.imageMessageContent.imageFileUri
        // Fetching the stored address must answer 200, so the picture is really at the address the
        // message carries.
        assertEquals(200, (java.net.URL(url).openConnection() as java.net.HttpURLConnection).responseCode)
    }

    @Test
    fun recallsReachTheOtherSide() {
        loginAsFriendOf10002()
        ImPeer(server, 10002).use { peer ->
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(
                MessageModel.createTextMessage("发错了", 0, 1, 10001, 10002), "10002_10001")!!)
            awaitMain("message received", 15) { messages().any { it.textMessageContent == "发错了" } }
            val theirs = messages().first { it.textMessageContent == "发错了" }
            // Type 1004 recalls the peer's message by msgId; once applied, the stored row is no
            // longer a text message.
            peer.send(1004, JSONObject().put("msgId", theirs.msgId).put("targetUid", 10001))
            awaitMain("their recall applied", 15) { messages().first { it.msgId == theirs.msgId }.type != MessageModel.MESSAGE_TYPE_TEXT }

            SendMessageManager.sendTextMessageToUser("收回这句", 10001, 10002)
            // The msgId is taken from the pushed package, the id the server sent with it.
            val sent = peer.next(2000).getJSONObject("body").getLong("msgId")
            awaitMain("send acknowledged") { messages().any { it.msgId == sent } }
            // As the private chat's recall does: the local copy first, then the recall package.
            RecallMessageManager.recallToMySelfMessage(10001, 10002, listOf(sent), { _, _ ->
                ThreadUtils.runOnIOThread { SendMessageManager.sendRecallPvtMessagePackage(sent, 10002) }
            })
            // The recall reaches the peer as type 2003, naming the message with targetUid 10001,
            // its sender.
            val recall = peer.next(2003).getJSONObject("body")
            assertEquals(sent, recall.getLong("msgId"))
            assertEquals(10001L, recall.getLong("targetUid"))
        }
    }

    @Test
    fun aFriendRequestAcceptedMakesAContactAndAChat() {
        loginWithSocket()
        ImPeer(server, 10002).use { peer ->
            var asked = false
            // The callback sets asked once the request has gone; the peer then gets a type 2004
            // push counting one request.
            ContactsManager.updateContactRelation(10002, 1, 1, "我是球迷小王", { asked = true })
            awaitMain("request sent") { asked }
            assertEquals(1, peer.next(2004).getInt("friendReqNum"))
            // The peer answers over HTTP as 10002 with op 1 and targetUid 10001; a chat with 10002
            // must then appear.
            peer.call("/contact/updateContactApply", JSONObject().put("targetUid", 10001).put("op", 1))
            awaitMain("chat made", 15) { chats().any { it.chaterId == 10002L } }
            // The contact list is synced explicitly before 10002 is expected as a friend.
            EIMSDKManager.syncContactList()
            awaitMain("contact synced") {
                contacts().any { it.uid == 10002L && it.isFriend == 1 }
            }
            val contacts = Robolectric.buildActivity(ContactActivity::class.java).setup().visible()
            val list = contacts.get().findViewById<RecyclerView>(R.id.app_recycler_view)
            awaitMain("contact listed") {
                list.measure(0, 0); list.layout(0, 0, 480, 2000)
                (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.txt_name_view)?.text == "主播阿杰" }
            }
            contacts.pause().stop().destroy()
        }
    }

    /** A request from another user shows on the chat list's header, whose new-friends row lists it; agreeing makes them friends. */
    @Test
    fun aRequestIsAgreedOnTheNewFriendsScreen() {
        loginWithSocket()
        ImPeer(server, 10002).use { peer ->
            val chats = Robolectric.buildActivity(ChatActivity::class.java).setup().visible()
            // Re-laid out on each call, so it always returns the current child 0, the chat list's
            // header.
            val header = { chats.get().findViewById<RecyclerView>(R.id.app_recycler_view).apply { measure(0, 0); layout(0, 0, 480, 2000) }.getChildAt(0) }
            // The peer asks 10001 over HTTP; the header's request count must then read 1.
            peer.call("/contact/contactRelation", JSONObject().put("targetUid", 10001).put("op", 1).put("msg", "我是主播阿杰"))
            awaitMain("the request counted") { header().findViewById<TextView>(R.id.text_view_friend_req_count).text == "1" }
            header().findViewById<View>(R.id.layout_new_friend).performClick()
            // Clicking the new-friends row starts the apply list, built here from that intent.
            val screen = Robolectric.buildActivity(ContactApplyListActivity::class.java, shadowOf(chats.get()).nextStartedActivity).setup().visible()
            val list = screen.get().findViewById<RecyclerView>(R.id.app_recycler_view)
            // Two children: the day heading and the one request under it.
            awaitMain("the request under its day heading") { list.measure(0, 0); list.layout(0, 0, 480, 2000); list.childCount == 2 }
            assertEquals("近三天", list.getChildAt(0).findViewById<TextView>(R.id.tv_time_title).text)
            assertEquals("我是主播阿杰", list.getChildAt(1).findViewById<TextView>(R.id.txt_info_view).text)
            list.getChildAt(1).findViewById<View>(R.id.tv_apply_btn_agree).performClick()
            // Agreeing pushes type 2005 to the peer, whose first record has doType 1.
            assertEquals(1, peer.next(2005).getJSONArray("friendRecordMsgDtos").getJSONObject(0).getInt("doType"))
            awaitMain("agreed") { ShadowToast.getTextOfLatestToast() == "已同意添加好友" }
            screen.pause().stop().destroy()
            chats.pause().stop().destroy()
        }
    }

    /** The chat list's personal settings send friend verification to the server and open the web login, which shows the server's code; chat settings keep do-not-disturb on the chat; a remark name goes to the server and the chat. */
    @Test
    fun theSettingScreens() {
        loginAsFriendOf10002()
        val chats = Robolectric.buildActivity(ChatActivity::class.java).setup().visible().get()
        // The personal-settings entry is found by its visible text anywhere in the window and
        // clicked, which starts SettingActivity.
        ArrayList<View>().also { chats.window.decorView.findViewsWithText(it, "个人设置", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(chats).nextStartedActivity).setup().visible().get()
        assertEquals("球迷小王", settings.findViewById<TextView>(R.id.text_view_nickname).text.toString())
        settings.findViewById<CheckBox>(R.id.check_box_set_verify).apply { isPressed = true; performClick() }
        awaitMain("verification saved") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        settings.findViewById<View>(R.id.text_view_web_login).performClick()
        val web = Robolectric.buildActivity(WebLoginActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The web login page shows a six-character code once the server answers.
        awaitMain("the code") { web.findViewById<TextView>(R.id.txt_login_code).text.length == 6 }

        // 10002 is waited for among the contacts before chat settings open.
        awaitMain("contacts synced") { contacts().any { it.uid == 10002L } }
        val chatSetting = Robolectric.buildActivity(ChatSettingActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity::class.java).putExtra("targetUid", 10002L)).setup().visible().get()
        awaitMain("the chater") { chatSetting.findViewById<TextView>(R.id.text_view_nickname).text == "主播阿杰" }
        chatSetting.findViewById<CheckBox>(R.id.check_box_set_disturb).apply { isPressed = true; performClick() }
        // Do-not-disturb is checked on the stored chat, not on the screen.
        awaitMain("do not disturb") { chats().first { it.chaterId == 10002L }.isDisturb == true }

        // A contact's remark name is kept by the server, then on the chat (no screen of the SDK sets it).
        ContactsManager.updateContactRemarkName(10001, 10002, "阿杰")
        // The remark must reach the chat's chater info first; the sync then brings the server's
        // copy into the contact table.
        awaitMain("remark on the chat") { chats().first { it.chaterId == 10002L }.chaterInfo?.remark == "阿杰" }
        EIMSDKManager.syncContactList()
        awaitMain("remark from the server") { contacts().any { it.remarkName == "阿杰" } }
    }

    /** Contact search finds a user by nickname; the result opens the user's detail, whose add-friend request reaches that user. */
    @Test
    fun aSearchedUserIsAskedToBeAFriend() {
        loginWithSocket()
        ImPeer(server, 10002).use { peer ->
            val search = Robolectric.buildActivity(ContactSearchActivity::class.java).setup().get()
            search.findViewById<EditText>(R.id.edit_search_contact).setText("主播阿杰")
            search.findViewById<View>(R.id.btn_search_contact).performClick()
            var found: android.content.Intent? = null
            // Reading nextStartedActivity removes the intent, so the first non-null one is kept in
            // found instead of being read again.
            awaitMain("the result") { shadowOf(search).nextStartedActivity?.also { found = it } != null }
            val result = Robolectric.buildActivity(ContactSearchResultActivity::class.java, found).setup().get()
            val list = result.findViewById<RecyclerView>(R.id.app_recycler_view)
            // Exactly one search result row.
            awaitMain("the row") { list.measure(0, 0); list.layout(0, 0, 480, 2000); list.childCount == 1 }
            list.getChildAt(0).performClick()
            val chosen = shadowOf(result).nextStartedActivity
            // The row opens the user's detail with targetUid 10002.
            assertEquals(10002L, chosen.getLongExtra("targetUid", 0))

            val detail = Robolectric.buildActivity(ContactDetailActivity::class.java, chosen).setup().get()
            // Waits until the add-friend button is visible; 10002 is not made a friend in this
            // test.
            awaitMain("the detail") { detail.findViewById<View>(R.id.btn_add_friend).visibility == View.VISIBLE }
            detail.findViewById<View>(R.id.btn_add_friend).performClick()
            // The message field and done button are looked up in the window's decor view, where
            // they appear after the click.
            detail.window.decorView.findViewById<EditText>(R.id.edit_text_message).setText("我是球迷小王")
            detail.window.decorView.findViewById<View>(R.id.txt_done).performClick()
            // The peer gets the request as a type 2004 push counting one.
            assertEquals(1, peer.next(2004).getInt("friendReqNum"))
        }
    }

    @Test
    fun refusedLoginDroppedSocketAndASendRetried() {
        // The wrong token must fire only the failure callback and leave no usable account.
        login(10001, "wrong")
        awaitMain("login refused") { events == listOf("login failed") }
        assertEquals(false, EIMSDKManager.hasAvailableLoginAccount())

        loginWithSocket()
        // The backend drops the socket; the SDK must see it drop and then log in again by itself
        // within the wait.
        server.im.dropSocket(10001)
        awaitMain("socket dropped") { !ReceiveMessageManager.socketIsLogin }
        awaitMain("socket back", 20) { ReceiveMessageManager.socketIsLogin }

        // Sent without a socket, the message is tried again every 10 s and goes once the socket is back.
        server.im.befriend(10001, 10002)
        // Closing the socket from the SDK side means the send below can only be stored, not
        // delivered.
        MessageSocketService.disConnect("test")
        SendMessageManager.sendTextMessageToUser("重发", 10001, 10002)
        awaitMain("saved") { messages().any { it.textMessageContent == "重发" } }
        // A new socket service brings the socket back, and a later try must take the stored
        // message to status 2.
        MessageSocketService.newMessageSocketService()
        awaitMain("sent on a later try", 25) { messages().any { it.textMessageContent == "重发" && it.status == 2 } }
    }

    /** init keys attachments with the app secret it is given, and the SDK's storage gives bytes back as they were. */
    @Test
    fun attachmentsAreKeyedByTheGivenSecretAndStoredBytesComeBack() {
        // A second init replaces setUp's secret, so the key below is derived from this one.
        EIMSDKManager.init(RuntimeEnvironment.getApplication(), EIMSDKManager.SdkConfig().apply { appId = "stand-in"; appSecret = "0123456789abcdef" })
        val key = MD5.md5("0123456789abcdef").substring(0, 16)
        // An encrypted attachment is the file head's bytes followed by the AES ciphertext of the
        // content under that key.
        assertArrayEquals(AESHelper.FILE_HEAD.toByteArray() + AESHelper.encrypt("图", key), AESHelper.encryptFile("图".toByteArray()))

        // Signed values including 0, -1 and -128 must come back byte for byte.
        val bytes = byteArrayOf(0, -1, -128, 65, -61)
        Power.keyValue().putValue("bytes", bytes)
        assertArrayEquals(bytes, Power.keyValue().getValue("bytes", ByteArray(0)))
    }

    /** The chat held for deletion is the one deleted, though the list reorders before the answer; chat writes tell no contact screen. */
    @Test
    fun theHeldChatIsDeletedAndChatWritesAreNoContactChange() {
        loginWithSocket()
        // Counts contact events whose database name starts with "chat"; chat writes must raise
        // none.
        var chatContactEvents = 0
        val listener = object {
            @Subscribe fun onEvent(e: InsertContactEvent) { if (e.dbName.startsWith("chat")) chatContactEvents++ }
            @Subscribe fun onEvent(e: UpdateContactEvent) { if (e.dbName.startsWith("chat")) chatContactEvents++ }
            @Subscribe fun onEvent(e: DeleteContactEvent) { if (e.dbName.startsWith("chat")) chatContactEvents++ }
        }
        EventBus.getDefault().register(listener)
        // The chat with 10003 is made in the callback of the one with 10002, so both exist before
        // the screen opens; the wait ends with the second.
        awaitResult<ChatModel>("the chats") { done -> ChatManager.checkChatHistoryIsCreated(10001, 10002) { ChatManager.checkChatHistoryIsCreated(10001, 10003, complete = done) } }
        val screen = Robolectric.buildActivity(ChatActivity::class.java).setup().visible()
        val list = screen.get().findViewById<RecyclerView>(R.id.app_recycler_view)
        val adapter = list.adapter as ChatsAdapter
        // Adapter index i is list position i + 1, because position 0 is the header, so chats are
        // indices 0 to itemCount - 2: with two chats itemCount is 3 and rows reads indices 0 and
        // 1.
        val rows = { (0 until adapter.itemCount - 1).map { adapter.get(it).chaterId } }
        awaitMain("both rows") { rows().containsAll(listOf(10002L, 10003L)) }
        val held = rows().indexOf(10003L)
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        // A long click on the held row holds that chat for deletion and opens the confirm view.
        list.findViewHolderForAdapterPosition(held + 1)!!.itemView.performLongClick()
        // Pins whichever chat moves 10003: with rows [10003, 10002] held is 0 and pinning 10002
        // gives [10002, 10003]; otherwise pinning 10003 lifts it. Either way 10003's index changes
        // before the confirm.
        ChatManager.updateChatTopSetting(10001, if (held == 0) 10002 else 10003, true)
        awaitMain("reordered") { rows().indexOf(10003L) != held }
        // Confirming after the reorder must delete 10003, the chat that was held, and keep 10002.
        screen.get().window.decorView.findViewById<View>(R.id.txt_done).performClick()
        awaitMain("deleted") { chats().none { it.chaterId == 10003L } }
        assertEquals(true, chats().any { it.chaterId == 10002L })
        // Unregistered before the assertion so a failure does not leave the listener on the
        // default bus.
        EventBus.getDefault().unregister(listener)
        assertEquals(0, chatContactEvents)
        screen.pause().stop().destroy()
    }

    /** A message read with no receipt sent (the socket was down) is receipted as read by the pass after the socket logs in. */
    @Test
    fun aHeldReadReceiptIsSentAsRead() {
        loginAsFriendOf10002()
        ImPeer(server, 10002).use { peer ->
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(MessageModel.createTextMessage("看到回我", 0, 1, 10001, 10002), "10002_10001")!!)
            awaitMain("message received", 15) { messages().any { it.textMessageContent == "看到回我" } }
            val msgId = messages().first { it.textMessageContent == "看到回我" }.msgId
            awaitResult<Boolean>("read, not receipted") { done ->
                DBManager.getMessageDao(10001, 1, 10002).executeAsync({ dao ->
                    dao!!.queryBuilder().where(MessageModelDao.Properties.MsgId.eq(msgId)).unique().let { it.isRead = -1; dao.update(it) }
                }, { done(true) })
            }
            MessagesManager.supplementSendReceipt()
            // Reads type 2002 packages one after another, skipping those for other messages and
            // those with status 1, until this message's receipt arrives.
            val receipt = generateSequence { peer.next(2002).getJSONObject("body") }.first { it.getLong("msgId") == msgId && it.getInt("msgStatus") != 1 }
            // The held receipt must go out as read, status 2.
            assertEquals(2, receipt.getInt("msgStatus"))
        }
    }

    /** More contacts than a page of 100 are all kept by the sync. */
    @Test
    fun contactsBeyondAPageAreKept() {
        (1..120L).forEach {
            // Adds users 30001 to 30120, each befriended with 10001; the phone number is 1390000
            // followed by 1000 plus the index, e.g. 13900001001 for the first.
            server.state.users[30000 + it] = stub.backend.BackendState.User(30000 + it, "+86", "1390000${1000 + it}", "x", "好友$it")
            server.im.befriend(10001, 30000 + it)
        }
        loginWithSocket()
        // 120 is one full page of 100 plus 20, so the sync must go past the first page and keep
        // both.
        awaitMain("all contacts", 20) { contacts().size == 120 }
    }
}
