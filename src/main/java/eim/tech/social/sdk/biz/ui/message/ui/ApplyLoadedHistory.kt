/*
 * Applies a message list that LoadMessageHistoryQuery left in the shared Ref to
 * PrivateChatActivity: it advances the newest-message time, hands the list to the activity, then
 * swaps it in as mDatas.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel

import kotlin.jvm.internal.Ref

import org.greenrobot.greendao.query.LazyList

internal class ApplyLoadedHistory(
    private val data: Ref.ObjectRef<LazyList<MessageModel>?>,
    private val activity: PrivateChatActivity,
    private val isInsert: Boolean
) : Function0<Unit> {
    override fun invoke() {
        try {
            val ms = data.element
            if (ms != null) {
                if (!ms.isEmpty()) {
                    // The query sorts by time ascending, so the last element is the newest, and a
                    // null time counts as 0. Example: a stored time of 1000 and a newest time of
                    // 1500 mark all messages read and store 1500.
                    val lastOne = ms.last()
                    val lastOneTime = lastOne?.time ?: 0L
                    if (activity.mLastMessageTime < lastOneTime) {
                        activity.setAllMessageReaded()
                    }
                    // max message time
                    activity.mLastMessageTime = lastOneTime
                }
                // An empty list still reaches the activity and replaces mDatas. A null list leaves
                // everything unchanged.
                activity.onMessageDataChange(ms, isInsert)
                // close old one
                activity.mDatas?.close()
                // replace with new one
                activity.mDatas = ms
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
