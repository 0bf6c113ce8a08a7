/*
 * Checks the nickname page. It opens filled with the account's current nickname. A new value typed
 * with surrounding spaces is expected to be saved trimmed, both on the backend and in the local
 * account, once the page finishes.
 */
package com.business.ui.mine

import com.obdavex.zhibo.signIn
import org.junit.Rule
import com.obdavex.zhibo.BackendRule
import android.widget.Button
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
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
class InputNewNicknameActivityTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server

    @Test
    fun newNicknameIsSavedOnTheServerAndInTheAccount() {
        // The seeded nickname is what the field must show when the page opens.
        val account = server.signIn().apply { putNickName("球迷小王") }
        ARouter.getInstance().build("/bus/mine/settings/input_new_nickname").navigation()
        val page = Robolectric.buildActivity(InputNewNicknameActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val field = page.findViewById<EditText>(R.id.eet_nickname)
        assertEquals("球迷小王", field.text.toString())
        // The leading and trailing spaces are expected to be stripped in both stores.
        field.setText(" 老王 ")
        page.findViewById<Button>(R.id.btn_confirm).performClick()
        // Finishing marks the end of the save, so both assertions come after it.
        awaitMain("nickname saved") { page.isFinishing }
        assertEquals("老王", account.getNickName())
        assertEquals("老王", server.state.users.getValue(10001L).nickName)
    }
}
