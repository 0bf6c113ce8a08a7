/*
 * Implements registration in two steps. uploadImage sends a local file to the upload endpoint and
 * reports the server's returned path. register reads device details, transforms the password, and
 * submits everything in one login-protocol request. If registration returns a user, that user is
 * passed to UpdateUserInfoService.onUserLogin with the country code, phone and transformed
 * password before the view is told. Upload success is judged by the response code, while register
 * leaves error handling to getResultForActivity.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.blankj.utilcode.util.DeviceUtils
import com.business.http.resp.FileRespBean
import com.business.service.UpdateUserInfoService
import com.common.bean.UserInfoBean
import com.common.http.BaseHttpUtils
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class RegisterPresenterImpl(mView: RegisterContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : RegisterContract.Presenter(mView, mContext, lifeObserver) {
    override fun uploadImage(path: String) {
        BaseHttpUtils.getFileUploadMethod(LoginProtocol::class.java)
            .uploadImage(ReqCreator.uploadImage(path), 1)
            .also {
            // Only code 200 counts as success, and then respBean.data is the path given to the
            // view. Any other code shows the server's desc text, and a thrown error shows its
            // localized message.
            BaseHttpUtils.uploadImage(it, { respBean: FileRespBean ->
                if (respBean.code == 200) {
                    mView.showUploadSuccess(respBean.data)
                } else {
                    mView.showErrMsg(respBean.desc)
                }
            }, { throwable: Throwable ->
                mView.showErrMsg(throwable.localizedMessage)
            })
        }
    }

    override fun register(countryCode: String, phone: String, smsCode: String, password: String, kaptcha: String, nickname: String, icon: String) {
        // The SDK version name, model and MAC address are read before the request is built and are
        // sent with it.
        val sdkVersionName = DeviceUtils.getSDKVersionName()
        val model = DeviceUtils.getModel()
        val macAddress = DeviceUtils.getMacAddress()
        // The password is transformed once. The same pwdE goes into the request and to
        // onUserLogin, so the raw password is not passed onward.
        val pwdE = PasswordUtils.getPassword(password)
        val register = BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).register(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                // The arguments are positional: country code, phone, a fixed 1, SMS code,
                // transformed password, kaptcha, nickname, icon, the three device values, and an
                // empty final string.
                return ReqCreator.register(
                        countryCode, phone
                        , 1, smsCode, pwdE, kaptcha, nickname, icon, sdkVersionName, model, macAddress, "")
            }
        })
        BaseHttpUtils.getResultForActivity(UserInfoBean::class.java, register, lifeObserver, { userInfoBean ->
            if (userInfoBean != null) {
                // This runs before showRegisterSuccess, so the user data is already handed over
                // when the view reacts.
                UpdateUserInfoService.onUserLogin(userInfoBean, countryCode, phone, pwdE)
                mView.showRegisterSuccess(userInfoBean)
            } else {
                mView.showErrMsg("注册失败")
            }
        }, { throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        })
    }

    override fun autoLoadInInit() {
    }
}
