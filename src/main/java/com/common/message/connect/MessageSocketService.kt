/*
 * Keeps one socket connection alive from a dedicated polling thread. Each pass of the loop in
 * onLooperPrepared checks FYWebSocketClient: when connected it sends a heartbeat. When the network
 * is up and a connection is wanted, it starts one whose listeners install the channel handler and
 * send a login package. Otherwise it tears the connection down and waits. The companion holds the
 * single live instance, checkLastActive and disConnect replace it, and a replaced loop exits on
 * its next check, while disConnection resets the shared connect and login flags and announces the
 * change on EventBus.
 */
package com.common.message.connect

import android.os.HandlerThread
import android.text.TextUtils
import com.common.Constants
import com.common.R
import com.common.account.AccountManager
import com.common.event.SocketStatusChangeEvent
import com.common.message.bean.SocketPackageBean
import com.common.message.manage.ReceiveMessageManager
import com.common.message.manage.SendMessageManager
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.tools.NetworkUtils
import com.tools.tools.ThreadUtils

/**
 * Each instance is one polling thread. Its loop runs only while it is the instance held in
 * lastActiveInstance, so replacing that field ends the old loop, and its thread, after its current
 * sleep.
 */
class MessageSocketService : HandlerThread("message_${System.currentTimeMillis()}") {

    companion object {
        const val TAG = "FYWebSocketClient"

        @Volatile
        private var lastActiveInstance: MessageSocketService? = null

        fun checkLastActive() {
            AppLogcat.logger.d(TAG, "checkLastActive()")
            //15秒内最后一次在活跃状态的是当前服务，就不再新开服务
            if (null != lastActiveInstance && System.currentTimeMillis() - lastActiveInstance!!.lastActiveTime <= 15_000) {
                return
            }

            disConnect()
        }

        fun disConnect() {
            AppLogcat.logger.d(TAG, "重新连接WebSocket")
            // The old instance closes the connection first; once the new instance replaces the
            // field, the old loop fails its while check after its current sleep.
            lastActiveInstance?.disConnection()
            newMessageSocketService()
        }

        private fun newMessageSocketService() {
            try {
                // Assigned before start() so the new thread finds itself as the active instance on
                // its first loop check; on failure the field is cleared, so the next
                // checkLastActive passes its null check and starts over.
                lastActiveInstance = MessageSocketService()
                lastActiveInstance?.start()
            } catch (e: Exception) {
                e.printStackTrace()
                lastActiveInstance = null
            }
        }
    }

    /**
     * Counts heartbeat() calls since the last send; see heartbeat for the cycle.
     */
    private var heartbeatInterval = 0
    /**
     * Starts at construction time so a freshly created instance counts as active before its loop
     * has run.
     */
    private var lastActiveTime = System.currentTimeMillis()


    override fun onLooperPrepared() {
        super.onLooperPrepared()
        // This identity check against the volatile companion field is the loop's only exit: it
        // ends once another instance has been installed or the field was cleared.
        while (this === lastActiveInstance) {
            //处于活跃状态
            lastActiveTime = System.currentTimeMillis()
            when {
                //已连接上直播服务：发送心跳
                FYWebSocketClient.isConnected() -> {
                    heartbeat()
                    sleepMillis(3000)
                }
                //未连接直播服务：启动连接
                NetworkUtils.isAvailable(BaseApp.application) && FYWebSocketClient.isNeedConnect -> {
                    // An attempt still marked as in progress when the loop comes back is treated
                    // as stuck: disConnection closes it and clears isConnecting, so the pass after
                    // the 15 s wait starts a new connect.
                    if (FYWebSocketClient.isConnecting) {
                        AppLogcat.logger.d(TAG, "断开连接，15秒后重试--->")
                        disConnection()
                        sleepMillis(15_000)
                    } else {
                        val sessionHost: String? = if (AccountManager.hasLoginAccount()) {
                            Constants.sessionHost
                        } else {
                            Constants.sessionHost
                        }
                        if (TextUtils.isEmpty(sessionHost)) {
                            ThreadUtils.runOnUIThread {
                                BaseApp.application.onUserLogout(BaseApp.application.getString(R.string.can_t_reach_server))
                            }
                            sleepMillis(3000)
                        } else {
                            AppLogcat.logger.d(TAG, "未连接socket，启动连接--->$sessionHost")
                            // The listener is set before connect so the outcome callbacks are in
                            // place when the attempt completes; on success the channel handler and
                            // the login package are set up on an IO thread rather than on this
                            // polling thread.
                            FYWebSocketClient.setOnConnectListener(object : FYWebSocketClient.OnConnectListener {
                                override fun onSuccess() {
                                    ThreadUtils.runOnIOThread {
                                        FYWebSocketClient.setOnChannelHandler(object : FYWebSocketClient.OnChannelHandler {
                                            override fun onExceptionCaught(e: Throwable) {
                                                ThreadUtils.runOnIOThread {
                                                    AppLogcat.logger.d(TAG, "socket连接中发生错误--->${e.message}")
                                                }
                                                disConnection()
                                            }

                                            override fun onMessageReceived(msg: SocketPackageBean) {
                                                ThreadUtils.runOnIOThread {
                                                    ReceiveMessageManager.receiveMsg(msg)
                                                }
                                            }
                                        })
                                        SendMessageManager.sendLoginMessagePackage()
                                    }
                                }

                                override fun onFailed() {
                                    ThreadUtils.runOnIOThread {
                                        AppLogcat.logger.d(TAG, "socket连接失败，等待--->")
                                        FYWebSocketClient.close()
                                    }
                                }

                                override fun onError(e: Exception) {
                                    ThreadUtils.runOnIOThread {
                                        AppLogcat.logger.d(TAG, "socket连接时发生错误--->${e.message}")
                                        disConnection()
                                    }
                                }

                            })
                            FYWebSocketClient.connect(sessionHost!!)
                            // Gives the attempt 10 s; if FYWebSocketClient still reports it as
                            // connecting on the next pass, the branch above closes it.
                            sleepMillis(10_000)
                        }
                    }
                }
                //其他情况：休眠
                else -> {
                    AppLogcat.logger.d(TAG, "当前网络不可用或用户没有进入过直播间，等待--->")
                    // Also closes any leftover connection, so losing the network or a cleared
                    // isNeedConnect drops the session and its login flag.
                    disConnection()
                    sleepMillis(3000)
                }
            }
        }
        // The replaced thread ends here instead of waiting in its looper for good.
        quit()
    }

    /**
     * Sends only on every fourth call: the counter goes 1, 2, 3, then 4 exceeds 3 and resets to 0,
     * so with the 3 s sleep after each call a heartbeat goes out about every 12 s. A failed send,
     * or a failed login retry while ReceiveMessageManager reports no login, calls disConnect,
     * which replaces this instance, so this loop ends after its next sleep.
     */
    private fun heartbeat() {
        ++heartbeatInterval
        if (heartbeatInterval > 3) {
            heartbeatInterval = 0
            //发送心跳不成功，可能出现了错误，重新启动服务以连接socket
            if (!SendMessageManager.sendHeartMessagePackage()) {
                disConnect()
                return
            }

            if (!ReceiveMessageManager.socketIsLogin) {
                AppLogcat.logger.d(TAG, "socket未处于活跃状态，登录socket--->")
                if (!SendMessageManager.sendLoginMessagePackage()) {
                    disConnect()
                }
            }

        }
    }

    /**
     * An interrupt only cuts the current sleep short; the loop then goes on to its next pass.
     */
    private fun sleepMillis(time: Long) {
        try {
            Thread.sleep(time)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the loop and from the connection callbacks on IO threads; clearing isConnecting
     * and the login flag makes the next loop pass start a fresh connection, and
     * SocketStatusChangeEvent tells listeners the state changed.
     */
    fun disConnection() {
        AppLogcat.logger.d(TAG, "disConnection--->")
        FYWebSocketClient.close()
        FYWebSocketClient.isConnecting = false
        ReceiveMessageManager.socketIsLogin = false
        EventBus.publishEvent(SocketStatusChangeEvent())
    }

}
