package com.business.ui.contact.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import io.reactivex.Observable

/**
 * The chat list: load the login account's chats, delete one with its history.
 */
object ChatsContract {

    interface View : BaseView {
        fun getChatsSuccess(chats: List<ChatModel>)

        /** The row that was deleted. */
        fun deleteChatSuccess(selected: Int)
    }

    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getAllChat(mineUid: Long)

        abstract fun deleteChat(selected: Int, mineUid: Long, model: ChatModel)
    }
}
