/*
 * Walks a two-step password change. Step one shows the masked phone, requests a code, enters the
 * code the backend recorded and confirms. Step two enters the new password twice and confirms.
 * Each step is its own activity, built from the intent the previous step started. Backend state
 * supplies the code and holds the stored password, which is checked as a hash.
 */
package com.business.ui.mine

import com.obdavex.zhibo.signIn
import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import com.ui.widget.text.EasyEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendState

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChangePasswordByPhoneTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * A getter, so backend.server is read on each use after the rule has run, not once when the
     * test object is built.
     */
    private val server get() = backend.server

    @Test
    fun codeToThePhoneThenTheNewPasswordIsSet() {
        // The seeded country code and phone are the ones the code is looked up by below.
        server.signIn().apply { putCountryCode("+86"); putPhone("13800000001") }

        ARouter.getInstance().build("/bus/mine/settings/change_password_by_phone").navigation()
        val step1 = Robolectric.buildActivity(ChangePasswordByPhoneActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals("+86 138******01", step1.findViewById<TextView>(R.id.tv_old_phone).text.toString())
        val code = step1.findViewById<EasyEditText>(R.id.eet)
        code.countdownButton.performClick()
        // The disabled button is taken as the sign that the request went through, so the code is
        // read only after it.
        awaitMain("code sent") { !code.countdownButton.isEnabled }
        // The code comes from backend state for the same country code and phone the account was
        // seeded with.
        code.et.setText(server.state.sentSmsCode("+86", "13800000001", 3))
        step1.findViewById<Button>(R.id.btn_confirm).performClick()
        var next: android.content.Intent? = null
        // nextStartedActivity is null until the confirm round trip starts the next page. Each read
        // consumes the intent, so the first non-null one is kept in next.
        awaitMain("new password page") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }

        val step2 = Robolectric.buildActivity(InputNewPwdActivity::class.java, next).setup().get()
        step2.findViewById<EasyEditText>(R.id.eet_pwd).et.setText("abcdef")
        step2.findViewById<EasyEditText>(R.id.eet_pwd_confirm).et.setText("abcdef")
        step2.findViewById<Button>(R.id.btn_confirm).performClick()
        // The backend keeps BackendState.md5 of the password, so the check compares hashes for
        // user 10001.
        awaitMain("password changed") { server.state.users.getValue(10001L).password == BackendState.md5("abcdef") }
    }
}
