/*
 * Tests how MPermission routes permission results to annotated methods of an activity. Asker
 * records in calls which annotated method ran. Request code 7 has granted and denied handlers,
 * code 8 only a granted one, and NeverAsker adds a never-ask-again handler for 7. answer requests
 * the camera with code 7, checks that the request reached the activity, then feeds back the chosen
 * result as the system's answer would.
 */
package com.tools.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.tools.permission.annotation.OnMPermissionDenied
import com.tools.permission.annotation.OnMPermissionGranted
import com.tools.permission.annotation.OnMPermissionNeverAskAgain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.tools.TestApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MPermissionTest {

    open class Asker : Activity() {
        val calls = mutableListOf<String>()

        /**
         * The annotation value is the request code a method answers. otherRequest on 8 shows that
         * results for 7 don't reach it.
         */
        @OnMPermissionGranted(7)
        fun granted() { calls += "granted" }

        @OnMPermissionDenied(7)
        fun denied() { calls += "denied" }

        @OnMPermissionGranted(8)
        fun otherRequest() { calls += "other" }
    }

    /**
     * Adds a never-ask-again handler for 7, which only the denial test with no rationale reaches.
     */
    class NeverAsker : Asker() {
        @OnMPermissionNeverAskAgain(7)
        fun never() { calls += "never" }
    }

    private val camera = Manifest.permission.CAMERA

    private fun <T : Asker> answer(type: Class<T>, result: Int): T {
        val activity = Robolectric.buildActivity(type).setup().get()
        MPermission.with(activity).setRequestCode(7).permissions(camera).request()
        assertEquals(7, shadowOf(activity).lastRequestedPermission.requestCode)
        // Called directly with the same code and permission, plus the result the test chose, in
        // place of the system callback.
        MPermission.onRequestPermissionsResult(activity, 7, arrayOf(camera), intArrayOf(result))
        return activity
    }

    @Test
    fun grantCallsTheGrantedMethodOfThatRequest() {
        assertEquals(listOf("granted"), answer(Asker::class.java, PackageManager.PERMISSION_GRANTED).calls)
    }

    @Test
    fun heldPermissionsCallGrantedWithoutAsking() {
        // With the permission already held, request calls code 8's granted method at once. No
        // permission request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera)
        val activity = Robolectric.buildActivity(Asker::class.java).setup().get()
        MPermission.with(activity).setRequestCode(8).permissions(camera).request()
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(listOf("other"), activity.calls)
    }

    @Test
    fun denialGoesToNeverAskAgainOnlyWhenNoRationaleMayBeShown() {
        // On denial with no rationale to show, which is Robolectric's default, an activity with a
        // never-ask-again handler gets that handler instead of denied.
        assertEquals(listOf("never"), answer(NeverAsker::class.java, PackageManager.PERMISSION_DENIED).calls)
        // Without a never-ask-again handler, the same denial goes to the denied method.
        assertEquals(listOf("denied"), answer(Asker::class.java, PackageManager.PERMISSION_DENIED).calls)
        // Once a rationale may be shown, even NeverAsker gets denied. This global setting is
        // changed last so the two cases above keep the default.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(camera, true)
        assertEquals(listOf("denied"), answer(NeverAsker::class.java, PackageManager.PERMISSION_DENIED).calls)
    }
}
