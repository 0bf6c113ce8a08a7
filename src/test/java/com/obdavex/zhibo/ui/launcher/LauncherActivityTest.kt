/*
 * Tests LauncherActivity's storage-permission flow under the test application. On setup the
 * launcher requests both storage permissions, and answer feeds the system's response back as an
 * activity result. A grant starts a countdown that opens MainActivity with autoLogin. A denial
 * asks again while a rationale would be shown, and otherwise closes the launcher without opening
 * anything.
 */
package com.obdavex.zhibo.ui.launcher

import com.obdavex.zhibo.awaitMain
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.obdavex.zhibo.ui.main.MainActivity
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LauncherActivityTest {

    /**
     * Order matters: requested permissions are compared as lists, and answer reports its results
     * in this same order.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Answers the pending request the way the system's permission screen does, through the activity's result.
     */
    private fun answer(activity: Activity, result: Int) {
        // The request is taken off the application's queue, not peeked. This checks that it is a
        // permission request and also clears it, so later reads of nextStartedActivity see only
        // what the launcher starts next.
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.action)
        // The results array has one entry per name, all set to the same value, so both permissions
        // are reported as granted or both as denied.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(2) { result }))
    }

    @Test
    fun asksForStorageAndOpensMainAfterTheCountdown() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(LauncherActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode)
        assertEquals(storage.toList(), request.requestedPermissions.toList())

        // The shadow's permission state is set as well, so any check the launcher makes after the
        // result agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val granted = System.currentTimeMillis()
        answer(activity, PackageManager.PERMISSION_GRANTED)
        // The countdown ticks once a second from the grant; the main page opens when it reaches zero, not at once.
        var next: Intent? = null
        // Because answer already removed the request intent, the first intent found here is the
        // launcher's next page.
        awaitMain("the main page", 5) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        // At least 900 ms must pass between the grant and the main page. For example, a page
        // opened at once would show a gap near zero and fail.
        assertTrue(System.currentTimeMillis() - granted >= 900)
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        assertTrue(next!!.getBooleanExtra("autoLogin", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun asksAgainWhenDeniedAndClosesWhenTheSystemWontAskAgain() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val first = shadowOf(activity).lastRequestedPermission
        // A plain denial: the system would still ask, so it shows a rationale.
        storage.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        answer(activity, PackageManager.PERMISSION_DENIED)
        val again = shadowOf(activity).lastRequestedPermission
        // assertNotSame requires a new request object, which proves the launcher asked again
        // rather than leaving the first request standing.
        assertNotSame(first, again)
        assertEquals(storage.toList(), again.requestedPermissions.toList())
        assertFalse(activity.isFinishing)

        // "Don't ask again": a new request would be refused at once, so the launcher closes instead of asking forever.
        storage.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        answer(activity, PackageManager.PERMISSION_DENIED)
        assertTrue(activity.isFinishing)
        // The queue is empty after the second denial, so the launcher opened no page and only
        // finished.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
