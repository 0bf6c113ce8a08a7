/*
 * Forwards the chat-list actions to ChatManager for the login uid, passes each success to the view
 * and each failure's message to showErrMsg. autoLoadInInit is empty, so nothing loads until
 * getAllChat is called.
 */
package com.business.ui.contact.presenter

import android.content.Context
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import io.reactivex.Observable

class ChatsImpl(mView: ChatsContract.View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
    ChatsContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {
    }

    override fun getAllChat(mineUid: Long) {
        // A list of its own: the chat list removes deleted rows from it.
        ChatManager.getAllChat(mineUid, { mView.getChatsSuccess(it.toMutableList()) }, { mView.showErrMsg(it.message) })
    }

    override fun deleteChat(selected: Int, mineUid: Long, model: ChatModel) {
        // Only chaterId reaches ChatManager, and the row index passes through unchanged so the
        // view can drop that row.
        ChatManager.deleteChat(mineUid, model.chaterId, { mView.deleteChatSuccess(selected) }, { mView.showErrMsg(it.message) })
    }
}
