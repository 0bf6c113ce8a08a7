/*
 * Implements the registration check with two login-protocol requests, each passed to
 * getResultForActivity together with the activity lifecycle stream. getSmsCode requests a code,
 * and on success starts the button countdown and then notifies the view. registerCheck sends the
 * country code, phone and SMS code for verification. Failures are shown as messages, with one
 * error code singled out as an already-registered case.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpException
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable
import com.business.http.ReqCreator as BusinessReqCreator

class RegisterCheckPresenterImpl(mView: RegisterCheckContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
    RegisterCheckContract.Presenter(mView, mContext, lifeObserver) {

    override fun getSmsCode(countryCode: String, phone: String, btnCountdown: CountdownButton) {
        // The request body comes from getData, which captures countryCode and phone from this call
        // along with a fixed 1.
        val smsCode = BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).getSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.getSmsCode(countryCode, phone, 1)
            }
        })
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, smsCode, lifeObserver, {
            // The countdown is started only in the success callback, so a failed request never
            // starts it.
            btnCountdown.sendVerifyCode()
            mView.showGetSmsCodeSuccess()
        }, {
            // An HttpException with errCode 4104 goes to showAlreadyReg. Every other failure,
            // including non-HTTP exceptions, goes to showErrMsg with its localized message.
            if(it is HttpException && it.errCode == 4104){
                mView.showAlreadyReg(it.localizedMessage)
            }else{
                mView.showErrMsg(it.localizedMessage)
            }
        })
    }

    override fun registerCheck(countryCode: String, phone: String, smsCode: String, pwd: String) {
        val registerWithSmillCodeCheck = BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).checkSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                // This uses the business module's ReqCreator, imported under an alias, not the
                // login ReqCreator used by getSmsCode.
                return BusinessReqCreator.checkSmsCode(countryCode, phone, 1, smsCode)
            }
        })
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, registerWithSmillCodeCheck, lifeObserver, {
            mView.showRegisterCheckSuccess()
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }

    /**
     * Nothing runs at start-up; both requests happen only when the view calls them.
     */
    override fun autoLoadInInit() {
    }
}
