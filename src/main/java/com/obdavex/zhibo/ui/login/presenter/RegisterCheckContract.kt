/*
 * Declares the contract for the check step before registration. The presenter requests an SMS code
 * and verifies the phone with that code. The view receives one of three outcomes. Both sides are
 * bound together through BasePresenter with a context and the activity lifecycle stream.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable

object RegisterCheckContract{

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        /**
         * The countdown button is passed in so the implementation can start its countdown only
         * after the code request succeeds.
         */
        abstract fun getSmsCode(countryCode: String, phone: String, btnCountdown: CountdownButton)
        abstract fun registerCheck(countryCode: String, phone: String, smsCode: String, pwd: String)
    }

    interface View : BaseView {
        fun showGetSmsCodeSuccess()
        fun showAlreadyReg(msg: String)
        fun showRegisterCheckSuccess()
    }
}
