/*
 * Seeds the stored account with an old session id and credentials, then opens MainActivity with
 * autoLogin. It waits until the session id changes, and finally looks the new session up in the
 * backend's state.
 */
package com.obdavex.zhibo

import android.content.Intent
import com.obdavex.zhibo.ui.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendState

/** A restart: the main screen opened with autoLogin signs the stored account in again, for a new session. */
@RunWith(RobolectricTestRunner::class)
class AutoLoginAppHostedTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theStoredAccountSignsInAgain() {
        val account = seededAccount().apply {
            putSessionId("from-the-last-run")
            putCountryCode("+86")
            putPhone("13800000001")
            // The password is stored as its md5 hash, made with the same BackendState.md5 the
            // backend uses for the seeded login.
            putPassWord(BackendState.md5("123456"))
        }
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("autoLogin", true)).setup()
        awaitMain("signed in again") { account.getSessionId() != "from-the-last-run" }
        backend.server.state.userOf(account.getSessionId()!!)
    }
}
