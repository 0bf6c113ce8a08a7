/*
 * Declares the view and presenter pair for a one-to-one chat screen. The presenter loads user info
 * and message history, adds the user to contacts, revokes or deletes messages and marks messages
 * as read. The view receives the results through its callbacks.
 */
package com.business.ui.contact.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import io.reactivex.Observable

object PrivateChatNativeContract {

    interface View : BaseView {


        fun showUserInfoView(model: ContactModel)

        fun completeLoadAllMessageHistory(data: MutableList<MessageModel>, isInsert: Boolean)

        fun completeDeleteMsg()

    }

    /**
     * Binds the presenter to a view of this contract and to an ActivityEvent lifecycle stream.
     */
    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun onLoadUserInfo()

        abstract fun onAddToContacts()

        abstract fun checkSendFrequency(): Boolean
        abstract fun onRevokeMsg(mm: MessageModel?)

        abstract fun onLoadAllMessageHistory(isInsert: Boolean)

        abstract fun setAllMessageReaded()
        abstract fun onDeleteMsg(list: MutableList<MessageModel>)
    }
}
