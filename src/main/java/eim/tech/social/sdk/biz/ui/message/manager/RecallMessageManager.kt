/*
 * Marks stored chat messages as recalled: the public entry points run recallMessage over a batch
 * of message ids inside one asynchronous DAO task for a chat, then hand the chat's latest business
 * message and an unread-drop flag to the caller. recallMessage rewrites a single row's type,
 * content and read state, saves it and drops any locally cached file for it, returning whether an
 * unread message was affected.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.lib.base.power.Power

object RecallMessageManager {

    fun recallToMySelfMessage(
        myUid: Long,
        targetUid: Long,
        msgIds: List<Long>,
        complete: ((messageModel: MessageModel?, duplicated: Boolean) -> Unit)? = null,
        error: ((throwable: Throwable) -> Unit)? = null
    ) {
        recallToUserMessageImpl(myUid, targetUid, msgIds, false,"",complete, error)
    }

    fun recallToUserMessage(
        myUid: Long,
        targetUid: Long,
        msgIds: List<Long>,
        complete: ((messageModel: MessageModel?, deplicated: Boolean) -> Unit)? = null,
        error: ((throwable: Throwable) -> Unit)? = null
    ) {
        recallToUserMessageImpl(myUid, targetUid, msgIds, true,"",complete, error)
    }

    private fun recallToUserMessageImpl(
        myUid: Long,
        targetUid: Long,
        msgIds: List<Long>,
        isMyself: Boolean,
        displayName: String,
        complete: ((messageModel: MessageModel?, deplicated: Boolean) -> Unit)? = null,
        error: ((throwable: Throwable) -> Unit)? = null
    ) {
        // Both locals are captured by the async action, which writes them, and are read back by
        // the completion callback passed to executeAsync.
        var messageModel: MessageModel? = null
        var duplicated = false
        DBManager.getMessageDao(
            myUid, 1,
            targetUid
        ).executeAsync({
            // duplicated becomes true if at least one id in the batch hits an unread message; ids
            // with no stored row add nothing.
            msgIds.forEach { msgId ->
                if (recallMessage(it,msgId,displayName, isMyself)){
                    duplicated = true
                }
            }

            // Looked up after the rewrites so that the returned model reflects the recalled state.
            messageModel = MessagesManager.findLastBizMessage(it)
        }, {
            complete?.invoke(messageModel, duplicated)
        }, error)
    }

    /**
     * @param targetDisplayName 撤回添加displayName
     * @return 返回是否有未读减少
     */
    internal fun recallMessage(dao: EventMessageModelDao?, msgId: Long,targetDisplayName: String?,
                               isMyself: Boolean):Boolean {
        // The result tracks only the unread state: an isMyself recall, a missing row or a null dao
        // all return false.
        var duplicated = false
        val message = dao?.queryBuilder()?.where(
            MessageModelDao.Properties.MsgId.eq(msgId)
        )?.unique()

        if (message == null) {
            return false
        }
        if (isMyself) {
            message.type = 201
        } else {
            message.type = 202
            if (targetDisplayName == null) {
                val recall = Power.res()
                    .getString(R.string.eim_sdk_a_message_was_withdrawn)
                val recallText = String.format(recall, message.senderInfo.name)
                message.content = recallText
            } else {
                val recall = Power.res()
                    .getString(R.string.eim_sdk_a_message_was_withdrawn)
                val recallText = String.format(recall, targetDisplayName)
                message.content = recallText
            }

            // 判断删除消息是否未读
            message.isRead?.let {
                duplicated = it != 1
            } ?: kotlin.run {
                duplicated = true
            }

            message.isRead = 1 //同时讲消息设为已读
            message.contentBytes = ""  //清空数据库的安全内容
        }
        dao?.update(message)

        //被撤回的消息可能已经下载到本地，则需要删除本地缓存
        MessagesManager.deleteMessageFileCache(message)

        return duplicated
    }
}
