package com.business.ui.mine

import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import com.ui.widget.text.EasyEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import stub.backend.BackendState
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChangePhoneTest {

    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer().start()
    }

    @After
    fun stopBackend() {
        server.close()
    }

    private fun EasyEditText.sendCode() {
        countdownButton.performClick()
        awaitMain("code sent") { !countdownButton.isEnabled }
    }

    @Test
    fun oldPhoneIsCheckedThenTheNewOneIsBound() {
        val session = server.state.login("+86", "13800000001", BackendState.md5("123456")).second
        AccountManager.saveLoginAccountUUid(UUID.nameUUIDFromBytes("10001".toByteArray()))
        val account = AccountManager.getLoginAccount(AccountInfo::class.java).apply { putSessionId(session); putCountryCode("+86"); putPhone("13800000001") }

        ARouter.getInstance().build("/bus/mine/settings/change_phone").navigation()
        val check = Robolectric.buildActivity(ChangePhoneActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals("+86 138******01", check.findViewById<TextView>(R.id.tv_old_phone).text.toString())
        val oldCode = check.findViewById<EasyEditText>(R.id.eet)
        oldCode.sendCode()
        oldCode.et.setText(server.state.sentSmsCode("+86", "13800000001", 5))
        check.findViewById<Button>(R.id.btn_confirm).performClick()
        var next: android.content.Intent? = null
        awaitMain("bind page") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }

        val bind = Robolectric.buildActivity(BindNewPhoneActivity::class.java, next).setup().get()
        bind.findViewById<EasyEditText>(R.id.eet_phone).et.setText("13700000007")
        val newCode = bind.findViewById<EasyEditText>(R.id.eet)
        newCode.sendCode()
        newCode.et.setText(server.state.sentSmsCode("+86", "13700000007", 4))
        bind.findViewById<Button>(R.id.btn_confirm).performClick()
        awaitMain("bound") { bind.isFinishing }
        assertEquals("13700000007", account.getPhone())
        assertEquals("13700000007", server.state.users.getValue(10001L).phone)
    }
}
