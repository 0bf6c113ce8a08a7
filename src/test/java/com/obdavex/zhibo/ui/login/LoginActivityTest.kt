/*
 * Tests the login screen. Each test opens it through its ARouter route and types a phone and
 * password with type. A successful login finishes the page and leaves an account in AccountManager
 * that carries the server's nickname. A phone the server doesn't know opens RegisterCheckActivity
 * with that phone. Button enablement, the phone check on click, the password eye and cancelling
 * the country picker are checked without logging in.
 */
package com.obdavex.zhibo.ui.login

import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import android.app.Activity
import android.text.InputType
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.common.account.AccountInfo
import com.common.account.AccountManager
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

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LoginActivityTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * A getter rather than a stored value, so it follows the rule to the current test's server.
     */
    private val server get() = backend.server

    /**
     * Builds the page from the intent that ARouter started, so the activity gets that route's
     * extras just as it would in the app.
     */
    private fun openLogin(): LoginActivity {
        ARouter.getInstance().build("/app/login").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /**
     * Overwrites both fields on each call, so one page can be retyped several times within a test.
     */
    private fun LoginActivity.type(phone: String, password: String) {
        findViewById<EasyEditText>(R.id.eet_phone).et.setText(phone)
        findViewById<EasyEditText>(R.id.edit_pwd).et.setText(password)
    }

    @Test
    fun loginStoresTheAccountAndClosesThePage() {
        val page = openLogin()
        assertEquals("+86", page.findViewById<TextView>(R.id.text_view_country_code).text.toString())
        page.type("13800000001", "123456")
        page.findViewById<Button>(R.id.btn_login).performClick()
        awaitMain("login") { page.isFinishing }
        assertTrue(AccountManager.hasLoginAccount())
        // 球迷小王 is the nickname the server returns for 13800000001 with password 123456.
        assertEquals("球迷小王", AccountManager.getLoginAccount(AccountInfo::class.java).getNickName())
    }

    @Test
    fun loginButtonNeedsSixCharactersAndAValidPhone() {
        val page = openLogin()
        val button = page.findViewById<Button>(R.id.btn_login)
        page.type("13800000001", "12345")
        // A five-character password keeps the button disabled even with a valid phone.
        assertFalse(button.isEnabled)
        page.type("1380000", "123456")
        // A seven-digit phone still enables the button. It is refused only when clicked, with the
        // please_input_right_phone toast and no stored account.
        assertTrue(button.isEnabled)
        button.performClick()
        assertEquals(page.getString(com.common.R.string.please_input_right_phone), ShadowToast.getTextOfLatestToast())
        assertFalse(AccountManager.hasLoginAccount())
    }

    @Test
    fun thePasswordEyeHidesAgainAndBackingOutOfTheCountryPickerKeepsTheCode() {
        val page = openLogin()
        val pwd = page.findViewById<EasyEditText>(R.id.edit_pwd)
        // Finds the eye as the EasyEditText's child TextView reading 显示. single fails the test if
        // no child or more than one child matches.
        val eye = (0 until pwd.childCount).map { pwd.getChildAt(it) }.single { it is TextView && it.text.toString() == "显示" }
        eye.performClick()
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so the class bits in
        // inputType don't affect the comparison.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.et.inputType and InputType.TYPE_MASK_VARIATION)
        eye.performClick()
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.et.inputType and InputType.TYPE_MASK_VARIATION)

        val code = page.findViewById<TextView>(R.id.text_view_country_code)
        code.performClick()
        // Cancelling with no result data must leave the default +86 in place.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("+86", code.text.toString())
    }

    @Test
    fun unknownPhoneOpensRegistrationWithThePhone() {
        val page = openLogin()
        page.type("13900000009", "123456")
        page.findViewById<Button>(R.id.btn_login).performClick()
        var next: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns from the queue, so the lambda saves it
        // in next when it appears. A second call would return a different intent or null.
        awaitMain("registration page") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        assertEquals(RegisterCheckActivity::class.java.name, next!!.component!!.className)
        // The page passes the typed phone to registration in the phoneNum extra.
        assertEquals("13900000009", next!!.getStringExtra("phoneNum"))
    }
}
