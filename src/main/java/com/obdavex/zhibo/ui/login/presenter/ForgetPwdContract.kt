/*
 * Declares the password-reset contract. The view is told when a verification code was sent and
 * when the password change succeeded. The presenter sends the code and then submits the reset with
 * the phone number, code and new password.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton

import io.reactivex.Observable

object ForgetPwdContract {
    interface View : BaseView {

        fun showChangePwdSuccess()

        fun sendCodeSucc()
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun forgetPassword(countryCode:String,phone: String, smsCode: String, password: String)

        /**
         * Takes the countdown button so the presenter can start its countdown only once the code
         * request succeeds.
         */
        abstract fun sendCode(countryCode:String,phone: String, type:Int, btnCountdown: CountdownButton)

    }
}
