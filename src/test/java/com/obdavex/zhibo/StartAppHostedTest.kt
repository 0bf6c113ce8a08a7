/*
 * Runs the manifest's App against the backend that BackendRule starts. The launcher, with storage
 * already granted, opens MainActivity with autoLogin, and the main screen then stores the
 * backend's tab names.
 */
package com.obdavex.zhibo

import android.Manifest
import com.obdavex.zhibo.ui.launcher.LauncherActivity
import com.obdavex.zhibo.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SpUtils

/** The start as the host runs it: the manifest's App, then the launcher, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartAppHostedTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun launcherOpensMainWithTheTabsOfTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // peekNextStartedActivity leaves the intent in the queue, so nextStartedActivity below can
        // still take it. The wait only ends once the next intent targets MainActivity.
        awaitMain("main screen opened") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(true, intent.getBooleanExtra("autoLogin", false))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        awaitMain("tabs of live_types") { SpUtils.getTabs().contains("足球") }
    }
}
