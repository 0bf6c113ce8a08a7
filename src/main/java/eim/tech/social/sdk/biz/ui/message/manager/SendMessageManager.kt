/*
 * Builds outgoing chat messages, stores them, and writes protocol packets to the socket channel.
 * The public `*ToUser` methods fix the chat type at 1. Their private counterparts create a
 * `MessageModel` and pass it to `MessagesManager.saveMessage`, together with a callback object
 * made by the helper functions at the end of the object. A stored message is sent along
 * `sendMessagePackage` → `sendMessagePackageReal` → `sendPvtMessagePackage` →
 * `sendMessagePackageByImpl`, which either hands a task to an IO thread or marks the message
 * failed. Control packets (login, recall, receipt, logout, heartbeat) go straight through
 * `sendMessagePackageToSocket`, which reads the shared `ReceiveMessageManager.socketIsLogin` and
 * `lastReceiveHeartTime`. Status changes run through the DAO for the sender, chat type and target,
 * via its `executeAsync` steps.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri
import android.util.Log

import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.socket.MessageSocketService
import eim.tech.social.sdk.lib.tools.BitmapUtils
import com.tools.tools.ThreadUtils

import java.io.File

import org.json.JSONObject

object SendMessageManager {
    /**
     * 发送消息到用户
     */
    fun sendTextMessageToUser(msg: String, myUid: Long, targetUid: Long) {
        // Chat type 1 is the only value the public entry points pass, and `sendMessagePackage`
        // treats any other value as a failure.
        sendTextMessage(1, msg, myUid, targetUid)
    }

    /**
     * 保存并发送文本消息
     */
    private fun sendTextMessage(chatType: Int, msg: String, myUid: Long, targetUid: Long) {
        // Text, voice, image, video and resend take their timestamp from
        // ReceiveMessageManager.currentTime. The two dynamic image paths use
        // MessagesManager.currentTime instead.
        val msgModel = MessageModel.createTextMessage(msg, ReceiveMessageManager.currentTime,
            chatType, targetUid, myUid)
        // Nothing is written to the socket here: the message is only saved, and the
        // `TextMessageSender` built by `sendTextMessageCallback` is handed to `saveMessage` as its
        // callback.
        MessagesManager.saveMessage(myUid, targetUid, chatType, msgModel,
            sendTextMessageCallback(chatType, myUid))
    }

    /**
     * 发送语音消息到用户
     */
    fun sendVoiceMessageToUser(recordTime: Int, voiceFilePath: String, highDArr: IntArray, myUid: Long, targetUid: Long) {
        sendVoiceMessage(1, recordTime, voiceFilePath, highDArr, myUid, targetUid)
    }

    /**
     * 保存并发送语音消息
     */
    private fun sendVoiceMessage(chatType: Int, recordTime: Int, voiceFilePath: String, highDArr: IntArray,
                         myUid: Long, targetUid: Long) {
        val msgModel = MessageModel.createVoiceMessage(
            recordTime, Uri.fromFile(File(voiceFilePath)).toString(), highDArr,
            ReceiveMessageManager.currentTime, chatType, targetUid, myUid
        )
        MessagesManager.saveMessage(myUid, targetUid, chatType, msgModel,
            sendVoiceMessageCallback(voiceFilePath, myUid, chatType, targetUid, msgModel))
    }

    /**
     * 发送图片消息到用户
     */
    fun sendImageMessageToUser(imageFilePath: String, myUid: Long, targetUid: Long) {
        sendImageMessage(1, imageFilePath, myUid, targetUid)
    }

    /**
     * 保存并发送图片消息
     */
    private fun sendImageMessage(chatType: Int, imageFilePath: String, myUid: Long, targetUid: Long) {
        // The same file URI is passed twice below, once for each of the two URI arguments of
        // `createImageMessage`.
        val imageFile = File(imageFilePath)
        // `getImageSize` may return null. In that case both size arguments fall back to 0.
        // Otherwise its first and last entries are used.
        val imageSizes = BitmapUtils.getImageSize(imageFilePath)
        val msgModel = MessageModel.createImageMessage(
            Uri.fromFile(imageFile).toString(),
            Uri.fromFile(imageFile).toString(), imageSizes?.first() ?: 0,
            imageSizes?.last() ?: 0, false,
            ReceiveMessageManager.currentTime, chatType, targetUid, myUid
        )
        MessagesManager.saveMessage(myUid, targetUid, chatType, msgModel,
            sendImageMessageCallback(imageFilePath, myUid, chatType, targetUid, msgModel))
    }

    /**
     * 发送视频消息到用户
     */
    fun sendVideoMessageToUser(videoFilePath: String, myUid: Long, targetUid: Long) {
        sendVideoMessage(1, videoFilePath, myUid, targetUid)
    }
    /**
     * 保存并发送视频消息
     */
    private fun sendVideoMessage(chatType: Int, videoFilePath: String, myUid: Long, targetUid: Long) {
        // The video file itself is not measured: the fixed values 200, 200 and 0, an empty string
        // and false are passed whatever the file contains.
        val msgModel = MessageModel.createVideoMessage(
            Uri.fromFile(File(videoFilePath)).toString(), "",
            200, 200, 0, false,
            ReceiveMessageManager.currentTime, chatType, targetUid, myUid
        )
        MessagesManager.saveMessage(myUid, targetUid, chatType, msgModel,
            sendVideoMessageCallback(videoFilePath, myUid, chatType, targetUid, msgModel))
    }

    /**
     * 发送动态图片消息到用户
     */
    fun sendDynamicImageUrlMessageToUser(imageFileUrl: String, width: Int, height: Int, myUid: Long, targetUid: Long) {
        sendDynamicImageUrlMessageToUser(1, imageFileUrl, width, height, myUid, targetUid)
    }

    /**
     * 保存并发送动态图片消息
     */
    private fun sendDynamicImageUrlMessageToUser(chatType: Int, imageFileUrl: String, width: Int, height: Int,
                                         myUid: Long, targetUid: Long) {
        // Unlike text, voice, image and video, this path takes its timestamp from
        // `MessagesManager.currentTime`.
        val msgModel = MessageModel.createDynamicImageMessage(imageFileUrl, "",
            width, height,
            MessagesManager.currentTime, chatType, targetUid, myUid)
        // Status 0 is set before saving. `resendMessage` gives the same value to messages without
        // an attachment.
        msgModel.status = 0
        MessagesManager.saveMessage(myUid, targetUid, chatType, msgModel,
            sendDynamicImageUrlMessageCallback(chatType, myUid))
    }

    /**
     * 发送动态图片消息到用户
     */
    fun sendDynamicImageMessageToUser(imageFilePath: String, myUid: Long, targetUid: Long) {
        sendDynamicImageMessage(1, imageFilePath, myUid, targetUid)
    }

    /**
     * 保存并发送动态图片消息
     */
    private fun sendDynamicImageMessage(chatType: Int, imageFilePath: String, myUid: Long, targetUid: Long) {
        val imageFile = File(imageFilePath)
        val imageSizes = BitmapUtils.getImageSize(imageFilePath)
        // The local file is turned into a file URI like in `sendImageMessage`. Here the `File` and
        // the possibly null size array also go to the callback.
        val msgModel = MessageModel.createDynamicImageMessage(Uri.fromFile(imageFile).toString(), "",
            imageSizes?.first() ?: 0, imageSizes?.last() ?: 0,
            MessagesManager.currentTime, chatType, targetUid, myUid)
        MessagesManager.saveMessage(myUid, targetUid, chatType, msgModel,
            sendDynamicImageMessageCallback(myUid, chatType, targetUid, imageFile, imageSizes, msgModel))
    }

    /**
     * 重新发送不成功的消息
     */
    fun resendMessage(chatType: Int, msgModel: MessageModel) {
        // The first lambda writes this variable and the second reads it, so the second step
        // depends on the first having run. If no row matched, it stays null.
        var rMsgModel: MessageModel? = null
        val myUid = msgModel.senderId
        val targetUid = msgModel.chaterId
        val msgDao = DBManager.getMessageDao(myUid, chatType, targetUid)
        msgDao.executeAsync(
            { dao ->
                rMsgModel = dao?.queryBuilder()?.where(MessageModelDao.Properties.Flag.eq(msgModel.flag))?.unique()
                //修改发送状态
                rMsgModel?.let {
                    // Messages with an attachment go back to status 100 and all others to 0, so an
                    // attachment message is re-uploaded below before its package is sent.
                    if (it.hasAttachment()) {
                        it.status = 100
                    } else {
                        it.status = 0
                    }
                    //重置时间
                    it.time = ReceiveMessageManager.currentTime
                    //设置为重试状态
                    it.isRetry = true
                    // Status, time and retry flag are written in one update before any sending
                    // starts.
                    dao?.update(it)
                }
            },
            {
                // Second step: sends the row found in the first step.
                rMsgModel?.let {
                    if (it.hasAttachment()) {
                        // The attachment is uploaded first. Only a non-null uploaded model is
                        // sent; a null result sends nothing from this lambda.
                        AttachmentUploadManager.uploadMsgAttachment(chatType, it) { msgModelAttUploaded ->
                            if (msgModelAttUploaded != null) {
                                // The model returned by the upload is sent, not the row loaded
                                // earlier.
                                sendMessagePackage(chatType, it.senderId, msgModelAttUploaded)
                            }
                        }
                    } else {
                        sendMessagePackage(chatType, it.senderId, it)
                    }
                } ?: run {
                    // No stored row matched the flag, so the caller's model is marked failed
                    // instead.
                    sendMessageFail(chatType, msgModel.senderId, msgModel)
                }
            },
            sendResendFailCallback(chatType, msgModel))
    }

    /**
     * 发送消息
     */
    fun sendMessagePackage(chatType: Int, myUid: Long, msgModel: MessageModel) {
        // Only chat type 1 reaches the socket. Any other value is recorded as a failure through
        // `sendMessageFail`, whatever the message kind.
        if (chatType == 1) {
            //一般消息
            sendMessagePackageReal(chatType, myUid, msgModel)
            //如果是图片、语音、视频暂时用一般消息这样处理
        } else {
            sendMessageFail(chatType, myUid, msgModel)
        }
    }

    /**
     * 发送消息
     */
    private fun sendMessagePackageReal(chatType: Int, myUid: Long, msgModel: MessageModel) {
        // A chat type other than 1 does nothing in this method.
        if (chatType == 1) {
            if (msgModel.chaterId < Constant.Common.SYSTEM_USER_UID_MAX) {
                //如果是发送给系统用户的消息
                sendPvtMessagePackage(msgModel)
            } else {
                //一般消息
                sendPvtMessagePackage(msgModel)
            }
        }
    }

    /**
     * 发送一对一消息
     */
    private fun sendPvtMessagePackage(msgModel: MessageModel, complete: (() -> Unit)? = null, error: (() -> Unit)? = null) {
        // The second argument joins sender and chat partner ids, so sender 1001 and partner 2002
        // give "1001_2002".
        val socketPackageBean = SocketPackageBean.toOneToOneMsgSocketPackage(msgModel, "${msgModel.senderId}_${msgModel.chaterId}")
        // Chat type is fixed at 1, and the message's sender, partner and flag identify which
        // stored row the later status update targets.
        sendMessagePackageByImpl(1, socketPackageBean, msgModel.senderId, msgModel.chaterId, msgModel.flag, complete, error)
    }

    /**
     * 发送消息数据包
     */
    private fun sendMessagePackageByImpl(
        chatType: Int,
        socketPackageBean: SocketPackageBean?,
        senderUid: Long, targetId: Long, flag: String,
        complete: (() -> Unit)? = null,
        error: (() -> Unit)? = null
    ) {
        // A non-null package is sent on an IO thread through `SendMessagePackageTask`. A null
        // package, for example when `toOneToOneMsgSocketPackage` returns null, is marked failed at
        // once on the calling thread.
        socketPackageBean?.let {
            val sendMessagePackageByImplCallback = sendMessagePackageByImplCallback(senderUid,
                chatType, targetId, flag, complete, error, it)
            ThreadUtils.runOnIOThread(sendMessagePackageByImplCallback)
        } ?: run {
            sendFail(senderUid, chatType, targetId, flag, error)
        }
    }

    /**
     * 将消息状态改为成功
     */
    internal fun sendSuccess(senderUid: Long, chatType: Int, targetId: Long, flag: String, complete: (() -> Unit)? = null, error: (() -> Unit)? = null) {
        // The DAO is chosen by the sender, chat type and target triple, the same triple under
        // which the message was saved. The three steps are a flag-based updater, a poster for
        // `complete`, and a poster for `error`.
        val executeAsyncMessageDao = DBManager.getMessageDao(senderUid, chatType, targetId)
        executeAsyncMessageDao.executeAsync(sendSuccessCallback1(flag),
            sendSuccessCallback2(complete),
            sendSuccessCallback3(error))
    }

    /**
     * 将消息状态改为失败
     */
    internal fun sendFail(senderUid: Long, chatType: Int, targetId: Long, flag: String, error: (() -> Unit)? = null) {
        // Both the second and third steps wrap the same `error` callback, so `error` is what the
        // caller hears when the fail update runs.
        val executeAsyncMessageDao = DBManager.getMessageDao(senderUid, chatType, targetId)
        executeAsyncMessageDao.executeAsync(sendFailCallback1(flag),
            sendFailCallback2(error),
            sendFailCallback3(error))
    }

    /**
     * 将消息状态改为失败
     */
    internal fun sendMessageFail(chatType: Int, myUid: Long, msgModel: MessageModel) {
        // Only a single step, built around the whole model, is passed to `executeAsync` here.
        DBManager.getMessageDao(myUid, chatType, msgModel.chaterId).executeAsync(
            sendMessageFailCallback(msgModel))
    }

    /**
     * 发送登录数据包
     */
    fun sendLoginMessagePackage(): Boolean {
        val accountInfo =
            AccountManager.getLoginAccount(
                AccountInfo::class.java)
        // Reads the stored login account; its session id is what identifies the user in the login
        // body.
        Log.d("EIM-Socket", "accountInfo.getUserId()---> " + accountInfo.getUserId())
        val bodyData = JSONObject()

        // 指定用户sessionId
        bodyData.put("sessionId", accountInfo.getSessionId())

        // 接入平台
        bodyData.put("plat", 1)

        // app版本
        bodyData.put("version", "100")
        // Command 1000 carries the login body. `plat` 1 and `version` "100" are fixed values.
        val socketPackageBean = SocketPackageBean(1000.toShort(),
            SocketPackageBean.generateReqBody(bodyData).toString())
        // Both checks are turned off, so this package is written even while `socketIsLogin` is
        // false, and it never triggers a connection check.
        return if (sendMessagePackageToSocket(socketPackageBean, false, false)) {
            Log.d("EIM-Socket", "login package发送成功")
            true
        } else {
            Log.d("EIM-Socket", "login package发送失败")
            false
        }
    }

    /**
     * 发送撤回一对一消息数据包
     */
    fun sendRecallPvtMessagePackage(msgId: Long, targetUid: Long): Boolean {
        val bodyData = JSONObject()

        // 请求撤回消息ID
        bodyData.put("msgId", msgId)

        // 被撤回消息的目标用户
        bodyData.put("targetUid", targetUid)
        // Command 1004. Both default checks apply, so a recall is dropped (returns false) while
        // `socketIsLogin` is false.
        val socketPackageBean = SocketPackageBean(1004.toShort(),
            SocketPackageBean.generateReqBody(bodyData).toString())
        return if (sendMessagePackageToSocket(socketPackageBean)) {
            Log.d("EIM-Socket", "recall pvt msg package发送成功")
            true
        } else {
            Log.d("EIM-Socket", "recall pvt msg package发送失败")
            false
        }
    }

    /**
     * 发送已读/未读状态变化（回执）
     */
    fun sendReceiptMessagePackage(msgId: Long, targetUid: Long, msgStatus: Int): Boolean {
        val bodyData = JSONObject()

        // 消息ID
        bodyData.put("msgId", msgId)

        // 回执发送目标用户
        bodyData.put("targetUid", targetUid)

        // 回执消息状态
        bodyData.put("msgStatus", msgStatus)
        // Command 1003 carries the message id, target user and new read status. It is sent under
        // the same login gate as recall.
        val socketPackageBean = SocketPackageBean(1003.toShort(),
            SocketPackageBean.generateReqBody(bodyData).toString())
        return if (sendMessagePackageToSocket(socketPackageBean)) {
            Log.d("EIM-Socket", "msg receipt package发送成功")
            true
        } else {
            Log.d("EIM-Socket", "msg receipt package发送失败")
            false
        }
    }

    /**
     * 发送退出登录数据包
     */
    fun sendLogoutMessagePackage() {
        // Command 1005 has no body. It still needs `socketIsLogin`, but skips the heartbeat-age
        // check.
        if (sendMessagePackageToSocket(SocketPackageBean(1005.toShort()), checkHeart = false)) {
            Log.d("EIM-Socket", "logout package发送成功")
        } else {
            Log.d("EIM-Socket", "logout package发送失败")
        }
    }

    /**
     * 发送心跳数据包
     */
    fun sendHeartMessagePackage(): Boolean {
        // Command 1001 has no body. With `checkHeart` false, a heartbeat write never calls
        // `checkConnectStatus` itself.
        return if (sendMessagePackageToSocket(SocketPackageBean(1001.toShort()), checkHeart = false)) {
            Log.d("EIM-Socket", "heart package发送成功")
            true
        } else {
            Log.d("EIM-Socket", "heart package发送失败")
            false
        }
    }

    /**
     * 发送socket数据包
     */
    internal fun sendMessagePackageToSocket(
        msg: SocketPackageBean,
        checkSocketIsActive: Boolean = true,
        checkHeart: Boolean = true
    ): Boolean {
        try {
            // With `checkSocketIsActive` true, nothing is written until
            // `ReceiveMessageManager.socketIsLogin` is set.
            if (!checkSocketIsActive || ReceiveMessageManager.socketIsLogin) {
                //发送消息到服务器
                val future = MessageSocketService.channel?.writeAndFlush(msg)?.sync()
                val isSuccess = future != null && future.isSuccess()
                if (!isSuccess) {
                    Log.e("EIM-Socket", "SendMessageManager--->future writeAndFlush is false")
                } else {
                    Log.d("EIM-Socket", "SendMessageManager--->消息写入socket通道成功")
                    //距上次收到心跳超过10秒则检查连接状态
                    if (checkHeart && System.currentTimeMillis() - ReceiveMessageManager.lastReceiveHeartTime > 10 * 1000) {
                        MessageSocketService.checkConnectStatus()
                    }
                }
                // Returns the write result. A closed gate or any exception caught below returns
                // false instead.
                return isSuccess
            } else {
                Log.e("EIM-Socket", "ReceiveMessageManager.socketIsLogin is false")
            }
        } catch (e: Exception) {
            // Exceptions thrown by the write or `sync()` are logged and end in the false return
            // below.
            Log.e("EIM-Socket", "SendMessageManager--->sendMessagePackageToSocket", e)
        }
        return false
    }

    // The callbacks of the send steps; each is one of the classes of this package.
    private fun sendTextMessageCallback(chatType: Int, myUid: Long) = TextMessageSender(chatType, myUid)
    private fun sendVoiceMessageCallback(path: String, myUid: Long, chatType: Int, targetUid: Long, msg: MessageModel) =
        SendMessageManagerSendVoiceMessage1(path, myUid, chatType, targetUid, msg)
    private fun sendImageMessageCallback(path: String, myUid: Long, chatType: Int, targetUid: Long, msg: MessageModel) =
        SendImageCompressCallback(path, myUid, chatType, targetUid, msg)
    private fun sendVideoMessageCallback(path: String, myUid: Long, chatType: Int, targetUid: Long, msg: MessageModel) =
        VideoMessageSavedHandler(path, myUid, chatType, targetUid, msg)
    private fun sendDynamicImageUrlMessageCallback(chatType: Int, myUid: Long) = UrlImageSavedHandler(chatType, myUid)
    private fun sendDynamicImageMessageCallback(myUid: Long, chatType: Int, targetUid: Long, file: File, size: IntArray?, msg: MessageModel) =
        DynamicImageSaveHandler(myUid, chatType, targetUid, file, size, msg)
    private fun sendResendFailCallback(chatType: Int, msg: MessageModel) = ResendMessageFailureHandler(chatType, msg)
    /**
     * Wraps the package, its ids, flag and both callbacks into the task that
     * `sendMessagePackageByImpl` runs on the IO thread.
     */
    private fun sendMessagePackageByImplCallback(senderUid: Long, chatType: Int, targetId: Long, flag: String,
        complete: (() -> Unit)?, error: (() -> Unit)?, bean: SocketPackageBean) =
        SendMessagePackageTask(senderUid, chatType, targetId, flag, complete, error, bean)
    /**
     * These three steps, built from the flag, `complete` and `error`, are the ones `sendSuccess`
     * passes to `executeAsync` in that order.
     */
    private fun sendSuccessCallback1(flag: String) = MessageSuccessUpdater(flag)
    private fun sendSuccessCallback2(complete: (() -> Unit)?) = SendSuccessUiPoster(complete)
    private fun sendSuccessCallback3(error: (() -> Unit)?) = SendErrorUiPoster(error)
    /**
     * These three steps are the ones `sendFail` passes to `executeAsync`. The last two both wrap
     * `error`.
     */
    private fun sendFailCallback1(flag: String) = SendFailDaoUpdater(flag)
    private fun sendFailCallback2(error: (() -> Unit)?) = SendFailErrorAction(error)
    private fun sendFailCallback3(error: (() -> Unit)?) = SendFailErrorHandler(error)
    private fun sendMessageFailCallback(msg: MessageModel) = MessageFailUpdater(msg)
}
