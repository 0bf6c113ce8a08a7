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

/** App's account callbacks: a logout ends the IM login and removes the account before LogoutEvent; a failed IM token request is tried at most 5 times. */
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
        repeat(7) { app.onUserLogin(10001) }
        awaitMain("refused token requests", 20) { failures() >= 5 }
        Thread.sleep(1000)
        awaitMain("no more requests") { true }
        assertEquals(5, failures())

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
