/*
 * Declares what the phone-binding and SMS-code password screens and their presenter exchange. The
 * presenter sends a code, checks it, and either binds a phone or sets a new password with it,
 * answering through matching view callbacks. Only sending a code has its own error callback, and
 * that method also receives the countdown button.
 */
package com.business.ui.mine.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable

object ChangePhonePwdContract {

    interface View: BaseView {

        fun sendCodeSucc()

        fun sendCodeError(msg: String)

        fun bindPhoneSecc(countryCode: String, phone:String)

        fun checkCodeSucc()

        fun updatePasswordFromSmsCodeSucc()
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>?) : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun bindPhone(countryCode: String, phone: String, smsCode: String)

        abstract fun sendCode(countryCode: String, phone: String, type: Int, btnCountdown: CountdownButton)

        abstract fun updatePasswordFromSmsCode(countryCode: String, phone: String, smsCode: String, password: String)

        abstract fun checkCode(countryCode: String, phone: String, type: Int, smsCode: String)
    }
}
