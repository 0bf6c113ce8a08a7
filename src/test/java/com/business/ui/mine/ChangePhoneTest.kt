/*
 * Walks a phone change. The first page verifies the current phone with an SMS code, and its
 * confirm starts BindNewPhoneActivity. There a new number gets its own code and is bound. The
 * change is checked both in the local account and in the backend's user record. sendCode() wraps
 * the tap and the wait, so each page requests its code the same way before the code is read from
 * backend state.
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

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChangePhoneTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server

    /**
     * Taps the countdown button and returns only once it is disabled. Reading the code before that
     * could find nothing recorded for the number yet.
     */
    private fun EasyEditText.sendCode() {
        countdownButton.performClick()
        awaitMain("code sent") { !countdownButton.isEnabled }
    }

    @Test
    fun oldPhoneIsCheckedThenTheNewOneIsBound() {
        // The account is kept so its local phone can be checked after binding.
        val account = server.signIn().apply { putCountryCode("+86"); putPhone("13800000001") }

        ARouter.getInstance().build("/bus/mine/settings/change_phone").navigation()
        val check = Robolectric.buildActivity(ChangePhoneActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals("+86 138******01", check.findViewById<TextView>(R.id.tv_old_phone).text.toString())
        val oldCode = check.findViewById<EasyEditText>(R.id.eet)
        oldCode.sendCode()
        // This first code belongs to the old number, the one shown masked above.
        oldCode.et.setText(server.state.sentSmsCode("+86", "13800000001", 5))
        check.findViewById<Button>(R.id.btn_confirm).performClick()
        var next: android.content.Intent? = null
        // Each read of nextStartedActivity consumes the intent, so the first non-null one is
        // stored in next.
        awaitMain("bind page") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }

        val bind = Robolectric.buildActivity(BindNewPhoneActivity::class.java, next).setup().get()
        // The new number is entered without a country code. Its code is then looked up under +86,
        // the code the account was seeded with.
        bind.findViewById<EasyEditText>(R.id.eet_phone).et.setText("13700000007")
        val newCode = bind.findViewById<EasyEditText>(R.id.eet)
        newCode.sendCode()
        newCode.et.setText(server.state.sentSmsCode("+86", "13700000007", 4))
        bind.findViewById<Button>(R.id.btn_confirm).performClick()
        // Finishing is taken as the end of the bind round trip. Both phone values are checked only
        // after it.
        awaitMain("bound") { bind.isFinishing }
        assertEquals("13700000007", account.getPhone())
        assertEquals("13700000007", server.state.users.getValue(10001L).phone)
    }
}
