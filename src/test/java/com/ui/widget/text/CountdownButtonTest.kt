/*
 * Checks CountdownButton's countdown on Robolectric's paused main looper. sendVerifyCode disables
 * the button and shows 60s, and the label drops by one for each second of looper time. When the
 * count ends, the button is enabled again with the text it had before.
 */
package com.ui.widget.text

import android.os.Looper
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CountdownButtonTest {

    @Test
    fun countsSixtySecondsDownThenComesBack() {
        val button = CountdownButton(RuntimeEnvironment.getApplication()).apply { text = "获取验证码" }
        button.sendVerifyCode()
        // Idling runs whatever sendVerifyCode posted, so the first label of 60s is in place.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.isEnabled)
        assertEquals("60s", button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Thirty seconds after the start, the label reads 60 − 30 = 30s.
        assertEquals("30s", button.text.toString())
        // Another 31 seconds, 61 in all, passes the end of the count, so 获取验证码 comes back and the
        // button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
    }
}
