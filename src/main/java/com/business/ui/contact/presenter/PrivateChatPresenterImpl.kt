/*
 * Presenter for a one-to-one chat between mUid and targetUid that hands each view action to the
 * SDK managers and reports results back through view callbacks. Most work runs asynchronously, and
 * the view is called only from completion or success callbacks. The only state it keeps is two
 * send-rate maps keyed by "mUid_targetUid". Revoking a message chains four steps: recall it,
 * refresh the chat's last message, send the recall package, then mark and delete the local row.
 */
package com.business.ui.contact.presenter

import android.content.Context
import android.text.TextUtils

import com.business.R

import com.trello.rxlifecycle3.android.ActivityEvent

import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.MessagesManager
import eim.tech.social.sdk.biz.ui.message.manager.RecallMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager

import com.tools.log.AppLogcat

import io.reactivex.Observable

class PrivateChatPresenterImpl(
    mView: PrivateChatNativeContract.View,
    mContext: Context?,
    lifeObserver: Observable<ActivityEvent>?,
    private val mUid: Long,
    private val targetUid: Long
) : PrivateChatNativeContract.Presenter(mView, mContext, lifeObserver) {

    override fun onLoadUserInfo() {
        // Tries the local contact first and falls back to the server. Errors are only logged, so
        // the view is not updated on failure.
        ContactsManager.getContact(mUid, targetUid, {
            if (null != it) {
                mView.showUserInfoView(it)
            } else {
                ContactsManager.getContactFromServer(targetUid, { contactModel ->
                    mView.showUserInfoView(contactModel)
                }, { er ->
                    AppLogcat.logger.e(er)
                })
            }
        }, { ex ->
            AppLogcat.logger.e(ex)
        })
    }

    override fun onLoadAllMessageHistory(isInsert: Boolean) {
        val messageList: MutableList<MessageModel> = ArrayList()
        // The query callback fills messageList in the background, and the view receives the list
        // only in the completion callback, after all rows are copied.
        DBManager.getMessageDao(mUid, 1, targetUid).executeAsync({ messageDao ->
            messageDao?.let {
                // The rows are copied out before the lazy list is closed, because the lazy list
                // cannot be read after it is closed.
                val list = it.queryBuilder()?.build()?.listLazy()!!
                messageList.addAll(list)
                if (!list.isEmpty()) {
                    list.close()
                }
            }
        }, {
            mView.completeLoadAllMessageHistory(messageList, isInsert)
        }, {
            AppLogcat.logger.e(it.message.toString())
        })
    }

    override fun autoLoadInInit() {

    }

    /**
     * Both maps are keyed by connectId. The first holds the epoch millisecond until which sending
     * is blocked. The second holds "windowExpiry_count" for the current 5-second window.
     */
    private val sendForbiddenMaxTimeCache: MutableMap<String, Long> by lazy { LinkedHashMap() }
    private val sendForbiddenMsgTimeCache: MutableMap<String, String> by lazy { LinkedHashMap() }

    /**
    connectId = "${mUid}_$targetUid"
    同一会话在5秒内发送满20条消息后，12秒内禁止发送，并插入系统提示
     */
    override fun checkSendFrequency(): Boolean {
        val connectId = "${mUid}_${targetUid}"
        val maxWaitTime = sendForbiddenMaxTimeCache[connectId] ?: 0L
        // Example: a first send at t=0 stores "5000_1", and sends 2 to 20 before t=5000 raise the
        // count. The 20th send blocks sending until now+12000. Sends during the block return false
        // and insert a tip. The window has expired by the time the block ends, so the next send
        // starts over at count 1.
        return if (System.currentTimeMillis() >= maxWaitTime) {
            val numMsgTimeCacheStr = sendForbiddenMsgTimeCache[connectId]
            if (TextUtils.isEmpty(numMsgTimeCacheStr)) {//保存发送5秒过期时间
                sendForbiddenMsgTimeCache[connectId] = "${System.currentTimeMillis().plus(5000)}_1"
            } else {
                val numMsgTimeCacheSplit = numMsgTimeCacheStr!!.split("_")
                val retainTimer = numMsgTimeCacheSplit[0].toLong()
                val retainNumMsg = numMsgTimeCacheSplit[1].toInt()
                // The window is fixed and not sliding. Later sends keep the original expiry and
                // only raise the count.
                if (System.currentTimeMillis() < retainTimer) {
                    val cur = retainNumMsg + 1
                    sendForbiddenMsgTimeCache[connectId] = "${retainTimer}_${cur}"
                    if (cur >= 20) {
                        sendForbiddenMaxTimeCache[connectId] =
                            System.currentTimeMillis().plus(1000 * 12)
                    }
                } else {
                    sendForbiddenMsgTimeCache[connectId] = "${System.currentTimeMillis().plus(5000)}_1"
                }
            }
            true
        } else {
            val content = mContext?.getString(R.string.eim_sdk_send_messge_so_fast_tip)
            // Inserts the "too fast" tip into this conversation as a system message.
            MessagesManager.insertSystemTipMsg(targetUid, content!!)
            false
        }
    }


    override fun onDeleteMsg(list: MutableList<MessageModel>) {
        val ids = ArrayList<Long>()
        val sqliteKeyIds = ArrayList<Long>()
        list.forEach {
            ids.add(it.id)
            sqliteKeyIds.add(it.msgId)
        }

        // Deletion uses each model's id field.
        deleteToUserMessages(ids)
    }

    /**
     * 删除消息
     */
    private fun deleteToUserMessages(ids: List<Long>) {
        // On success the chat's last message and unread count are updated before the view is told.
        // On error the view is still told, so it can leave its deleting state.
        MessagesManager.deleteToUserMessages(mUid, targetUid, ids, { lastMsg, unRead ->
            ChatManager.updateChatLastMsg(mUid, targetUid, lastMsg, unRead, {
                mView.completeDeleteMsg()
                updateChatLastMsg(lastMsg, unRead)
            })
        }, {
            AppLogcat.logger.e(it)
            mView.completeDeleteMsg()
        })
    }

    override fun setAllMessageReaded() {
        // Marks every message in this chat as read, with no success or error callbacks.
        ChatManager.setChatMessagesAllReaded(mUid, targetUid, null, null)
    }

    override fun onAddToContacts() {
        // On success the contact list is re-synced so the local contacts reflect the new relation.
        val greet = "我是$mUid"
        ContactsManager.updateContactRelation(targetUid, 1, 1, greet, {
            syncContactList()
        }, {
            AppLogcat.logger.d("AddToContacts error====>${it.localizedMessage}")
        })
    }

    private fun syncContactList(){
        ContactsManager.syncContactList(mUid, {
            AppLogcat.logger.d("syncContactList complete ====>")
        }, {
            AppLogcat.logger.e("syncContactList ex======>${it.localizedMessage}")
        })
    }

    override fun onRevokeMsg(mm: MessageModel?) {
        val arrayListOf = arrayListOf(mm!!.msgId)
        // The local copy is changed only when the recall succeeds and the recall package is sent.
        // The row is marked as type 202 and then passed to the shared delete path.
        RecallMessageManager.recallToMySelfMessage(mUid, targetUid, arrayListOf, { lastMsg, success ->
            if (success) {
                updateChatLastMsg(lastMsg,0)
                if (SendMessageManager.sendRecallPvtMessagePackage(mm.msgId, targetUid)) {
                    DBManager.getMessageDao(mUid,1,targetUid).executeAsync({ messageDao ->
                        messageDao?.queryBuilder()?.apply {
                            // unique() expects at most one row with this MsgId.
                            val revokedMsg = where(MessageModelDao.Properties.MsgId.eq(mm.msgId)).unique()
                            revokedMsg.type = 202
                            messageDao.update(revokedMsg)
                        }
                    }, {
                        deleteToUserMessages(arrayListOf)
                    }, { ex ->
                        AppLogcat.logger.d("onRecallMsg MessageDao==========${ex.localizedMessage}")
                    })
                }
            }
        }, { ex ->
            AppLogcat.logger.d("RecallMessageManager MessageDao==========${ex.localizedMessage}")
        })
    }


    private fun updateChatLastMsg(lastMsg: MessageModel?, unRead: Int) {
        // Only logs on completion. Callers that need to update the view do it themselves.
        ChatManager.updateChatLastMsg(mUid, targetUid, lastMsg, unRead, {
            AppLogcat.logger.d("updateChatLastMsg complete ====>")
        })
    }

}
