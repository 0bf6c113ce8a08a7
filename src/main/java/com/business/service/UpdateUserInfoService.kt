/*
 * Keeps the stored login account in step with the server's user data. updateLoginUserInfo requests
 * the user detail for the stored user id, and on success it passes the returned user to
 * saveAccountInfo, which writes the profile fields into the login account. updateToken sends a
 * token and only logs the outcome. onUserLogin runs at login: it saves an account UUID derived
 * from the user id, writes the profile, credential and session fields, and stores the server URLs.
 * It then disconnects the message socket, refreshes push messages and announces the login.
 */
package com.business.service

import android.util.Log

import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.UpdateUserInfoBean
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.event.LoginSuccessEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.message.connect.MessageSocketService
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage

import java.util.UUID

object UpdateUserInfoService {

    val TAG = "UpdateUserInfoService"

    /*
        更新登录用户 信息
     */
    fun updateLoginUserInfo() {
        val accountInfo = AccountManager.getLoginAccount(
            AccountInfo::class.java)
        val userId = accountInfo.getUserId()
        // Inside the nested callbacks, it means the response or the error, not this user id.
        userId.let {
            BaseHttpUtils.getResultForActivity(UpdateUserInfoBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .detail(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData() = ReqCreator.getUserInfo(it)
                    }), null, {
                    // A null response or a null user skips the save, so the stored profile stays
                    // unchanged.
                    it?.user?.apply {
                        saveAccountInfo(this)
                    }
                }, {
                    // Failures are only logged; nothing is retried or cleared.
                    AppLogcat.logger.e(TAG, it.localizedMessage)
                })
        }
    }

    /**
     * The profile fields are always written, but the growDto fields are written only when growDto
     * is non-null.
     */
    fun saveAccountInfo(userInfoBean: UserInfoBean.UserInfo) {
        val account = AccountManager.getLoginAccount(AccountInfo::class.java)
        account.putUserId(userInfoBean.uid)// 用户id
        account.putNickName(userInfoBean.nickName)// 昵称
        account.putAvatar(userInfoBean.icon)//头像链接
        account.putSex(userInfoBean.gender)//性别
        account.putBirthday(userInfoBean.birthday)
        account.putUserType(userInfoBean.userType)
        account.putGrow(userInfoBean.grow)
        account.putScore(userInfoBean.score)
        userInfoBean.growDto?.apply {
            account.putGrowDtoId(id)
            account.putGrowDtoName(name)
            account.putGrowDtoContent(content)
            account.putGrowDtoMinGrom(minGrom)
            account.putGrowDtoNextMinGrom(nextMinGrom)
        }
    }

    /**
     * The outcome is only logged; nothing is stored on success or on failure.
     */
    fun updateToken(token: String) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .updateToken(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData() = ReqCreator.updateToken(token)
                }), null, {
                Log.i(TAG, "updateToken success")
            }, {
                Log.i(TAG, "updateToken error:${it.message}")
            })
    }

    fun onUserLogin(bean: UserInfoBean, countryCode: String, phone: String, password: String)
            : AccountInfo {
        val userId = bean.userInfo.uid
        // A name-based UUID is built from the decimal uid text, so the same uid always yields the
        // same UUID. For example, uid 42 hashes the bytes of "42". It is saved before
        // getLoginAccount below is called.
        AccountManager.saveLoginAccountUUid(userId.toString().toByteArray().let {
            UUID.nameUUIDFromBytes(it)
        })
        val account = AccountManager.getLoginAccount(AccountInfo::class.java)
        account.putUserId(bean.userInfo.uid)// 用户id
        account.putNickName(bean.userInfo.nickName)// 昵称
        account.putAvatar(bean.userInfo.icon)//头像链接
        Log.i("jdoe","bean.userInfo.icon:${bean.userInfo.icon}")
        account.putSex(bean.userInfo.gender)//性别
        account.putBirthday(bean.userInfo.birthday)
        account.putUserType(bean.userInfo.userType)
        account.putGrow(bean.userInfo.grow)
        account.putScore(bean.userInfo.score)
        bean.userInfo.growDto?.apply {
            account.putGrowDtoId(id)
            account.putGrowDtoName(name)
            account.putGrowDtoContent(content)
            account.putGrowDtoMinGrom(minGrom)
            account.putGrowDtoNextMinGrom(nextMinGrom)
        }

        // Credentials and session data are stored after the profile fields, which follow the same
        // write pattern as saveAccountInfo.
        account.putPassWord(password)

        account.putCountryCode(countryCode)
        account.putPhone(phone)
        account.putSessionId(bean.sessionId)
        account.putReviewModel(bean.reviewModel)
        account.putLoginReg(bean.isLoginReg)
        account.putToken(bean.token)
        account.putPrivacy(bean.privacy)
        account.putLatestLoginTime(bean.latestLoginTime)
        account.putLoginType(bean.userType)
        val urls = bean.urls
        // URLs are stored only when the response carries them. The session URL goes into the
        // account and the others into the common preferences.
        urls?.apply {
            val commonPref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
            commonPref.putLoginUrl(urls.login)
            commonPref.putConfigUrl(urls.config)
            commonPref.putSdkApiUrl(urls.sdkApiUrl)
            commonPref.putBizUrl(urls.biz)
            commonPref.putDownloadUrl(urls.download)
            account.putSession(urls.session)
        }
        // The manual login time is recorded on every call, whether or not URLs were present.
        SharePreferencesStorage.createStorageInstance(CommonPref::class.java).putLastManualLoginTime(System.currentTimeMillis())

        // 登录成功 断开消息连接
        MessageSocketService.disConnect()
        PushSysMsgManagers.refresh()
        // Only a positive uid fires the login event and the application hook, while all the
        // storage above and the socket disconnect happen regardless.
        if (bean.userInfo.uid > 0) {
            EventBus.publishEvent(LoginSuccessEvent())
            BaseApp.application.onUserLogin(userId)
        }
        // The same account instance that was filled above is returned to the caller.
        return account
    }
}
