package com.obdavex.zhibo

import com.common.account.AccountManager
import com.common.event.LogoutEvent
import com.tools.event.EventBus
import eim.tech.social.sdk.biz.api.EIMSDKManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** App's account callbacks: a logout ends the IM login and removes the account before LogoutEvent; a login's failed IM token requests are tried at most 5 times. */
@RunWith(RobolectricTestRunner::class)
class LogoutAppHostedTest {

    // Each refused request shows the same toast, and nothing else shows one meanwhile.
    private fun failures() = ShadowToast.shownToastCount().also { if (it > 0) assertEquals("聊天服务器登录失败!", ShadowToast.getTextOfLatestToast()) }

    @Test
    fun logoutOrderAndTheLimitOfImTokenRequests() {
        val app = RuntimeEnvironment.getApplication() as App
        // The backend setting points at a closed port, so every user/initSdkUser request fails.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        seededAccount().putSessionId("session")
        app.onUserLogin(10001)
        // The IM SDK asks for a new token on error 600: one login makes at most 5 requests.
        repeat(6) { EIMSDKManager.getSdkConfig().sdkCallback!!.onException(600) }
        awaitMain("refused token requests", 20) { failures() >= 5 }
        Thread.sleep(1000)
        awaitMain("no more requests") { true }
        assertEquals(5, failures())
        // A later login asks again.
        app.onUserLogin(10001)
        awaitMain("the later login's request") { failures() == 6 }

        val seen = mutableListOf<String>()
        EventBus.getFlowable(LogoutEvent::class.java).subscribe {
            seen.add("logout event, account ${AccountManager.hasLoginAccount()}, im ${EIMSDKManager.hasAvailableLoginAccount()}")
        }
        app.onUserLogout("请重新登录")
        assertEquals(listOf("logout event, account false, im false"), seen)
        awaitMain("tip shown") { ShadowToast.getTextOfLatestToast() == "请重新登录" }
        System.clearProperty("backend.url")
    }
}
