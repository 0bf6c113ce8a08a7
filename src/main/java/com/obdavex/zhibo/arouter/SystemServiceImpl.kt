/*
 * Router-registered service that lets shared code ask whether a failed request may be retried. It
 * hands the decision to TokenReqInterceptor, passing the stored session id as the token the failed
 * call used.
 */
package com.obdavex.zhibo.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context

import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.ISystemService
import com.obdavex.zhibo.interceptor.TokenReqInterceptor

import java.io.IOException

@Route(path = "/service/login/login_interceptor")
class SystemServiceImpl : ISystemService {

    override fun init(context: Context?) {

    }

    @Throws(IOException::class)
    override fun intercept(errCode: Int): Boolean {
        // With no stored login there is nothing to refresh, so the request is reported as not
        // retryable.
        return if (!AccountManager.hasLoginAccount())
            false
        else {
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            TokenReqInterceptor.intercept(errCode, accountInfo.getSessionId().orEmpty())
        }

    }

    override fun isLoginComplete(): Boolean {
        return TokenReqInterceptor.isLoginComplete()
    }

}
