/*
 * Declares the login contract. The presenter logs in with a country code, phone number and
 * password. Besides the base error display, the view has separate callbacks for a successful login
 * and for an account that is not registered.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context

import com.common.bean.UserInfoBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

object LoginContract {
    interface View : BaseView {

        fun showLoginSuccess(userInfoBean: UserInfoBean?)

        /**
         * Receives the server's message for the unregistered-account case.
         */
        fun noRegister(msg:String)
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun loginByPwd(countryCode:String,phone: String, password: String)
    }
}
