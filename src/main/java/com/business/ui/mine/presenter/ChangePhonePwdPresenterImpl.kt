/*
 * Presenter for the phone and password screens that requests an SMS code, checks it, resets the
 * password with it and binds a new phone number. Each method wraps a ReqCreator call in an
 * anonymous HttpReq, gets the matching call from LoginProtocol or BusinssProtocol, and hands it to
 * BaseHttpUtils.getResultForActivity together with lifeObserver. Success goes to a View callback,
 * and failure is logged and then shown on the View.
 */
package com.business.ui.mine.presenter

import android.content.Context

import com.business.http.BusinssProtocol
import com.business.http.LoginProtocol
import com.business.http.ReqCreator
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpException
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton

import io.reactivex.Observable

class ChangePhonePwdPresenterImpl(
    mView: ChangePhonePwdContract.View,
    mContext: Context,
    lifeObserver: Observable<ActivityEvent>?
) : ChangePhonePwdContract.Presenter(mView, mContext, lifeObserver) {
    override fun updatePasswordFromSmsCode(
        countryCode: String,
        phone: String,
        smsCode: String,
        password: String
    ){
        // Only the value returned by PasswordUtils.getPassword goes into the request; the password
        // as typed is not sent from here.
        val realPassword = PasswordUtils.getPassword(password)
        BaseHttpUtils.getResultForActivity(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .updatePasswordFromSmsCode(object:HttpReq<FYPB.FY_CLIENT>(){
                    override fun getData(): FYPB.FY_CLIENT {
                        // getData builds the request body from the captured parameters when it is
                        // called, not when the HttpReq object is created.
                        return ReqCreator.updatePasswordFromSmsCode(countryCode, phone, smsCode, realPassword)
                    }
                }),
            lifeObserver,
            {
                // The BaseRespBean body is not read; a success result alone triggers the view
                // callback.
                mView.updatePasswordFromSmsCodeSucc()
            },
            { error ->
                AppLogcat.logger.e(error.localizedMessage)
                mView.showErrMsg(error.localizedMessage)
            })
    }

    /**
     * The type value is passed to checkSmsCode unchanged, just as sendCode passes it to
     * getSmsCode.
     */
    override fun checkCode(countryCode: String, phone: String, type: Int, smsCode: String) {
        BaseHttpUtils.getResultForActivity(
            BaseRespBean::class.java,
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                .checkSmsCode(object : HttpReq<FYPB.FY_CLIENT>(){
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.checkSmsCode(countryCode, phone, type, smsCode)
                    }
                }),
            lifeObserver,
            {
                mView.checkCodeSucc()
            },
            { error ->
                AppLogcat.logger.e(error.localizedMessage)
                mView.showErrMsg(error.localizedMessage)
            })
    }

    override fun sendCode(countryCode: String, phone: String, type: Int, btnCountdown: CountdownButton) {
     // The call is built and stored first, and getResultForActivity runs it with the same
     // lifeObserver as the other methods.
     val smsCode =   BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
            .getSmsCode(object : HttpReq<FYPB.FY_CLIENT>(){
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.getSmsCode(countryCode, phone, type)
                }
            })

        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,smsCode, lifeObserver, {
           // The countdown starts only inside the success callback, so a failed request leaves the
           // button as it was.
           btnCountdown.sendVerifyCode()
            mView.sendCodeSucc()
        }, { error ->
            AppLogcat.logger.e(error.localizedMessage)
            // Only an HttpException carries an errCode; any other error goes straight to the
            // generic message.
            if (error is HttpException){
                // e is the same object as error, typed as HttpException.
                val e : HttpException = error
                // server error code 4104 is reported through sendCodeError instead of the generic message
                if (error.errCode == 4104){
                    mView.sendCodeError(e.localizedMessage)
                }else{
                    mView.showErrMsg(e.localizedMessage)
                }
            }else{
                mView.showErrMsg(error.localizedMessage)
            }
        })
    }

    /**
     * 绑定手机号
     */
    override fun bindPhone(countryCode: String, phone: String, smsCode: String) {
        BaseHttpUtils.getResultForActivity(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .updatePhone(object : HttpReq<FYPB.FY_CLIENT>(){
                    override fun getData(): FYPB.FY_CLIENT {
                        return  ReqCreator.updatePhone(countryCode, phone, smsCode)
                    }
                }),
            lifeObserver, {
                    // The submitted country code and phone are passed back, so the view gets the
                    // exact number that was bound.
                    mView.bindPhoneSecc(countryCode, phone)
            }, { error->
                AppLogcat.logger.e(error.localizedMessage)
                mView.showErrMsg(error.localizedMessage)
            })

    }

    /**
     * Empty, so this presenter starts no request on its own; each request runs only when the view
     * calls one of the methods above.
     */
    override fun autoLoadInInit() {

    }

}
