/*
 * Turns each outgoing request into bytes and sends it over the websocket. Bodies are serialized to
 * UTF-8 JSON and wrapped in a SocketPackageBean with a short code for that request type.
 * sendMessagePackageToSocket then encodes the package with SecretUtil and writes it as a binary
 * frame on FYWebSocketClient's channel. Each send waits for the write to finish and reports a
 * Boolean. Every package except login is refused while ReceiveMessageManager.socketIsLogin is
 * false, so the login package has to go out first.
 */
package com.common.message.manage

import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.common.message.bean.MessageLoginBean
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SocketDeleteMsgBean
import com.common.message.bean.SocketPackageBean
import com.common.message.bean.SocketRoomBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.connect.SecretUtil
import com.tools.BaseApp
import com.tools.log.AppLogcat

import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame

/**
 * Builds and sends the client packages over the websocket connection.
 */
object SendMessageManager {

    private const val TAG = "FYWebSocketClient"

    fun sendHeartMessagePackage(): Boolean {

        // The heartbeat is just the code 1000, with no content bytes.
        val heartBeatData = SocketPackageBean(1000.toShort())
        return if (sendMessagePackageToSocket(heartBeatData)) {
            AppLogcat.getLogger().d(TAG, "心跳包 发送成功")
            true
        } else {
            AppLogcat.getLogger().d(TAG, "心跳包 发送失败")
            false
        }
    }

    fun sendLoginMessagePackage(): Boolean {
        AppLogcat.getLogger().d(TAG, "login send")
        val sessionId = BaseHttpUtils.getSessionId()
        val latestLoginTime = BaseHttpUtils.getLatestLoginTime()
        val channelCode = BaseApp.getApplication().packageChannel.channelCode
        // Only the session id, last login time and channel code vary between calls, and the three
        // literal 1 values are passed as they stand.
        val loginBean = MessageLoginBean(sessionId, 1, latestLoginTime, 1, 1, channelCode)

        val contents = GsonUtils.toJson(loginBean).toByteArray(Charsets.UTF_8)
        val loginData = SocketPackageBean(1001.toShort(), contents)
        // The socketIsLogin check is skipped here because other sends stay blocked until the login
        // state is set, so login must be able to go out on a connected socket that has not yet
        // logged in.
        return if (sendMessagePackageToSocket(loginData, isCheckSocketActive = false)) {
            AppLogcat.getLogger().d(TAG, "login package发送成功")
            true
        } else {
            AppLogcat.getLogger().d(TAG, "login package发送失败")
            false
        }
    }

    fun sendChatMessagePackage(bean: SendSocketChatBean): Boolean {
        val contents = GsonUtils.toJson(bean).toByteArray(Charsets.UTF_8)

        val sendData = SocketPackageBean(1005.toShort(), contents)
        val isSuccess = sendMessagePackageToSocket(sendData)

        AppLogcat.getLogger().d(TAG, "ChatMessage package $isSuccess")
        return isSuccess
    }

    /**
     *  进房间 推送消息
     */
    fun sendInRoomMessagePackage(bean: SocketRoomBean): Boolean {
        val contents = GsonUtils.toJson(bean).toByteArray(Charsets.UTF_8)

        val sendData = SocketPackageBean(1003.toShort(), contents)
        val isSuccess = sendMessagePackageToSocket(sendData)

        AppLogcat.getLogger().d(TAG, "InRoom package $isSuccess")
        return isSuccess
    }

    /**
     *  出房间 推送消息
     */
    fun sendOutRoomMessagePackage(bean: SocketRoomBean) {
        val contents = GsonUtils.toJson(bean).toByteArray(Charsets.UTF_8)

        val sendData = SocketPackageBean(1004.toShort(), contents)
        val isSuccess = sendMessagePackageToSocket(sendData)

        AppLogcat.getLogger().d(TAG, "OutRoom package $isSuccess")
    }

    /**
     *   删除消息 推送消息
     */
    fun sendDeleteMessagePackage(bean: SocketDeleteMsgBean) {
        val contents = GsonUtils.toJson(bean).toByteArray(Charsets.UTF_8)

        val sendData = SocketPackageBean(1006.toShort(), contents)
        val isSuccess = sendMessagePackageToSocket(sendData)

        AppLogcat.getLogger().d(TAG, "Delete package $isSuccess")
    }

    /**
     * Returns false if the client is not connected, if the login check applies and fails, if there
     * is no channel future or channel, if the write fails, or if anything throws.
     */
    private fun sendMessagePackageToSocket(
        msg: SocketPackageBean,
        isCheckSocketActive: Boolean = true
    ): Boolean {
        var isSuccess = false
        try {
            if (FYWebSocketClient.isConnected()) {
                if (isCheckSocketActive && !ReceiveMessageManager.socketIsLogin) {
                    AppLogcat.getLogger().d(TAG, "ReceiveMessageManager.socketIsActive is false")
                    return false
                }

                // sync() blocks the calling thread until the write completes, so the result
                // reflects the finished write and not just queuing. A missing future or channel
                // makes the whole chain null, which gives false.
                val sync = FYWebSocketClient.getChannelFuture()?.channel()?.writeAndFlush(
                    BinaryWebSocketFrame(SecretUtil.encode(msg))
                )?.sync()
                isSuccess = sync?.isSuccess ?: false
            }
        } catch (e: Exception) {
            // Exceptions, including an interrupt while blocked in sync(), are printed and turn
            // into a false result.
            e.printStackTrace()
        }

        return isSuccess
    }


}
