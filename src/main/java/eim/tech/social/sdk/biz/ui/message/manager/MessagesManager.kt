/*
 * Stores and maintains one-to-one chat messages in per-conversation databases, running each job
 * through executeAsync as a work step followed by a completion step. Incoming messages from others
 * are inserted only if their msgId is new, while copies of the user's own messages from other
 * devices replace any stored row with the same msgId; both paths then refresh the chat row.
 * Deleting messages also removes their cached image and voice files on the IO thread. Read, played
 * and recall receipts are resent by walking every chat through ChatManager.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.ChatUtils
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.tools.FileUtils
import com.tools.tools.ThreadUtils
import kotlin.jvm.internal.Ref

object MessagesManager  {

    /**
     * Local clock corrected by the server offset, so stored timestamps follow server time; for
     * example, a local time of 1000 with an offset of 50 gives 1050.
     */
    val currentTime: Long
        get() = System.currentTimeMillis() + ReceiveMessageManager.serverDifferenceTime


    // region 插入系统提示消息

    /* 插入系统提示消息 */
    fun insertSystemTipMsg(targetId: Long, content: String) {
        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
        // The tip gets sender id 0, chat type 1 and the server-adjusted time, and the logged-in
        // account supplies the owner id.
        val msgModel = MessageModel.parseSystemTipMessage(
            0, content, null,
            null, currentTime, 1, targetId, "", "", myUid
        )
        saveMessage(myUid, targetId, 1, msgModel)
    }

    // endregion

    // region 保存一条消息

    fun saveMessage(myUid: Long, targetId: Long, chatType: Int, msgModel: MessageModel, complete: ((MessageModel)->Unit)? = null) {
        // The save action and its completion action both receive the same model; the completion
        // action also gets the ids and the optional callback, which may be null.
        DBManager.getMessageDao(myUid, chatType, targetId).executeAsync(
            SaveMessageToDaoAction(msgModel), SaveMessageCompleteAction(myUid, targetId, msgModel, complete))
    }

    // endregion


    // region 收到普通的消息

    /* 收到普通的消息 */
    fun receiveUserMessage(myUid: Long, targetUid: Long, msgModels: List<MessageModel>, complete: ()->Unit) {
        if (msgModels.isEmpty()) return
        // These locals are written in the work lambda and read in the completion lambda, which
        // relies on executeAsync running completion after work.
        var latestMsgModel : MessageModel? = null
        var msgSaveToLocal = 0
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { db: EventMessageModelDao? ->
                for (item in msgModels) {
                    // 消息已存在
                    val msgInDB = db?.queryBuilder()?.where(MessageModelDao.Properties.MsgId.eq(item.msgId))?.unique()
                    // Skipping known msgIds means a redelivered message is neither stored twice
                    // nor counted as unread.
                    if (msgInDB != null) {
                        continue
                    } else {
                        db?.insert(item)
                        msgSaveToLocal += 1
                        // The latest message is the last one inserted in list order, not by time;
                        // for example, with [A, B, C] where B is already stored, latest is C and
                        // the count is 2.
                        latestMsgModel = item
                    }
                }
            }, { // 处理消息
                // The chat row gets the newest message and the new ones as unread, with the new-message sound.
                latestMsgModel?.let {
                    // This runs only if something was inserted; when every message is a duplicate,
                    // the chat row, sound and vibration are skipped, but complete still runs.
                    ChatManager.checkChatHistoryIsCreated(myUid, targetUid, it, msgSaveToLocal)
                    ChatUtils.soundAndVibration()
                }
                ThreadUtils.runOnUIThread {
                    complete()
                }
            }
        )
    }

    // endregion

    //region 在服务端处理完后，收到自己在其他端发过来的消息

    fun receiveMyselfMsgFromServer(myUid: Long, targetUid: Long, msgModels: List<MessageModel>, complete: (ChatModel)->Unit) {
        // An empty list returns at once and never calls complete.
        if (msgModels.isEmpty()) return
        var latestMsgModel : MessageModel? = null
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
                { db: EventMessageModelDao? ->
                    for (item in msgModels) {
                        // 检查是否已有相同 msgId 的消息，有则先删除
                        val uncertainMsg = db?.queryBuilder()
                                ?.where(MessageModelDao.Properties.MsgId.eq(item.msgId))
                                ?.unique()
                        // Replacing instead of skipping lets the server's copy overwrite a local
                        // row with the same msgId, and that row's cached files are removed first.
                        if (uncertainMsg != null) {
                            // 删除消息的缓存文件。
                            deleteMessageFileCache(uncertainMsg)
                            db?.delete(uncertainMsg)
                        }

                        db?.insert(item)

                        // latestMsgModel is set for every item, even when db is null, so a
                        // non-empty list always reaches complete.
                        latestMsgModel = item
                    }
                }, {
                    latestMsgModel?.let { msgModel ->
                        val chatInDB = ChatManager.findChatModel(myUid, targetUid, 1, true)
                        val latestChat = if (chatInDB != null) {
                            ChatModel.copyMsgToChat(myUid, msgModel, chatInDB)
                        } else {
                            ChatModel.copyMsgToChat(myUid, msgModel, null)
                        }
                        ThreadUtils.runOnUIThread {
                            complete(latestChat)
                        }
                    }
                }
        )
    }

    // endregion

    //region  收到拉取到的离线消息中撤回消息

    fun receiveRecallMessage(chatType: Int, myUid: Long, sendId: Long, msgIds: List<Long>) {
        // Only chat type 1 is handled; other chat types are ignored. The recall callback is empty,
        // so nothing is reported back.
        if (chatType == 1) {
            RecallMessageManager.recallToUserMessage(myUid, sendId, msgIds, { _, _ ->
            })
            return
        }
    }

    // endregion

    // region 将此消息已读

    /* 将此消息已读 */
    fun setUserMessageReaded(myUid: Long, targetUid: Long, complete: (()->Unit)? = null, error: ((Throwable)->Unit)? = null) {
        // 需要回复已读消息的id。
        val lastMsgId = Ref.LongRef()
        // The same LongRef goes to both actions, so the id found by the work action is visible to
        // the completion action. The UI-thread callback and the error handler are optional.
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(MarkUnreadMessagesReadedAction(lastMsgId),
            MarkUserMessagesReadedAction({ ThreadUtils.runOnUIThread { complete?.invoke() } }, lastMsgId, targetUid, myUid), error)
    }

    // endregion



    // region 设置语音消息已播放过

    /* 设置语音消息已播放过 */
    fun setMessagePlayed(messageModel: MessageModel) {
        // Messages the user sent are skipped, so the played state is set only on received
        // messages.
        if (messageModel.isSend) return

        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
        // For a received message the sender is the conversation partner, so the sender's id
        // selects the DAO.
        val targetUid = messageModel.senderId
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(SetMessagePlayedAction(messageModel), {
            // The in-memory model is marked played as well; the receipt goes out on the IO thread.
            messageModel.isReadedAttachment = -1
            ThreadUtils.runOnIOThread(SendPlayedReceiptAction(messageModel))
        })
    }

    // endregion



    // region 删除 消息

    fun deleteToUserMessage(myUid: Long, targetUid: Long, id: Long,
                                    complete: ((deleteModel: MessageModel?, deleteCount: Int)->Unit)? = null
                                    , error: ((Throwable)->Unit)? = null) {
        // The id is the local row Id, not msgId; the callback count is 1 if that row existed and 0
        // otherwise.
        var deleteModel : MessageModel? = null
        var isDeleted = false
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->
                deleteModel = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Id.eq(id))?.unique()
                deleteModel?.let {
                    // The previous business message returned by deleteMessage is discarded here.
                    deleteMessage(dbSession, it);
                    isDeleted = true
                }
            },
            {
                ThreadUtils.runOnUIThread {
                    complete?.invoke(deleteModel, if (isDeleted) 1 else 0)
                }
            },
            error
        )
    }

    /**
     * Ids match local row Ids; unmatched ids are ignored, so ids [5, 9] with only 5 stored give a
     * count of 1. deleteModel ends as the last row deleted in query order.
     */
    fun deleteToUserMessages(myUid: Long, targetUid: Long, ids: List<Long>,
                            complete: ((deleteModel: MessageModel?, deleteCount: Int)->Unit)? = null
                            , error: ((Throwable)->Unit)? = null) {
        var deleteModel : MessageModel? = null
        var deleteCount = 0
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->
                dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Id.`in`(ids))?.list()?.forEach {
                    deleteModel = it
                    deleteMessage(dbSession, it);
                    deleteCount++
                }
            },
            {
                ThreadUtils.runOnUIThread {
                    complete?.invoke(deleteModel, deleteCount)
                }
            },
            error
        )
    }

    fun deleteToUserAllMessage(myUid: Long, targetUid: Long,
                            complete: ((svrMsgId: Long?)->Unit)? = null
                            , error: ((Throwable)->Unit)? = null) {
        // 需要回复已读消息的id。
        var lastMsgId : Long = 0
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->
                dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Type.lt(100))?.orderDesc(MessageModelDao.Properties.MsgId)?.limit(1)?.unique()?.let{
                    lastMsgId = it.msgId
                }
                dbSession?.deleteAll()
            },
            {
                // Unlike the other delete methods, this callback is not posted to the UI thread;
                // it runs wherever executeAsync runs completion.
                complete?.invoke(lastMsgId)
            },
            error
        )
    }

    /* 删除消息及其缓存文件，返回删除后的最后一条业务消息；deleteModel 为 null 时返回 null */
    private fun deleteMessage(dbSession: EventMessageModelDao?, deleteModel: MessageModel?): MessageModel? {
        if (deleteModel != null) {
            // 最后一条业务消息。
            val findLastBizMsg = findLastBizMessage(dbSession)
            // 如果删除的是最后一条业务消息，那么他的上一条业务消息就要被作为最后一条消息。
            val prevBizMsg = if (deleteModel.id == findLastBizMsg?.id) findPrevBizMessage(dbSession, deleteModel) else findLastBizMsg
            // 删除消息的缓存文件。
            deleteMessageFileCache(deleteModel)
            // The file cleanup only schedules IO work, so the row is removed right away even if
            // the file deletion runs later.
            dbSession?.delete(deleteModel)
            return prevBizMsg
        }
        return  null
    }

    /* 获取最后一条业务消息。*/
    fun findLastBizMessage(dbSession: EventMessageModelDao?) =
            dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Type.lt(200))?.orderDesc(MessageModelDao.Properties.Time)?.limit(1)?.list()?.firstOrNull()

    /* 参考findLastBizMessage，获取上一条业务消息。*/
    fun findPrevBizMessage(dbSession: EventMessageModelDao?, msgModel: MessageModel) =
            dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Type.lt(200), MessageModelDao.Properties.Time.lt(msgModel.time))?.orderDesc(MessageModelDao.Properties.Time)?.limit(1)?.list()?.firstOrNull()

    // endregion



    // region 重置消息当前用户的全部未读数、发送状态。关闭应用后，未发完的消息将不再发送。

    fun resetMessageSendStatusAndUnreadCount() {
        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()

        // Each chat of the logged-in user is passed to the reset action through ChatManager.
        ChatManager.getAllChat(myUid, ResetMessageSendStatusAndUnreadCountAction(myUid))
    }

    /* 补发所有已读回执 */
    fun supplementSendReceipt() {
        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()

        // Same walk over all chats, using the receipt-resending action.
        ChatManager.getAllChat(myUid, SupplementSendReceipt(myUid))
    }


    /**
     * 补发已撤回消息回执
     *
     * @param currentUid  当前登录用户的 id
     * @param chat 会话
     */
    internal fun supplementSendRecallMsg(currentUid: Long, chat: ChatModel) {
        // Only a work action is given here, with no completion or error handler.
        DBManager.getMessageDao(currentUid, 1, chat.chaterId).executeAsync(SupplementSendRecallMsg(chat, currentUid))
    }

    /**
     * 补发已读回执
     *
     * @param currentUid  当前登录用户的 id
     * @param chat 会话
     */
    internal fun supplementSendReadReceipt(currentUid: Long, chat: ChatModel) {
        DBManager.getMessageDao(currentUid, 1, chat.chaterId).executeAsync(SupplementSendReadReceiptAction(chat, currentUid))
    }

    /**
     * 补发附件已读回执
     *
     * @param currentUid  当前登录用户的 id
     * @param chat 会话
     */
    internal fun supplementSendReadedAttachmentReceipt(currentUid: Long, chat: ChatModel) {
        DBManager.getMessageDao(currentUid, 1, chat.chaterId).executeAsync(SupplementSendReadedAttachmentReceipt(chat, currentUid))
    }

    internal fun resetMessageSendStatusToFail(dbSession: EventMessageModelDao?) {
        // Selects messages the user sent whose status is 0, 99, 100 or 1. IsSend must be true and
        // at least one status must match.
        val queryBuilder = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.IsSend.eq(true))
            ?.whereOr(MessageModelDao.Properties.Status.eq(0), MessageModelDao.Properties.Status.eq(99)
                , MessageModelDao.Properties.Status.eq(100), MessageModelDao.Properties.Status.eq(1))
        val messageModels: MutableList<MessageModel>? = queryBuilder?.list()
        messageModels?.let {
            for (messageModel in it) {
                // Every selected message gets status -1. With a null dbSession the list is null
                // and nothing changes.
                messageModel.status = -1 // 设置消息的发送状态为失败
            }
        }
        // All changes are written in one transaction.
        dbSession?.updateInTx(messageModels)
    }

    // endregion


    /* 删除消息的缓存文件。*/
    fun deleteMessageFileCache(msg: MessageModel) {
        // A single message is wrapped in a list to reuse the batch routine.
        val msgs = ArrayList<MessageModel>()
        msgs.add(msg)
        deleteMessageFilesCacheImpl(msgs)
    }

    /* 删除消息的缓存文件。*/
    private fun deleteMessageFilesCacheImpl(copyMsgs: List<MessageModel>) {
        // The list is read later on the IO thread, so the caller's thread does not wait for file
        // deletion.
        ThreadUtils.runOnIOThread {
            for (copyMsg in copyMsgs) {
                if (copyMsg.type!=null) {
                    when(copyMsg.type) {
                        2-> {
                            // Type 2 handles the image and thumbnail, type 3 the voice recording,
                            // and other types delete nothing. A file is deleted only if the app
                            // package name occurs past index 0 in its path; a null path gives -1
                            // and is kept.
                            if (copyMsg.imageMessageContent?.imageFileBackupUri?.indexOf(BaseApplication.app!!.packageName) ?: -1 > 0) {
                                FileUtils.deleteQuietly(copyMsg.imageMessageContent?.imageFileBackupUri)
                            }
                            if (copyMsg.imageMessageContent?.imageThumbFileBackupUri?.indexOf(BaseApplication.app!!.packageName) ?: -1 > 0) {
                                FileUtils.deleteQuietly(copyMsg.imageMessageContent?.imageThumbFileBackupUri)
                            }
                        }
                        3-> {
                            if (copyMsg.voiceMessageContent?.recordFileBackupUri?.indexOf(BaseApplication.app!!.packageName) ?: -1 > 0) {
                                FileUtils.deleteQuietly(copyMsg.voiceMessageContent?.recordFileBackupUri)
                            }
                        }
                    }
                 }
            }
        }
    }

}
