package com.obdavex.zhibo

import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.message.connect.FYWebSocketClient
import com.common.message.connect.MessageSocketService
import com.common.message.manage.ReceiveMessageManager
import org.junit.rules.ExternalResource
import stub.backend.BackendServer
import stub.backend.BackendState
import java.util.UUID

/** Starts the backend stand-in before each test and stops it after. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer().start()
    }

    override fun after() = server.close()
}

/** The current account made the seeded user 10001's, as a login does (its uuid comes from the uid). */
fun seededAccount(): AccountInfo {
    AccountManager.saveLoginAccountUUid(UUID.nameUUIDFromBytes("10001".toByteArray()))
    return AccountManager.getLoginAccount(AccountInfo::class.java)
}

/** Logs the seeded user 10001 in on the stand-in and keeps that session in the current account. */
fun BackendServer.signIn(): AccountInfo =
    seededAccount().apply { putSessionId(state.login("+86", "13800000001", BackendState.md5("123456")).second) }

/** The live-room socket loop as App.initMessage starts it (its thread once per process), connected afresh to the current stand-in. */
fun startLiveRoomSocket() {
    runCatching { FYWebSocketClient.initHandlerThread() }
    FYWebSocketClient.isNeedConnect = true
    MessageSocketService.disConnect()
    awaitMain("socket login", 40) { ReceiveMessageManager.socketIsLogin }
}
