/*
 * Tests the forgotten-password screen end to end against the server that BackendRule runs. Each
 * test reaches the page through its ARouter route, builds the started activity with Robolectric,
 * fills fields and taps, then waits with awaitMain for the toast or the page finishing. askForCode
 * must run before submit, because the server has a code to read back only after the page has asked
 * it to send one. The third test covers the country picker and the confirm button's enablement
 * without submitting anything.
 */
package com.obdavex.zhibo.ui.login

import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obdavex.zhibo.R
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import com.ui.widget.text.EasyEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendState

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ForgetPasswordActivityTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * Read through the rule on every access, so it always names the server of the running test.
     */
    private val server get() = backend.server

    /** Opens the page, types the phone and asks for the code; returns the page once the code is sent. */
    private fun askForCode(): ForgetPasswordActivity {
        ARouter.getInstance().build("/app/login/forgot_pwd").navigation()
        // ARouter only starts the activity. The test takes the started intent from the
        // application's shadow and builds the page from it, so the page receives whatever extras
        // the route set.
        val page = Robolectric.buildActivity(ForgetPasswordActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        page.findViewById<EasyEditText>(R.id.eet_phone).et.setText("13800000001")
        val code = page.findViewById<EasyEditText>(R.id.eet_code)
        code.countdownButton.performClick()
        // The countdown button goes disabled once the send has gone through. Reading the code
        // before then could find none, and the !! in the tests would fail.
        awaitMain("code sent") { !code.countdownButton.isEnabled }
        return page
    }

    private fun ForgetPasswordActivity.submit(code: String) {
        findViewById<EasyEditText>(R.id.eet_code).et.setText(code)
        findViewById<EasyEditText>(R.id.eet_pwd).et.setText("654321")
        findViewById<Button>(R.id.btn_confirm).performClick()
    }

    @Test
    fun newPasswordIsSetWithTheSmsCode() {
        val page = askForCode()
        // The third argument selects among the sent codes: this page's codes are read with 2,
        // while the registration pages read theirs with 1.
        page.submit(server.state.sentSmsCode("+86", "13800000001", 2)!!)
        awaitMain("password changed") { page.isFinishing }
        assertEquals(page.getString(R.string.change_pwd_succ), ShadowToast.getTextOfLatestToast())
        // A login that succeeds with the MD5 of the new password, returning uid 10001, proves the
        // server stored the change.
        assertEquals(10001L, server.state.login("+86", "13800000001", BackendState.md5("654321")).first.uid)
    }

    @Test
    fun wrongCodeIsRefusedAndThePageStays() {
        val page = askForCode()
        // Guarantees a code that differs from the real one: normally 000000, or 111111 if 000000
        // happens to be the code that was sent.
        val wrong = if (server.state.sentSmsCode("+86", "13800000001", 2) == "000000") "111111" else "000000"
        page.submit(wrong)
        awaitMain("refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误！" }
        assertFalse(page.isFinishing)
    }

    /** Backing out of the country picker keeps +86; an eight-digit (Hong Kong) number can reset the password. */
    @Test
    fun theCountryPickerKeepsTheCodeAndAShorterNumberCanConfirm() {
        ARouter.getInstance().build("/app/login/forgot_pwd").navigation()
        val page = Robolectric.buildActivity(ForgetPasswordActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val area = page.findViewById<TextView>(R.id.tv_area_code)
        area.performClick()
        // Answers the picker with RESULT_CANCELED and no data, as backing out would, so the area
        // code must stay +86.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("+86", area.text.toString())

        page.findViewById<EasyEditText>(R.id.eet_phone).et.setText("91234567")
        page.findViewById<EasyEditText>(R.id.eet_code).et.setText("1234")
        page.findViewById<EasyEditText>(R.id.eet_pwd).et.setText("654321")
        // An eight-digit phone and a four-digit code enable the button, although no code was ever
        // requested here.
        assertTrue(page.findViewById<Button>(R.id.btn_confirm).isEnabled)
    }
}
