/*
 * Sends the password-reset and SMS-code requests through the login protocol. Each call wraps a
 * request built by ReqCreator in an HttpReq. It hands that request to
 * BaseHttpUtils.getResultForActivity together with the lifecycle stream. Success and error are
 * then routed to the view.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context

import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton

import io.reactivex.Observable

class ForgetPwdPresenterImpl(
    mView: ForgetPwdContract.View,
    mContext: Context,
    lifeObserver: Observable<ActivityEvent>
) : ForgetPwdContract.Presenter(mView, mContext, lifeObserver) {
    override fun forgetPassword(countryCode:String,phone: String, smsCode: String, password: String) {
        // The plain password goes through PasswordUtils.getPassword first, and only that result is
        // put into the request.
        var pwd= PasswordUtils.getPassword(password)
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, BaseHttpUtils.getLoginMethod(
            LoginProtocol::class.java).forgetPassword(object : HttpReq<FYPB.FY_CLIENT>() {
            // getData builds the protobuf request from the captured arguments when the HTTP layer
            // asks for it.
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.forgetPassword(countryCode,phone, smsCode, pwd)
            }
        }), lifeObserver,
            {
                mView.showChangePwdSuccess()
            }
            ,
            {
                // Errors show the exception's localized message, which can be null.
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun sendCode(countryCode:String,phone: String, type: Int, btnCountdown: CountdownButton) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, BaseHttpUtils.getLoginMethod(
            LoginProtocol::class.java).getSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.getSmsCode(countryCode,phone,type)
            }
        }), lifeObserver,
            {
                // The countdown starts only after the server accepts the request, so a failed send
                // never starts it.
                btnCountdown.sendVerifyCode()
                mView.sendCodeSucc()
            }
            ,
            {
                // Errors are logged first and then shown to the user.
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun autoLoadInInit() {

    }
}
