/*
 * Exercises UserInfoCheckUtil's validators with the real application context. Each returns a
 * Boolean, and a failed mobile check also shows a toast, which is read back through ShadowToast.
 */
package com.common.utils

import com.common.R
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class UserInfoCheckUtilTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun mobileRulesDependOnTheCountryCode() {
        // Under +86 the same 11 digits pass or fail by their leading digit. Under +852 an 8-digit
        // number passes and an empty one fails.
        assertTrue(UserInfoCheckUtil.checkMobile(context, "13800000001", "+86"))
        assertFalse(UserInfoCheckUtil.checkMobile(context, "23800000001", "+86"))
        assertEquals(context.getString(R.string.please_input_right_phone), ShadowToast.getTextOfLatestToast())
        assertTrue(UserInfoCheckUtil.checkMobile(context, "91234567", "+852"))
        assertFalse(UserInfoCheckUtil.checkMobile(context, "", "+852"))
    }

    @Test
    fun passwordAndNameLengths() {
        // These are the bounds the cases pin down. Passwords of 5 or 17 characters fail and 6
        // passes. A name of only spaces or of 21 characters fails, and a two-character name
        // passes.
        assertFalse(UserInfoCheckUtil.checkPassword(context, "12345"))
        assertTrue(UserInfoCheckUtil.checkPassword(context, "123456"))
        assertFalse(UserInfoCheckUtil.checkPassword(context, "12345678901234567"))
        assertFalse(UserInfoCheckUtil.checkUserName(context, "   "))
        assertTrue(UserInfoCheckUtil.checkUserName(context, "球迷"))
        assertFalse(UserInfoCheckUtil.checkUserName(context, "x".repeat(21)))
    }
}
