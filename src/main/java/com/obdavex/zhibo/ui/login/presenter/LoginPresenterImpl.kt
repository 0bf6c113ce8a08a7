/*
 * Performs password login. loginByPwd transforms the password, builds a login request marked as
 * hand mode and password type, and sends it through BaseHttpUtils with the lifecycle stream. A
 * non-null user bean is logged and passed to UpdateUserInfoService.onUserLogin together with the
 * country code, phone number and transformed password. This presenter never calls the view's
 * showLoginSuccess itself.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context

import com.blankj.utilcode.util.GsonUtils
import com.business.service.UpdateUserInfoService
import com.common.bean.UserInfoBean
import com.common.http.BaseHttpUtils
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpException
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

class LoginPresenterImpl(mView: LoginContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : LoginContract.Presenter(mView, mContext, lifeObserver) {
    override fun loginByPwd(countryCode:String,phone: String, password: String) {
        // Only the transformed password is sent and handed to onUserLogin; the raw input goes no
        // further.
        var pwd= PasswordUtils.getPassword(password)
        BaseHttpUtils.getResultForActivity(
            UserInfoBean::class.java, BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                .login(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.login(
                            countryCode,phone, BaseHttpUtils.LoginMode.HAND.type,
                            BaseHttpUtils.LoginType.PASSWORD.type, pwd
                        )
                    }
                }), lifeObserver,
            {
                // A null body arrives on the success path, so it is turned into a failure message
                // here.
                if(it!=null) {
                    AppLogcat.logger.e("login_bean", GsonUtils.toJson(it));
                    UpdateUserInfoService.onUserLogin(it,countryCode,phone,pwd)
                }
                else{
                    mView.showErrMsg("登录失败")
                }
            }
            ,
            {
                // 4101: account not registered
                if (it is HttpException) {
                    // HttpException carries the server's code and message; code 4101 goes to
                    // noRegister, and any other code goes to showErrMsg with the server's message.
                    if (it.errCode == 4101) {
                        mView.noRegister(it.errMsg)
                    } else {
                        mView.showErrMsg(it.errMsg)
                    }
                } else {
                    // Other throwables have no server code, so only their localized message is
                    // shown.
                    mView.showErrMsg(it.localizedMessage)
                }
            }
        )
    }

    override fun autoLoadInInit() {

    }
}
