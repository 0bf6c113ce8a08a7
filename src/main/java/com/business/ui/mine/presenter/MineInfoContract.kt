/*
 * Contract between the personal-info screen and its presenter. Most presenter actions (icon,
 * gender and birthday updates, and logout) have a matching View callback that takes the confirmed
 * value. uploadImage reports the resulting url through uploadImageSucc.
 */
package com.business.ui.mine.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

object MineInfoContract {
    interface View :BaseView{
        fun logoutSuccess()
        fun uploadImageSucc(url: String)
        fun updateUsreIconSucc(icon: String)

        fun updateUsreGenderSucc(gender: Int)

        fun updateUsreBirthdaySucc(birthday: Long)
    }

    /**
     * The view, a nullable context and the activity lifecycle stream are all passed to
     * BasePresenter.
     */
    abstract class Presenter(mView: View,mContext:Context?,lifeObserver: Observable<ActivityEvent>?):
        BasePresenter<ActivityEvent, View>(mView,mContext,lifeObserver){
        abstract fun logout()
        abstract fun uploadImage(path : String)

        abstract fun updateUsreIcon(icon: String)

        abstract fun updateUsreGender(gender: Int)

        abstract fun updateUsreBirthday(birthday: Long)
    }
}
