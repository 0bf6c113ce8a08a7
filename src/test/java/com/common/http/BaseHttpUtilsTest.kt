/*
 * Tests the request path of BaseHttpUtils against the backend from BackendRule. A request body
 * from ReqCreator is sent through a protocol interface obtained from getLoginMethod or
 * getBizMethod. getResultForActivity then unpacks the answer envelope into the given bean class
 * and calls either the success or the error callback. Callbacks arrive later, so each test waits
 * with awaitMain. storeAccount writes a logged-in account directly, so a test can hand it a
 * session the server never issued or one it did.
 */
package com.common.http

import com.obdavex.zhibo.seededAccount
import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import com.alibaba.android.arouter.launcher.ARouter
import com.business.http.BusinssProtocol
import com.business.http.resp.UpdateUserInfoBean
import com.business.service.UpdateUserInfoService
import com.business.http.ReqCreator as BusinessReqCreator
import com.common.account.AccountInfo
import com.common.arouter.ISystemService
import com.common.bean.UserInfoBean
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.R
import com.obdavex.zhibo.arouter.SystemServiceImpl
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.TestApp
import com.tools.http.HttpException
import com.tools.http.HttpReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.backend.BackendState

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class BaseHttpUtilsTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server
    /**
     * The seeded user's password hashed with BackendState.md5, the form in which both the login
     * request and the stored account carry it.
     */
    private val password = BackendState.md5("123456")

    private fun login(phone: String): HttpReq<FYPB.FY_CLIENT> = object : HttpReq<FYPB.FY_CLIENT>() {
        // getData builds the body when the request is sent: a hand-entered password login for the
        // given phone number under +86.
        override fun getData() = ReqCreator.login("+86", phone, BaseHttpUtils.LoginMode.HAND.type, BaseHttpUtils.LoginType.PASSWORD.type, password)
    }

    /** Stores the account the way a login leaves it, with the given session id. */
    private fun storeAccount(sessionId: String): AccountInfo {
        return seededAccount().apply {
            putUserId(10001L); putCountryCode("+86"); putPhone("13800000001"); putPassWord(password); putSessionId(sessionId)
        }
    }

    @Test
    fun envelopeRoundTripGivesTheParsedResult() {
        var bean: UserInfoBean? = null
        BaseHttpUtils.getResultForActivity(UserInfoBean::class.java,
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).login(login("13800000001")), null, { bean = it }, { throw it })
        awaitMain("login answer") { bean != null }
        assertEquals(10001L, bean!!.userInfo.uid)
        assertEquals("球迷小王", bean!!.userInfo.nickName)
        assertTrue(bean!!.sessionId.isNotEmpty())
        // The login answer carries the base URLs that later business requests use, rooted at this
        // server's URL.
        assertEquals(server.url + "/biz.backend.example/", bean!!.urls!!.biz)
    }

    @Test
    fun serverErrorCodeReachesOnErrorWithoutRetry() {
        var error: Throwable? = null
        BaseHttpUtils.getResultForActivity(UserInfoBean::class.java,
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).login(login("13999999999")), null, { }, { error = it })
        awaitMain("login error") { error != null }
        assertEquals(4101, (error as HttpException).errCode)
    }

    @Test
    fun systemServiceRouteResolvesByType() {
        // ARouter resolves the service interface to its implementation by type alone, with no path
        // given.
        assertTrue(ARouter.getInstance().navigation(ISystemService::class.java) is SystemServiceImpl)
    }

    @Test
    fun expiredSessionIsRenewedByAutoLoginAndTheCallRetried() {
        // The stored session was never issued, so the detail request first fails on it. The
        // automatic re-login then replaces the session, and the call is retried.
        val account = storeAccount("session-the-server-never-issued")
        var detail: UpdateUserInfoBean? = null
        BaseHttpUtils.getResultForActivity(UpdateUserInfoBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).detail(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData() = BusinessReqCreator.getUserInfo(10001L)
            }), null, { detail = it }, { throw it })
        awaitMain("user detail after re-login") { detail != null }
        assertEquals("球迷小王", detail!!.user!!.nickName)
        assertNotEquals("session-the-server-never-issued", account.getSessionId())
        // The new session is one the server maps to user 10001.
        assertEquals(10001L, server.state.userOf(account.getSessionId()!!).uid)
    }

    @Test
    fun disabledAccountIsLoggedOut() {
        // state.login returns a pair whose second element is a session the server issued. The
        // account therefore starts with a valid session.
        storeAccount(server.state.login("+86", "13800000001", password).second)
        server.state.findUser("+86", "13800000001")!!.disabled = true
        // The user is disabled after login, so this update meets the disabled account and logs out
        // with the re-login tip.
        UpdateUserInfoService.updateLoginUserInfo()
        val app = RuntimeEnvironment.getApplication() as TestApp
        awaitMain("logout") { app.logoutTips.isNotEmpty() }
        assertEquals(listOf(app.getString(R.string.please_re_login)), app.logoutTips)
    }
}
