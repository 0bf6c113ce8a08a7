/*
 * Declares the contract for the final registration screen. The presenter uploads an avatar image
 * and submits the full registration. The view gets back either the uploaded cloud path or the
 * registered user.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.common.bean.UserInfoBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object RegisterContract{

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        abstract fun uploadImage(path: String)
        abstract fun register(countryCode: String, phone: String, smsCode: String, password: String, kaptcha: String, nickname: String, icon: String)
    }

    interface View : BaseView {
        /**
         * The parameter is nullable, though the shown implementation passes only a non-null bean.
         */
        fun showRegisterSuccess(userInfoBean: UserInfoBean?)
        fun showUploadSuccess(cloudPath: String)
    }
}
