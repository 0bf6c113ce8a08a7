/*
 * Handles requests refused for an expired session by logging in again with the stored phone and
 * password, then tells the caller whether to retry. One ReentrantLock guards intercept and
 * autoLoginCurrentAccount, so only one refresh runs at a time. Callers queued behind a refresh see
 * the new session id instead of starting another; isLoginComplete reports whether the lock is
 * free. refreshToken sends the login synchronously and counts failed refreshes, which intercept
 * uses to force a logout.
 */
package com.obdavex.zhibo.interceptor

import android.util.Log

import com.business.service.UpdateUserInfoService
import com.common.Constants
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.R
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.google.gson.Gson
import com.tools.BaseApp
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.tools.ThreadUtils

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.locks.ReentrantLock

import retrofit2.Call

object TokenReqInterceptor {

    /**
     * Counts refreshes answered with HTTP 200 but a result code other than 200. It is reset to 0
     * on success and after the forced logout at 5; HTTP errors do not change it.
     */
    private var refreshTokenFailTime = 0

    private val refreshTokenLock = ReentrantLock()

    @Throws(IOException::class)
    fun intercept(errCode: Int, oldToken: String): Boolean {
        try {
            AppLogcat.logger.d("TokenReqInterceptor", "竞争锁->")
            refreshTokenLock.lock()
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            val newToken = accountInfo.getSessionId()
            Log.i("janedoe", "更新token成功-> ")
            AppLogcat.logger.d("TokenReqInterceptor", "竞争锁成功oldToken->")
            AppLogcat.logger.d("TokenReqInterceptor", "竞争锁成功newToken->")
            // A changed id means another thread refreshed while this one waited, so the caller
            // retries with no new login: old "a", stored "b" gives true.
            val isTokenUpdate = oldToken != newToken
            if (isTokenUpdate) {
                AppLogcat.logger.d("TokenReqInterceptor", "token已经更新->")
                return true
            }
            when (errCode) {
                Constants.Result.NO_PERMISSION -> {
                    //执行刷新操作
                    var data: FYPB.COMMON_RESULT? = null
                    if (AccountManager.hasLoginAccount()) {
                        data = refreshToken(
                            accountInfo.getCountryCode().orEmpty(),
                            accountInfo.getPhone().orEmpty(), accountInfo.getPassWord().orEmpty()
                        )
                    }
                    //返回刷新结果
                    return when {
                        // null means refreshToken succeeded or there was no stored account; either
                        // way the caller retries.
                        data == null -> true
                        // On the fifth counted failure without a success between, the count is 5
                        // here, so the user is logged out and counting restarts.
                        refreshTokenFailTime >= 5 -> {
                            refreshTokenFailTime = 0
                            BaseApp.application.onUserLogout(
                                BaseApp.application.getString(R.string.re_login_and_token_past_due)
                            )
                            false
                        }
                        // A negative code only denies the retry; any other code logs the user out,
                        // including an HTTP status such as 500 copied in by refreshToken.
                        data.errCode < 0 -> false
                        else -> {
                            BaseApp.application.onUserLogout(
                                BaseApp.application.getString(R.string.re_login_and_token_past_due)
                            )
                            false
                        }
                    }
                }
                Constants.Result.ACCOUNT_DISABLE,
                Constants.Result.ACCOUNT_RELOGIN -> {
                    BaseApp.application.onUserLogout(
                        BaseApp.application.getString(R.string.please_re_login)
                    )
                    return false
                }
                else -> {
                    AppLogcat.logger.d("TokenReqInterceptor", "接口请求失败,code->$errCode")
                    return false
                }
            }
        } finally {
            refreshTokenLock.unlock()
        }
    }

    /**
     * Runs the same refresh on an IO thread under the lock, ignoring its result; exceptions are
     * printed, not rethrown.
     */
    fun autoLoginCurrentAccount() {
        ThreadUtils.runOnIOThread {
            try {
                refreshTokenLock.lock()
                if (AccountManager.hasLoginAccount()) {
                    val accountInfo =
                        AccountManager.getLoginAccount(AccountInfo::class.java)
                    refreshToken(
                        accountInfo.getCountryCode().orEmpty(), accountInfo.getPhone().orEmpty(), accountInfo.getPassWord().orEmpty()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                refreshTokenLock.unlock()
            }
        }
    }

    fun isLoginComplete(): Boolean {
        // Reads the lock state without waiting, so the answer can change right after it returns.
        return !refreshTokenLock.isLocked
    }

    @Throws(IOException::class)
    private fun refreshToken(countryCode: String, phone: String, password: String): FYPB.COMMON_RESULT? {
        // execute() blocks until the response arrives, while the caller holds refreshTokenLock.
        val autoLoginResp = autoSystemLoginPwd(countryCode, phone, password)
            .execute()
        val fyClient = autoLoginResp.body()
        val responseCode = autoLoginResp.code()
        if (responseCode == HttpURLConnection.HTTP_OK && fyClient != null) {
            val resultCode = fyClient.commonResp.commonResult.errCode
            when (resultCode) {
                // The result code inside the body is checked separately from the HTTP status; on
                // 200 the result bytes are parsed as UTF-8 JSON into UserInfoBean.
                200 -> {
                    refreshTokenFailTime = 0
                    val userInfoBean =
                        Gson().fromJson(
                            fyClient.commonResp.result.toStringUtf8(),
                            UserInfoBean::class.java
                        )
                    UpdateUserInfoService.onUserLogin(
                        userInfoBean, countryCode,
                        phone, password
                    )
                    Log.i("janedoe", "更新token成功->   userId ${userInfoBean.userInfo.uid}")
                    AppLogcat.logger.d("TokenReqInterceptor", "更新token成功->   userId ${userInfoBean.userInfo.uid}")

                    // Success returns null, not a result; intercept treats null as retry.
                    return null
                }
                else -> {
                    refreshTokenFailTime++
                    AppLogcat.logger.d("TokenReqInterceptor", "更新token失败 resultCode->$resultCode")
                    return fyClient.commonResp.commonResult
                }
            }
        } else {
            AppLogcat.logger.d(
                "TokenReqInterceptor",
                "更新token失败 responseCode->${autoLoginResp?.code()}"
            )
            // A non-200 HTTP status or an empty body becomes a result whose errCode is the HTTP
            // status.
            return FYPB.COMMON_RESULT.newBuilder().setErrCode(autoLoginResp?.code() ?: 0).build()
        }
    }

    private fun autoSystemLoginPwd(
        countryCode: String,
        phone: String,
        password: String
    ): Call<FYPB.FY_CLIENT> {
        // getData builds an AUTO mode, PASSWORD type login from ReqCreator with the credentials
        // passed in.
        return BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).autoLogin(
            object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.login(
                        countryCode,
                        phone,
                        BaseHttpUtils.LoginMode.AUTO.type,
                        BaseHttpUtils.LoginType.PASSWORD.type,
                        password
                    )
                }
            }
        )
    }

}
