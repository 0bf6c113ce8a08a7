/*
 * Tests the first registration step. Opened through ARouter with a phoneNum extra, the page
 * prefills the phone and sends an SMS code from its countdown button. On register it starts
 * RegisterActivity with the entered values. For a phone the server already has, the page instead
 * shows a dialog and leaves the countdown button enabled, so no countdown started.
 */
package com.obdavex.zhibo.ui.login

import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import android.content.Intent
import android.widget.Button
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RegisterCheckActivityTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * A getter, so each access reaches the current test's server.
     */
    private val server get() = backend.server

    private fun open(phone: String): RegisterCheckActivity {
        ARouter.getInstance().build("/app/login/register_check").withString("phoneNum", phone).navigation()
        return Robolectric.buildActivity(RegisterCheckActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    }

    @Test
    fun checkedCodeLeadsToStepTwoWithTheEnteredValues() {
        val page = open("13900000009")
        // The page stays open when it is given a phone number.
        assertFalse(page.isFinishing)
        assertEquals("13900000009", page.findViewById<EasyEditText>(R.id.eet_phone).et.text.toString())
        val code = page.findViewById<EasyEditText>(R.id.edit_smsCode)
        code.countdownButton.performClick()
        // The disabled countdown button marks a successful send. Only then is there a kind-1 code
        // on the server to type in.
        awaitMain("code sent") { !code.countdownButton.isEnabled }
        code.et.setText(server.state.sentSmsCode("+86", "13900000009", 1))
        page.findViewById<EasyEditText>(R.id.edit_pwd).et.setText("123456")
        page.findViewById<Button>(R.id.btn_register).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda saves it in next the
        // moment it appears.
        awaitMain("step two") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        assertEquals(RegisterActivity::class.java.name, next!!.component!!.className)
        // These are the extras that RegisterActivityTest.open sets by hand: phone, password and
        // countryCode.
        assertEquals("13900000009", next!!.getStringExtra("phone"))
        assertEquals("123456", next!!.getStringExtra("password"))
        assertEquals("+86", next!!.getStringExtra("countryCode"))
    }

    @Test
    fun registeredPhoneShowsTheAlreadyRegisteredDialog() {
        // 13800000001 is the phone that logs in successfully in LoginActivityTest, so the server
        // already has a user for it.
        val page = open("13800000001")
        page.findViewById<EasyEditText>(R.id.edit_smsCode).countdownButton.performClick()
        // getLatestDialog is null until a dialog has been shown, hence the safe call compared with
        // true.
        awaitMain("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // An enabled button here means the countdown never started for a phone that is already
        // registered.
        assertTrue(page.findViewById<EasyEditText>(R.id.edit_smsCode).countdownButton.isEnabled)
    }
}
