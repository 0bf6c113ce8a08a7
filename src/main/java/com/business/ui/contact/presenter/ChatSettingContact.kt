package com.business.ui.contact.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import io.reactivex.Observable

/**
 * The settings of one chat: who it is with, clear its history, pin it to the top, do not disturb.
 */
object ChatSettingContact {

    interface View : BaseView {
        fun showUI(chatModel: ChatModel)

        fun updatedChatTop(isTop: Boolean)

        fun cleanedChat()
    }

    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getChatModel(mineUid: Long, targetUid: Long)

        abstract fun clearChat(mineUid: Long, targetUid: Long)

        abstract fun updateChatTop(isTop: Boolean, mineUid: Long, targetUid: Long)

        abstract fun updateChatDisturb(isDisturb: Boolean, mineUid: Long, targetUid: Long)
    }
}
