package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.event.ChatCloseEvent
import eim.tech.social.sdk.biz.ui.message.event.ChatHistoryChangeEvent
import eim.tech.social.sdk.biz.ui.message.model.Chater
import org.greenrobot.eventbus.EventBus

/**
 * The chat list of a user: one row per chater in the user's chat database, with the last message, the
 * unread count and the top and mute settings. Every change posts ChatHistoryChangeEvent and reports the
 * new unread total to the SDK callback.
 */
object ChatManager {

    /** Private chats are chat type 1. */
    private const val PRIVATE = 1

    private fun ChatModelDao.find(target: Long): ChatModel? =
        queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique()

    /** Tells the screens and the app that the chat list changed, with the new unread total. */
    private fun changed(myUid: Long) {
        EventBus.getDefault().post(ChatHistoryChangeEvent())
        getAllUnreadPvtMessageCount(myUid, { EIMSDKManager.getSdkConfig().sdkCallback?.onUnreadCountChange(it) }, null)
    }

    /** The chats, top ones first, then newest first. */
    fun getAllChat(myUid: Long, complete: (List<ChatModel>) -> Unit, error: ((Throwable) -> Unit)? = null) {
        var chats: List<ChatModel> = emptyList()
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            chats = dao!!.queryBuilder().list()
                .sortedWith(compareByDescending<ChatModel> { it.isTop == true }.thenByDescending { it.time ?: 0L })
        }, { complete(chats) }, error)
    }

    fun getAllUnreadPvtMessageCount(myUid: Long, complete: ((Int) -> Unit)?, error: ((Throwable) -> Unit)?) {
        var count = 0
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            count = dao!!.queryBuilder().where(ChatModelDao.Properties.ChaterType.eq(PRIVATE)).list()
                .filter { it.isDisturb != true }.sumOf { it.unreadCount ?: 0 }
        }, { complete?.invoke(count) }, error)
    }

    fun getChat(myUid: Long, target: Long, complete: (ChatModel?) -> Unit, error: (Throwable) -> Unit) {
        DBManager.getChatDao(myUid).queryUniqueAsync({ it!!.let { dao -> dao.queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique() } }, complete, error)
    }

    /** The chat row with a chater, read at once on the calling thread; null when there is none. */
    fun findChatModel(myUid: Long, target: Long, chatType: Int, create: Boolean): ChatModel? {
        val dao = DBManager.getChatDao(myUid).session.chatModelDao
        return dao.find(target) ?: if (create) ChatModel().apply {
            ownerId = myUid; chaterId = target; chaterType = chatType; isTop = false; isDisturb = false; unreadCount = 0; time = 0L
        } else null
    }

    /** Makes the chat row with a chater when there is none; msg, when given, becomes its last message. */
    fun checkChatHistoryIsCreated(myUid: Long, target: Long, msg: MessageModel? = null, unread: Int = 0, complete: ((ChatModel) -> Unit)? = null) {
        var chat: ChatModel? = null
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            val existing = dao!!.queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique()
            chat = when {
                existing != null && msg == null -> existing
                msg != null -> ChatModel.copyMsgToChat(myUid, msg, existing).apply { unreadCount = (existing?.unreadCount ?: 0) + unread }
                else -> findChatModel(myUid, target, PRIVATE, true)!!.apply { time = System.currentTimeMillis() }
            }
            // A row not named by a received message takes the contact's name and avatar.
            if (chat!!.chaterInfo == null) DBManager.getContactDao(myUid).session.contactModelDao.queryBuilder()
                .where(ContactModelDao.Properties.Uid.eq(target)).unique()?.userInfo?.let { chat!!.chaterInfo = Chater(target, it.icon, it.nickName) }
            if (existing == null) dao.insert(chat) else dao.update(chat)
        }, {
            changed(myUid)
            complete?.invoke(chat!!)
        })
    }

    /**
     * After messages of the chat were deleted or recalled (msg the last of them, removedCount how many were
     * deleted): the chat shows the newest message left, and the deleted ones no longer count as unread.
     */
    fun updateChatLastMsg(myUid: Long, target: Long, msg: MessageModel?, removedCount: Int = 0, complete: (() -> Unit)? = null) {
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            val chat = dao!!.queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique() ?: return@executeAsync
            val last = DBManager.getMessageDao(myUid, chat.chaterType ?: PRIVATE, target).session.messageModelDao
                .queryBuilder().orderDesc(MessageModelDao.Properties.Time).limit(1).unique()
            if (last != null) ChatModel.copyMsgToChat(myUid, last, chat) else chat.lastMessage = null
            chat.unreadCount = maxOf(0, (chat.unreadCount ?: 0) - removedCount)
            dao.update(chat)
        }, {
            changed(myUid)
            complete?.invoke()
        })
    }

    /** Refreshes each chater's name and avatar from the contact list. */
    fun updateAllChaterInfo(myUid: Long) {
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            val contacts = DBManager.getContactDao(myUid).session.contactModelDao.loadAll().associateBy { it.uid }
            val chats = dao!!.queryBuilder().list()
            chats.forEach { chat ->
                val contact = contacts[chat.chaterId] ?: return@forEach
                chat.chaterInfo = Chater(chat.chaterId ?: 0, contact.userInfo?.icon, contact.userInfo?.nickName).apply { remark = contact.remarkName }
            }
            dao.updateInTx(chats)
        }, { changed(myUid) })
    }

    fun updateChatRemarkName(myUid: Long, target: Long, remarkName: String) = updateChat(myUid, target) {
        it.chaterInfo = (it.chaterInfo ?: Chater(target, "", "")).apply { remark = remarkName }
    }

    fun updateChatTopSetting(myUid: Long, target: Long, isTop: Boolean) = updateChat(myUid, target) { it.isTop = isTop }

    fun updateChatDisturbSetting(myUid: Long, target: Long, isDisturb: Boolean) = updateChat(myUid, target) { it.isDisturb = isDisturb }

    /** No unread message is left in the chat. */
    fun setChatMessagesAllReaded(myUid: Long, target: Long, complete: (() -> Unit)?, error: ((Throwable) -> Unit)?) =
        updateChat(myUid, target, complete, error) { it.unreadCount = 0 }

    private fun updateChat(myUid: Long, target: Long, complete: (() -> Unit)? = null, error: ((Throwable) -> Unit)? = null, change: (ChatModel) -> Unit) {
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            val chat = dao!!.queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique() ?: return@executeAsync
            change(chat)
            dao.update(chat)
        }, {
            changed(myUid)
            complete?.invoke()
        }, error)
    }

    /** Removes the chat row and its messages, and closes its open screen. */
    fun deleteChat(myUid: Long, target: Long, complete: () -> Unit, error: (Throwable) -> Unit) {
        var chatType = PRIVATE
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            val chat = dao!!.queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique() ?: return@executeAsync
            chatType = chat.chaterType ?: PRIVATE
            dao.delete(chat)
            DBManager.getMessageDao(myUid, chatType, target).session.messageModelDao.deleteAll()
        }, {
            EventBus.getDefault().post(ChatCloseEvent(chatType, target))
            changed(myUid)
            complete()
        }, error)
    }

    /** Removes the chat's messages and keeps the row, empty. */
    fun clearChat(myUid: Long, target: Long, complete: () -> Unit, error: (Throwable) -> Unit) {
        DBManager.getChatDao(myUid).executeAsync({ dao ->
            val chat = dao!!.queryBuilder().where(ChatModelDao.Properties.ChaterId.eq(target)).unique() ?: return@executeAsync
            DBManager.getMessageDao(myUid, chat.chaterType ?: PRIVATE, target).session.messageModelDao.deleteAll()
            chat.lastMessage = null
            chat.unreadCount = 0
            dao.update(chat)
        }, {
            changed(myUid)
            complete()
        }, error)
    }
}
