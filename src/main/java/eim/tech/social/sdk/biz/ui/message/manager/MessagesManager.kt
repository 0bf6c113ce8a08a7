package eim.tech.social.sdk.biz.ui.message.manager

import android.util.Log
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.tools.FileUtils
import com.tools.tools.ThreadUtils

object MessagesManager  {

    /**
     * This is local time shifted by the server offset. With an offset of 5000, a local 1000000
     * becomes 1005000.
     */
    val currentTime: Long
        get() = System.currentTimeMillis() + ReceiveMessageManager.serverDifferenceTime


    // region 插入系统提示消息

    /* 插入系统提示消息 */
    fun insertSystemTipMsg(targetId: Long, content: String) {
        // This needs a logged-in account to get the owner id.
        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).userId
        val msgModel = MessageModel.parseSystemTipMessage(
            0, content, null,
            null, currentTime, 1, targetId, "", "", myUid
        )
        // Chat type 1 is used for the save, the same value passed to parseSystemTipMessage.
        saveMessage(myUid, targetId, 1, msgModel)
    }

    // endregion

    // region 保存一条消息

    fun saveMessage(myUid: Long, targetId: Long, chatType: Int, msgModel: MessageModel, complete: ((MessageModel)->Unit)? = null) {
        DBManager.getMessageDao(myUid, chatType, targetId).executeAsync(
            {db: EventMessageModelDao? ->
                db?.save(msgModel)
            },
            {
                // complete is not posted to the UI thread.
                complete?.invoke(msgModel)
            }
        )
    }

    // endregion


    // region 收到普通的消息

    /* 收到普通的消息 */
    fun receiveUserMessage(myUid: Long, targetUid: Long, msgModels: List<MessageModel>, complete: ()->Unit) {
        // An empty list returns at once and complete is never called.
        if (msgModels.isEmpty()) return
        var latestMsgModel : MessageModel? = null
        var msgSaveToLocal = 0
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { db: EventMessageModelDao? ->
                for (item in msgModels) {
                    // 消息已存在
                    val msgInDB = db?.queryBuilder()?.where(MessageModelDao.Properties.MsgId.eq(item.msgId))?.unique()
                    // A msgId that is already stored is skipped, so the same message can arrive
                    // again without being duplicated.
                    if (msgInDB != null) {
                        continue
                    } else {
                        // 检查是否有相同消息数据（相同消息发送者id，消息类型，消息内容，时间戳之差相差 0-30秒。消息状态为发送中，发送失败和发送成功状态。）
                        val uncertainMsg = db?.queryBuilder()
                            ?.where(MessageModelDao.Properties.SendId.eq(item.svrSender),
                                MessageModelDao.Properties.Type.eq(item.type),
                                MessageModelDao.Properties.ComeFrom.eq(item.deviceSource),
                                MessageModelDao.Properties.Content.eq(item.content),
                                MessageModelDao.Properties.Status.le(2),
                                MessageModelDao.Properties.Time.between(item.time?.minus(30000), item.time?.plus(30000)))
                            ?.unique()
                        if (uncertainMsg != null) {
                            // 删除消息的缓存文件。
                            deleteMessageFileCache(uncertainMsg)
                            // The local copy is deleted rather than updated, so the incoming row
                            // with its server ids replaces it. Its cached files are removed first.
                            db?.delete(uncertainMsg)
                        }
                        db?.insert(item)
                        msgSaveToLocal = 1
                        latestMsgModel = item
                    }
                }
            }, { // 处理消息
                // complete runs even when every message was already stored.
                ThreadUtils.runOnUIThread {
                    complete()
                }
            }
        )
    }

    // endregion

    //region 在服务端处理完后，收到自己在其他端发过来的消息

    fun receiveMyselfMsgFromServer(myUid: Long, targetUid: Long, msgModels: List<MessageModel>, complete: (ChatModel)->Unit) {
        // An empty list returns at once and complete is never called.
        if (msgModels.isEmpty()) return
        var latestMsgModel : MessageModel? = null
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
                { db: EventMessageModelDao? ->
                    for (item in msgModels) {
                        // 检查是否已有相同 msgId 的消息，有则先删除
                        val uncertainMsg = db?.queryBuilder()
                                ?.where(MessageModelDao.Properties.MsgId.eq(item.msgId))
                                ?.unique()
                        // Unlike receiveUserMessage, an existing row with the same msgId is
                        // replaced by the incoming one.
                        if (uncertainMsg != null) {
                            // 删除消息的缓存文件。
                            deleteMessageFileCache(uncertainMsg)
                            db?.delete(uncertainMsg)
                        }

                        db?.insert(item)

                        latestMsgModel = item
                    }
                }, {
                    // latestMsgModel is the last item in list order, not the newest by time. The
                    // chat summary is built from it.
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
        // Only chat type 1 is handled. Other types are ignored.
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
        var lastMsgId : Long = 0
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->
                val messageModels = dbSession?.queryBuilder()?.where(
                    MessageModelDao.Properties.IsRead.eq(false)
                )?.list()
                messageModels?.let {
                    for (messageModel in it) {
                        messageModel.isRead = true
                        messageModel.status = 3
                        val nMessageSvrID = messageModel.svrMsgId
                        if (nMessageSvrID > lastMsgId) lastMsgId = nMessageSvrID!!
                    }
                }
                // All rows are written back in one transaction.
                dbSession?.insertOrReplaceInTx(messageModels)
            },
            {
                ThreadUtils.runOnUIThread { complete?.invoke() }
            },
            error
        )
    }

    // endregion



    // region 设置语音消息已播放过

    /* 设置语音消息已播放过 */
    fun setMessagePlayed(messageModel: MessageModel) {
        // Only received messages are marked as played. For a received message the sender is the
        // conversation partner, so senderId selects the chat table.
        if (messageModel.isSend) return

        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).userId
        val targetUid = messageModel.senderId
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->

                val updateModel = dbSession?.queryBuilder()?.where(
                    MessageModelDao.Properties.MsgId.eq(messageModel.msgId)
                )?.unique()
                if (updateModel != null) {
                    updateModel.isPlay = true
                    dbSession?.update(updateModel);
                }
            },
            {
                // The in-memory model is marked played even when no stored row was found.
                messageModel.isPlay = true
            }
        )
    }

    // endregion



    // region 删除 消息

    fun deleteToUserMessage(myUid: Long, targetUid: Long, id: Long,
                                    complete: ((deleteModel: MessageModel?, deleteCount: Int)->Unit)? = null
                                    , error: ((Throwable)->Unit)? = null) {
        var deleteModel : MessageModel? = null
        var isDeleted = false
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->
                deleteModel = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Id.eq(id))?.unique()
                deleteModel?.let {
                    deleteMessage(dbSession, it);
                    // isDeleted is set only when a row with this id exists, so the reported count
                    // is 0 or 1.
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

    fun deleteToUserMessages(myUid: Long, targetUid: Long, ids: List<Long>,
                            complete: ((deleteModel: MessageModel?, deleteCount: Int)->Unit)? = null
                            , error: ((Throwable)->Unit)? = null) {
        // An empty ids list matches no rows, so the count stays 0 and deleteModel stays null.
        var deleteModel : MessageModel? = null
        var deleteCount = 0
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync(
            { dbSession: EventMessageModelDao? ->
                dbSession?.queryBuilder()?.where(MessageModelDao.Properties.Id.`in`(ids))?.list()?.forEach {
                    // deleteModel ends as the last row deleted, and deleteCount counts every row.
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
                // Unlike the other delete methods, this callback is not posted to the UI thread.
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
        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).userId

        ChatManager.getAllChat(myUid, {
            // 重置消息的发送状态。
            for(chat in it) {
                // Each chat gets its own async job.
                DBManager.getMessageDao(myUid, 1, chat.chaterId).executeAsync({ dbSession: EventMessageModelDao? ->
                    resetMessageSendStatusToFail(dbSession)
                })
            }
        })
    }

    /* 补发所有已读回执 */
    fun supplementSendReceipt() {
        val myUid = AccountManager.getLoginAccount(AccountInfo::class.java).userId

        ChatManager.getAllChat(myUid, {
            for(chat in it) {
                // The three receipt jobs run separately for each chat and do not wait for one
                // another.
                supplementSendRecallMsg(myUid,chat)
                supplementSendReadReceipt(myUid,chat)
                supplementSendReadedAttachmentReceipt(myUid,chat)
            }
        })
    }


    /**
     * 补发已撤回消息回执
     *
     * @param currentUid  当前登录用户的 id
     * @param chat 会话
     */
    private fun supplementSendRecallMsg(currentUid: Long, chat: ChatModel) {
        DBManager.getMessageDao(currentUid, 1, chat.chaterId).executeAsync({ dbSession: EventMessageModelDao? ->
            val chatUid = chat.chaterId
            val messageModels = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.OwnerId.eq(currentUid)
                    , MessageModelDao.Properties.TargetId.eq(chatUid)
                    , MessageModelDao.Properties.Type.eq(2001) // 已撤回消息类型
                    , MessageModelDao.Properties.IsRecallSend.eq(false))?.list()
            messageModels?.let {
                for (messageModel in it) {
                    messageModel.isRecallSend = true
                    val thisMsgSvrID = messageModel.svrMsgId
                    // A recall notice is sent only for a positive server id. Other ids are only
                    // logged.
                    if (thisMsgSvrID > 0) {
                        RecallMessageManager.recallToUserMessage(currentUid, chatUid, listOf(thisMsgSvrID!!), { _, _ ->
                        })
                    } else {
                        Log.e("MessagesManager", "消息id小于0，无法恢复撤回消息通知：" + thisMsgSvrID);
                    }
                }
            }
            dbSession?.insertOrReplaceInTx(messageModels)
        })
    }

    /**
     * 补发已读回执
     *
     * @param currentUid  当前登录用户的 id
     * @param chat 会话
     */
    private fun supplementSendReadReceipt(currentUid: Long, chat: ChatModel) {
        DBManager.getMessageDao(currentUid, 1, chat.chaterId).executeAsync({ dbSession: EventMessageModelDao? ->
            val chatUid = chat.chaterId

            val messageModels = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.OwnerId.eq(currentUid)
                    , MessageModelDao.Properties.TargetId.eq(chatUid)
                    , MessageModelDao.Properties.Type.eq(1001) // 已读消息类型
                    , MessageModelDao.Properties.IsReadedSend.eq(false))?.list()
            messageModels?.let {
                for (messageModel in it) {
                    messageModel.isReadedSend = true
                    val thisMsgSvrID = messageModel.svrMsgId
                    if (thisMsgSvrID <= 0) {
                        Log.e("MessagesManager", "消息id小于0，跳过读回执消息发送：" + thisMsgSvrID);
                    }
                }
            }
            dbSession?.insertOrReplaceInTx(messageModels)
        })
    }

    /**
     * 补发附件已读回执
     *
     * @param currentUid  当前登录用户的 id
     * @param chat 会话
     */
    private fun supplementSendReadedAttachmentReceipt(currentUid: Long, chat: ChatModel) {
        DBManager.getMessageDao(currentUid, 1, chat.chaterId).executeAsync({ dbSession: EventMessageModelDao? ->
            val chatUid = chat.chaterId

            val messageModels = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.OwnerId.eq(currentUid)
                    , MessageModelDao.Properties.TargetId.eq(chatUid)
                    , MessageModelDao.Properties.Type.eq(1002) // 消息发送已读类型
                    , MessageModelDao.Properties.IsReadedAttachmentSend.eq(false))?.list()
            messageModels?.let {
                for (messageModel in it) {
                    // The flag is set only for positive server ids. Other rows stay pending and
                    // are selected again on every call.
                    if (messageModel.svrMsgId > 0) {
                        messageModel.isReadedAttachmentSend = true
                    } else {
                        Log.e("MessagesManager", "消息id小于0，跳过附件已读消息发送：" + messageModel.svrMsgId);
                    }
                }
            }
            dbSession?.insertOrReplaceInTx(messageModels);
        })
    }


    private fun resetMessageSendStatusToFail(dbSession: EventMessageModelDao?) {
        // This selects sent messages whose status is 0, 1, 99 or 100, and sets them to -1
        // (failed). Unfinished sends are not resumed after a restart.
        val queryBuilder = dbSession?.queryBuilder()?.where(MessageModelDao.Properties.IsSend.eq(true))
            ?.whereOr(MessageModelDao.Properties.Status.eq(0), MessageModelDao.Properties.Status.eq(99)
                , MessageModelDao.Properties.Status.eq(100), MessageModelDao.Properties.Status.eq(1))
        val messageModels: MutableList<MessageModel>? = queryBuilder?.list()
        messageModels?.let {
            for (messageModel in it) {
                messageModel.status = -1 // 设置消息的发送状态为失败
            }
        }
        // All rows are updated in one transaction.
        dbSession?.updateInTx(messageModels)
    }

    // endregion


    /* 删除消息的缓存文件。*/
    fun deleteMessageFileCache(msg: MessageModel) {
        // A single message is wrapped in a list so it shares the batch implementation.
        val msgs = ArrayList<MessageModel>()
        msgs.add(msg)
        deleteMessageFilesCacheImpl(msgs)
    }

    /* 删除消息的缓存文件。*/
    private fun deleteMessageFilesCacheImpl(copyMsgs: List<MessageModel>) {
        // File deletion is queued on the IO thread, so it may finish after the database row is
        // already gone.
        ThreadUtils.runOnIOThread {
            for (copyMsg in copyMsgs) {
                if (copyMsg.type!=null) {
                    when(copyMsg.type) {
                        2-> {
                            // A file is deleted only when the package name appears after the start
                            // of the path. A null URI gives -1 and is skipped, so files outside
                            // the app's own path stay.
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
