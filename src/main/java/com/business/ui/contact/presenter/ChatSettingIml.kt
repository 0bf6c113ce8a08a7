/*
 * Forwards each chat setting to ChatManager with the two uids and reports back to the view: the
 * chat goes to showUI, a finished clear goes to cleanedChat and its failure to showErrMsg.
 * autoLoadInInit is empty, so nothing is loaded until getChatModel is called.
 */
package com.business.ui.contact.presenter

import android.content.Context
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import io.reactivex.Observable

class ChatSettingIml(mView: ChatSettingContact.View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
    ChatSettingContact.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {
    }

    /** The chat, made when there is none yet (a chat opened before any message). */
    override fun getChatModel(mineUid: Long, targetUid: Long) {
        ChatManager.checkChatHistoryIsCreated(mineUid, targetUid) { mView.showUI(it) }
    }

    override fun clearChat(mineUid: Long, targetUid: Long) {
        ChatManager.clearChat(mineUid, targetUid, { mView.cleanedChat() }, { mView.showErrMsg(it.message) })
    }

    override fun updateChatTop(isTop: Boolean, mineUid: Long, targetUid: Long) {
        ChatManager.updateChatTopSetting(mineUid, targetUid, isTop)
        // The view is told right after the ChatManager call returns, without waiting for any
        // result.
        mView.updatedChatTop(isTop)
    }

    override fun updateChatDisturb(isDisturb: Boolean, mineUid: Long, targetUid: Long) {
        // A change to do-not-disturb reports nothing back to the view.
        ChatManager.updateChatDisturbSetting(mineUid, targetUid, isDisturb)
    }
}
