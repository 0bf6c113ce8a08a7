/*
 * Drives the chat list, private chat, chat settings and contacts screens under Robolectric.
 * @Before initialises the IM SDK against BackendRule's server, befriends 10001 and 10002 and waits
 * for the socket login, and @After logs out. Screens are opened from the intents their ARouter
 * routes record and are built with controllers that each test destroys. ImPeer plays user 10002:
 * it sends socket packages and reads the frames the screens send. The helpers turn the SDK's
 * asynchronous message, chat and contact reads into values through awaitResult.
 */
package com.business.ui.contact

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.awaitResult
import com.obdavex.zhibo.recyclerViews
import com.obdavex.zhibo.nextStartedActivity
import com.tools.TestApp
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.api.ImPeer
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.adapter.MessageAdapter
import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import eim.tech.social.sdk.biz.ui.message.socket.MessageSocketService
import org.junit.After
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import eim.tech.social.sdk.biz.ui.message.event.InsertContactEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import eim.tech.social.sdk.lib.base.power.Power
import stub.backend.BackendState
import stub.backend.ImServer

/** The app's own chat screens over the IM SDK, user 10001 talking with 10002 through the IM stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class NativeChatTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server

    @Before
    fun loginAsFriendOf10002() {
        // The SDK is pointed at the server's login path, using the server's app secret.
        EIMSDKManager.init(RuntimeEnvironment.getApplication(), EIMSDKManager.SdkConfig().apply {
            appId = "stand-in"
            appSecret = ImServer.APP_SECRET
            baseUrl = server.url + "/slogin.gateway.example/"
        })
        // The friendship is set before login, so the contact sync finds 10002.
        server.im.befriend(10001, 10002)
        EIMSDKManager.login(BackendState.md5("10001"), BackendState.md5("eim:10001"))
        // Each test begins only once the SDK reports the socket logged in.
        awaitMain("socket login") { ReceiveMessageManager.socketIsLogin }
    }

    @After
    fun logout() = EIMSDKManager.logout()

    /**
     * Turns the asynchronous DAO read into a value: the first callback reads all rows, and the
     * second hands them to done.
     */
    private fun messages(): List<MessageModel> = awaitResult("messages") { done ->
        var list: List<MessageModel> = emptyList()
        // The DAO for user 10001's chat with 10002.
        DBManager.getMessageDao(10001, 1, 10002).executeAsync({ list = it!!.queryBuilder().list() }, { done(list) })
    }

    /**
     * All of 10001's chats, delivered through the callback.
     */
    private fun chats(): List<ChatModel> = awaitResult("chats") { ChatManager.getAllChat(10001, it) }

    private fun contactUids(): List<Long> = awaitResult<List<ContactModel>>("contacts") { ContactsManager.getAllContacts(10001, it) }.map { it.uid }

    /**
     * measure(0, 0) passes an unspecified spec. Laying out at 480 by 2000 binds holders for the
     * rows that fit, which findViewHolderForAdapterPosition needs.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 480, 2000) }

    @Test
    fun aMessageArrivesInTheChatListAndTheChatPageSendsBack() {
        // The contact must be synced before the chat row can show its name.
        awaitMain("contacts synced") { 10002L in contactUids() }
        ImPeer(server, 10002).use { peer ->
            val before = messages().count { it.textMessageContent == "在吗" }
            // A text message from 10002 to 10001, packed as a socket package the peer sends.
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(MessageModel.createTextMessage("在吗", 0, 1, 10001, 10002), "10002_10001")!!)
            // Counted against the total taken just before, so exactly one more row must arrive,
            // whatever the table already held.
            awaitMain("message received", 15) { messages().count { it.textMessageContent == "在吗" } == before + 1 }
            ARouter.getInstance().build("/bus/contact/chat_msg").navigation()
            // The chats route only records its intent, so the activity is built from that intent.
            val chatsScreen = Robolectric.buildActivity(ChatsActivity::class.java, nextStartedActivity()).setup().visible()
            val list = chatsScreen.get().findViewById<View>(R.id.chatsRecyclerview).let { recyclerViews(it).first() }
            awaitMain("chat row", 15) {
                // The list is laid out on each try, since the row binds only after the message
                // reaches the chat list.
                laidOut(list).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.text_view_last_msg)?.text == "在吗"
            }
            // The received message, which names no sender, keeps the contact's name on the row.
            assertEquals("主播阿杰", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text_view_name).text.toString())
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // Tapping the row records the private chat's intent, carrying the chater's uid.
            val open = nextStartedActivity()
            assertEquals(10002L, open.getLongExtra("targetUid", 0))

            val chatScreen = Robolectric.buildActivity(PrivateChatNativeActivity::class.java, open).setup().visible()
            val chat = chatScreen.get()
            val history = chat.findViewById<RecyclerView>(R.id.recycler_view_messages)
            // History loads asynchronously; any item means it has arrived.
            awaitMain("history shown") { history.adapter!!.itemCount > 0 }
            chat.findViewById<EditText>(R.id.editTextMessage).setText("来了")
            chat.findViewById<View>(R.id.imageSend).performClick()
            // The peer reads the next 2000 frame, and its msgId is how the stored row is found.
            val sentId = peer.next(2000).getJSONObject("body").getLong("msgId")
            awaitMain("sent row") { messages().any { it.msgId == sentId } }
            assertEquals("来了", messages().first { it.msgId == sentId }.textMessageContent)

            // Twenty messages within five seconds pass (with "来了"); the 21st is held back with a tip.
            val sentBefore = messages().count { it.isSend }
            repeat(21) {
                chat.findViewById<EditText>(R.id.editTextMessage).setText("第${it + 1}条")
                chat.findViewById<View>(R.id.imageSend).performClick()
            }
            awaitMain("the tip", 15) { messages().any { it.type == MessageModel.MESSAGE_TYPE_SYSTEM_TIP } }
            awaitMain("the twenty", 15) { messages().count { it.isSend } == sentBefore + 19 }
            assertEquals(null, messages().firstOrNull { it.textMessageContent == "第20条" })
            // Both screens are torn down so nothing from this test keeps running.
            chatScreen.pause().stop().destroy()
            chatsScreen.pause().stop().destroy()
        }
    }

    /** The row whose text is the given one, after the history is scrolled to its end and laid out. */
    private fun row(history: RecyclerView, text: String): View? {
        // Scrolling to the end and laying out attaches the newest rows. Only attached children are
        // searched, so a row scrolled off screen returns null.
        history.scrollToPosition(history.adapter!!.itemCount - 1)
        laidOut(history)
        return (0 until history.childCount).map { history.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.emoji_text_view)?.text?.toString() == text }
    }

    private fun rowText(history: RecyclerView, text: String): TextView? = row(history, text)?.findViewById(R.id.emoji_text_view)

    @Test
    fun theLongPressMenuDeletesAndRecallsWhileMultiSelectKeepsTheDraft() {
        ImPeer(server, 10002).use { peer ->
            ARouter.getInstance().build("/bus/contact/private_chat").withLong("targetUid", 10002).navigation()
            val chatScreen = Robolectric.buildActivity(PrivateChatNativeActivity::class.java, nextStartedActivity()).setup().visible()
            val chat = chatScreen.get()
            val history = chat.findViewById<RecyclerView>(R.id.recycler_view_messages)
            val input = chat.findViewById<EditText>(R.id.editTextMessage)
            input.setText("说错了")
            chat.findViewById<View>(R.id.imageSend).performClick()
            val sentId = peer.next(2000).getJSONObject("body").getLong("msgId")
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(MessageModel.createTextMessage("删掉这句", 0, 1, 10001, 10002), "10002_10001")!!)
            // The sent row is pressed once it holds the server's id, as the recall names the message by it.
            awaitMain("rows", 15) { rowText(history, "删掉这句") != null && (history.adapter as MessageAdapter).data.any { it.msgId == sentId } }

            // Multi-select clears the input and gives the draft back when it is cancelled; deleting the
            // received message and recalling the sent one keep it, and leaving saves it.
            input.setText("草稿")
            rowText(history, "说错了")!!.performLongClick()
            menuItem("多选").performClick()
            assertEquals("", input.text.toString())
            chat.findViewById<View>(R.id.text_view_cancel_check_msg).performClick()
            assertEquals("草稿", input.text.toString())

            rowText(history, "删掉这句")!!.performLongClick()
            menuItem("删除").performClick()
            // The message must be gone both from the table and from the attached rows.
            awaitMain("deleted") { messages().none { it.textMessageContent == "删掉这句" } && rowText(history, "删掉这句") == null }
            awaitMain("the chat row shows the newest message left, nothing unread") {
                chats().first { it.chaterId == 10002L }.let { it.lastMessage?.content == "说错了" && it.unreadCount == 0 }
            }

            rowText(history, "说错了")!!.performLongClick()
            menuItem("撤回").performClick()
            // The peer's next 2003 frame names the recalled message by the id returned when it was
            // sent.
            assertEquals(sentId, peer.next(2003).getJSONObject("body").getLong("msgId"))
            // No row with that id remains unless its type is 202, and the text is no longer on the
            // list.
            awaitMain("recalled") { messages().none { it.msgId == sentId && it.type != 202 } && rowText(history, "说错了") == null }
            chatScreen.pause()
            // Pausing saves the draft, which is read here from the SDK's key-value store under
            // this key.
            assertEquals("草稿", Power.keyValue().getValue("10001_10002_", ""))
            chatScreen.stop().destroy()
        }
    }

    /** With the socket down a message fails after its six tries (about a minute); its row's reload icon sends it again. */
    @Test
    fun aFailedMessageIsSentAgainFromItsRow() {
        // The socket is dropped before the page opens, so the send cannot get through.
        MessageSocketService.disConnect("test")
        ARouter.getInstance().build("/bus/contact/private_chat").withLong("targetUid", 10002).navigation()
        val chatScreen = Robolectric.buildActivity(PrivateChatNativeActivity::class.java, nextStartedActivity()).setup().visible()
        val history = chatScreen.get().findViewById<RecyclerView>(R.id.recycler_view_messages)
        chatScreen.get().findViewById<EditText>(R.id.editTextMessage).setText("再发一次")
        chatScreen.get().findViewById<View>(R.id.imageSend).performClick()
        // The limit of 80 is above that minute, so the failed status is reached before the wait
        // ends.
        awaitMain("marked failed", 80) { messages().any { it.textMessageContent == "再发一次" && it.status == MessageModel.STATUS_SEND_FAIL } }
        // A new socket service reconnects; the resend waits for its login.
        MessageSocketService.newMessageSocketService()
        awaitMain("socket back", 20) { ReceiveMessageManager.socketIsLogin }
        val reload = { row(history, "再发一次")?.findViewById<View>(R.id.image_view_status) }
        // The icon is found afresh on each call, since rebinding can replace the row's view.
        awaitMain("the reload icon") { reload()?.visibility == View.VISIBLE }
        reload()!!.performClick()
        // The row with the same text reaches STATUS_SENDED_HAS_RESP after the resend.
        awaitMain("sent", 15) { messages().any { it.textMessageContent == "再发一次" && it.status == MessageModel.STATUS_SENDED_HAS_RESP } }
        chatScreen.pause().stop().destroy()
    }

    private fun menuItem(title: String): TextView {
        // The popup's children are the menu's TextViews; first() fails if no title matches.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.view.ViewGroup
        return (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.first { it.text == title }
    }

    @Test
    fun clearingTheHistoryAndDeletingTheChat() {
        ImPeer(server, 10002).use { peer ->
            peer.send(SocketPackageBean.toOneToOneMsgSocketPackage(MessageModel.createTextMessage("留言", 0, 1, 10001, 10002), "10002_10001")!!)
            // The peer closes when the use block ends, after the message has been stored.
            awaitMain("message received", 15) { messages().any { it.textMessageContent == "留言" } }
        }
        ARouter.getInstance().build("/bus/contact/ChatSetting").withLong("targetUid", 10002).navigation()
        val setting = Robolectric.buildActivity(ChatSettingNativeActivity::class.java, nextStartedActivity()).setup().visible()
        // The icon appears once the settings page has loaded the chater.
        awaitMain("the chater's icon") { setting.get().findViewById<android.widget.ImageView>(R.id.image_view_icon).drawable != null }
        // Setting isChecked fires the check listener, which pins the chat, as the next wait shows.
        setting.get().findViewById<CompoundButton>(R.id.check_box_set_top).isChecked = true
        awaitMain("pinned") { chats().first { it.chaterId == 10002L }.isTop }
        setting.get().findViewById<View>(R.id.layout_clear_msg).performClick()
        awaitMain("history cleared") { messages().isEmpty() }
        setting.pause().stop().destroy()

        // Opened directly, without a route intent.
        val chatsScreen = Robolectric.buildActivity(ChatsActivity::class.java).setup().visible()
        val list = recyclerViews(chatsScreen.get().findViewById(R.id.chatsRecyclerview)).first()
        awaitMain("chat row") { laidOut(list).findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // A long press asks for confirmation in an AlertDialog; the positive button confirms.
        ShadowDialog.getLatestDialog().let { it as androidx.appcompat.app.AlertDialog }.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain("chat deleted") { chats().none { it.chaterId == 10002L } && list.adapter!!.itemCount == 0 }
        chatsScreen.pause().stop().destroy()
    }

    /** The chat held for deletion is the one deleted, though the list reorders before the answer. */
    @Test
    fun theHeldChatIsDeleted() {
        // The chat with 10003 is created inside the 10002 callback, so both chats exist before the
        // list opens.
        awaitResult<ChatModel>("the chats") { done -> ChatManager.checkChatHistoryIsCreated(10001, 10002) { ChatManager.checkChatHistoryIsCreated(10001, 10003, complete = done) } }
        val chatsScreen = Robolectric.buildActivity(ChatsActivity::class.java).setup().visible()
        val list = recyclerViews(chatsScreen.get().findViewById(R.id.chatsRecyclerview)).first()
        val rows = { (list.adapter as com.business.ui.contact.adapter.ChatsAdapter).data.map { it.chaterId } }
        awaitMain("both rows") { rows().containsAll(listOf(10002L, 10003L)) }
        val held = rows().indexOf(10003L)
        laidOut(list).findViewHolderForAdapterPosition(held)!!.itemView.performLongClick()
        // Pinning moves 10003's index either way. If held is 1, 10003 itself is pinned to position
        // 0; if held is 0, 10002 is pinned above it, pushing 10003 to position 1.
        ChatManager.updateChatTopSetting(10001, if (held == 0) 10002 else 10003, true)
        awaitMain("reordered") { rows().indexOf(10003L) != held }
        // Confirmed only after the reorder, so a delete by position would hit the wrong chat.
        ShadowDialog.getLatestDialog().let { it as androidx.appcompat.app.AlertDialog }.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain("deleted") { chats().none { it.chaterId == 10003L } }
        // 10002 survives, so only the held chat was deleted.
        assertEquals(true, chats().any { it.chaterId == 10002L })
        chatsScreen.pause().stop().destroy()
    }

    /** Opening the contacts page syncs once; a contact added later shows from the table without another sync. */
    @Test
    fun theContactsAreSyncedOnceGroupedByLetterAndATapOpensTheChat() {
        awaitMain("contacts synced") { 10002L in contactUids() }
        val syncs = AtomicInteger()
        // Each InsertContactEvent counts as one sync.
        EventBus.getDefault().register(object {
            @Subscribe fun onMessageEvent(event: InsertContactEvent) = syncs.incrementAndGet()
        })
        ARouter.getInstance().build("/bus/contact/Contact").navigation()
        val screen = Robolectric.buildActivity(ContactNativeActivity::class.java, nextStartedActivity()).setup().visible()
        val list = screen.get().findViewById<RecyclerView>(R.id.appRecyclerView)
        // One contact fills two rows: its letter and the contact itself.
        awaitMain("the contact under its letter", 15) { laidOut(list).adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        // Three seconds of the page's main thread, a task at a time: a page that syncs again on its own change never idles.
        val main = shadowOf(android.os.Looper.getMainLooper())
        val end = System.currentTimeMillis() + 3000
        // Sleeps while the looper is idle so background threads can post, then runs whatever
        // arrives one task at a time.
        while (System.currentTimeMillis() < end) if (main.isIdle) Thread.sleep(10) else main.runOneTask()
        assertEquals(1, syncs.get())

        // A friend request agreed; the SDK's sync puts the new friend in the table and the page shows it.
        server.im.befriend(10001, 10003)
        EIMSDKManager.syncContactList()
        // A second contact under its own letter makes four rows, and position 3 is that contact.
        awaitMain("the new contact under its letter") { laidOut(list).adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(3) != null }
        // Two syncs: the one from opening the page plus this one.
        assertEquals(2, syncs.get())
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(10003L, nextStartedActivity().getLongExtra("targetUid", 0))
        screen.pause().stop().destroy()
    }

    /** A chat with no messages, whose user is not known yet, takes a socket status change and another chat's new message. */
    @Test
    fun anEmptyChatWithAnUnknownUserTakesEvents() {
        val failures = AtomicInteger()
        // EventBus posts SubscriberExceptionEvent when a subscriber throws, so any failure in the
        // page's handlers is counted here.
        val listener = object { @Subscribe fun onEvent(e: SubscriberExceptionEvent) = failures.incrementAndGet() }
        EventBus.getDefault().register(listener)
        // Uid 10099 has no contact and no messages.
        ARouter.getInstance().build("/bus/contact/private_chat").withLong("targetUid", 10099).navigation()
        val chatScreen = Robolectric.buildActivity(PrivateChatNativeActivity::class.java, nextStartedActivity()).setup().visible()
        EventBus.getDefault().post(SocketStatusChangeEvent())
        EventBus.getDefault().post(InsertMessageEvent("message_db_10001_1_10002"))
        val end = System.currentTimeMillis() + 2000
        // Two seconds of wall time pass with the main looper running, giving any reload time to
        // finish.
        awaitMain("the reload") { System.currentTimeMillis() > end }
        EventBus.getDefault().unregister(listener)
        assertEquals(0, failures.get())
        chatScreen.pause().stop().destroy()
    }
}
