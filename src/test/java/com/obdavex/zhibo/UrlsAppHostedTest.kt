package com.obdavex.zhibo

import com.common.sp.CommonPref
import com.tools.storage.sp.SharePreferencesStorage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** App's start asks the backend for its hosts and keeps them (login, biz and SDK hosts with a trailing slash). */
@RunWith(RobolectricTestRunner::class)
class UrlsAppHostedTest {

    companion object {
        // Started before the application, as the backend is there before the app starts.
        private lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer().start()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.close()
    }

    @Test
    fun theStartKeepsTheHostsTheBackendGives() {
        val pref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        awaitMain("hosts stored") { !pref.getBizUrl().isNullOrEmpty() }
        assertEquals("${server.url}/biz.backend.example/", pref.getBizUrl())
        assertEquals("${server.url}/login.backend.example/", pref.getLoginUrl())
        assertEquals("${server.url}/slogin.gateway.example/", pref.getSdkApiUrl())
        assertEquals("${server.url}/config/", pref.getConfigUrl())
    }
}
