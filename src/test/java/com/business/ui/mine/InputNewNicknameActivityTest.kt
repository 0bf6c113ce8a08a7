package com.business.ui.mine

import android.widget.Button
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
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
class InputNewNicknameActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer().start()
    }

    @After
    fun stopBackend() {
        server.close()
    }

    @Test
    fun newNicknameIsSavedOnTheServerAndInTheAccount() {
        val session = server.state.login("+86", "13800000001", BackendState.md5("123456")).second
        AccountManager.saveLoginAccountUUid(UUID.nameUUIDFromBytes("10001".toByteArray()))
        val account = AccountManager.getLoginAccount(AccountInfo::class.java).apply { putSessionId(session); putNickName("球迷小王") }
        ARouter.getInstance().build("/bus/mine/settings/input_new_nickname").navigation()
        val page = Robolectric.buildActivity(InputNewNicknameActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val field = page.findViewById<EditText>(R.id.eet_nickname)
        assertEquals("球迷小王", field.text.toString())
        field.setText(" 老王 ")
        page.findViewById<Button>(R.id.btn_confirm).performClick()
        awaitMain("nickname saved") { page.isFinishing }
        assertEquals("老王", account.getNickName())
        assertEquals("老王", server.state.users.getValue(10001L).nickName)
    }
}
