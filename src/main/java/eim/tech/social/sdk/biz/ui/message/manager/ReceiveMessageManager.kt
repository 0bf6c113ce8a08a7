/*
 * Turns decoded socket packages into local chat state. receiveMsg reads the JSON status code and
 * the package's message type. It handles re-login, login replies, heartbeats and friend pushes at
 * once. Private messages, send acknowledgements and read receipts go onto shared copy-on-write
 * queues instead. checkBatchHandleReceiveMsgs runs batchHandleReceiveMsgs directly when the
 * previous batch ended 1.5 s or more ago, and otherwise schedules it on an IO thread for the rest
 * of that window. Each batch drains one queue, groups its entries by peer uid and passes each
 * group to a per-conversation handler, which decrypts payloads into MessageModel objects or
 * updates rows through the message DAO.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.util.Log

import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.event.AddFriendEvent
import eim.tech.social.sdk.biz.ui.message.event.FriendOpNumEvent
import eim.tech.social.sdk.biz.ui.message.event.MessageStateChangeEvent
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import eim.tech.social.sdk.biz.ui.message.socket.MessageSocketService
import eim.tech.social.sdk.lib.tools.AESHelper
import yourpet.client.android.tools.MD5
import com.tools.tools.ThreadUtils

import java.util.concurrent.CopyOnWriteArrayList

import org.greenrobot.essentials.Base64
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

//消息接收处理
object ReceiveMessageManager {
    /**
     * Only the login reply (code 200, type 1000) assigns this, and this object only ever sets it
     * to true.
     */
    var socketIsLogin = false
    /**
     * Millisecond offset added to the device clock by currentTime. This object never assigns it
     * and only logs it after login.
     */
    var serverDifferenceTime = 0L
    /**
     * Raw device time of the last heartbeat reply. It starts at object creation, so a check made
     * before the first reply measures from then rather than from zero.
     */
    var lastReceiveHeartTime = System.currentTimeMillis()

    /**
     * Device time corrected by serverDifferenceTime and recomputed on every read, e.g. device time
     * 1,000,000 with offset -2,000 gives 998,000.
     */
    val currentTime: Long
        get() = System.currentTimeMillis() + serverDifferenceTime

    /**
     * Device time at which the last batchHandleReceiveMsgs call finished. Its starting value of 0
     * puts the first check far outside the 1500 ms window, so the first batch runs at once.
     */
    private var lastBatchHandleReceiveMsgsTime = 0L

    /**
     * Holds type 2000 bodies and each entry of a type 2001 history list. The copy-on-write list
     * lets the socket thread append while a batch copies it on another thread.
     */
    private val oneToOneMsgsCacheList by lazy { CopyOnWriteArrayList<JSONObject>() } //一对一私聊消息
    /**
     * Drained by batchHandleReceiveMsgs only when the other three queues are empty.
     */
    private val oneToOneMsgRecallCacheList by lazy { CopyOnWriteArrayList<JSONObject>() } //一对一私聊撤回消息
    /**
     * Holds type 1002 bodies carrying flag and msgId. receiveSendedPvtMsgResp also puts back
     * bodies whose local row it could not find.
     */
    private val oneToOneMsgSendSuccessCacheList by lazy { CopyOnWriteArrayList<JSONObject>() } //一对一私聊发送状态响应
    /**
     * Holds type 2002 receipt bodies. Receipts with no matching local row are appended back here
     * after the DAO pass.
     */
    private val oneToOneMsgReceiptsCacheList by lazy { CopyOnWriteArrayList<JSONObject>() } //一对一私聊回执响应

    /**
     * Entry point for each package. The top-level code picks the branch and messageType picks the
     * sub-branch. Any combination not listed is only logged.
     */
    fun receiveMsg(msg: SocketPackageBean) {
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android. The text
        // must be a JSON object, or the JSONObject constructor throws out of this method.
        val msgData = String(msg.data)
        val jsonObject = JSONObject(msgData)
        // seq and tip are only logged. opt* calls return 0 or an empty string when a key is
        // missing.
        val seq = jsonObject.optLong("seq")
        val code = jsonObject.optInt("code")
        val tip = jsonObject.optString("msg")
        Log.d("EIM-Socket", "收到服务器消息--->seq=${seq},msgType=${msg.messageType},code=${code},tip=${tip}")
        // A missing code reads as 0 and matches no branch. Top-level code 1001 (error reply) is
        // unrelated to message type 1001 (heartbeat).
        when (code) {
            100 -> {
                // The account is read before logout so the same openId and token are used for the
                // new login.
                val account = AccountManager.getLoginAccount(AccountInfo::class.java)
                EIMSDKManager.logout()
                EIMSDKManager.login(account.getOpenId(), account.getToken())
            }//服务器要求重新登录
            200 -> {
                // messageType is converted with toInt so it can be compared with the Int constants
                // below.
                when (msg.messageType.toInt()) {
                    1000 -> {//登录消息响应
                        Log.d("EIM-Socket", "收到登录答复--->")
                        // Resetting the retry count makes later connection drops start counting
                        // from zero again.
                        socketIsLogin = true
                        MessageSocketService.setConnectRetryCount(0)
                        //调用eventbus
                        ThreadUtils.runOnUIThread {
                            // Posted from the UI-thread block, while the two MessagesManager calls
                            // below run straight away on the current thread without waiting for
                            // it.
                            EventBus.getDefault().post(SocketStatusChangeEvent())
                            Log.d("EIM-Socket", "登录成功,与服务器时差--->$serverDifferenceTime")
                        }
                        MessagesManager.resetMessageSendStatusAndUnreadCount()//重置消息发送状态和未读数量
                        MessagesManager.supplementSendReceipt()//补发未回执消息
                    }
                    1001 -> {//心跳包响应
                        Log.d("EIM-Socket", "收到心跳包答复--->")
                        // Stores raw device time, not currentTime, so any timeout check against
                        // this field must also use System.currentTimeMillis().
                        lastReceiveHeartTime = System.currentTimeMillis()
                    }
                    1003 -> {//私聊回执消息响应
                        // Acknowledgements of our own receipt and recall packets need no local
                        // change.
                        Log.d("EIM-Socket", "收到私聊回执消息答复--->")
                    }
                    1004 -> {//撤回私聊
                        Log.d("EIM-Socket", "收到撤回私聊消息答复--->")
                    }
                    1002 -> {//私聊发送消息响应
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val body = jsonObject.optJSONObject("body")
                        // The body is required here: if it is missing, optJSONObject gives null
                        // and the optLong call throws a NullPointerException.
                        val msgId = body.optLong("msgId", 0)
                        val flag = body.optLong("flag", 0)
                        Log.d("EIM-Socket", "收到私聊消息发送答复--->flag:$flag , msgId:$msgId")
                        // Queued rather than applied at once, so a burst of acknowledgements is
                        // written in one DAO pass per peer.
                        oneToOneMsgSendSuccessCacheList.add(body)
                        checkBatchHandleReceiveMsgs()
                    }
                    2000 -> {//1对1 消息
                        Log.d("EIM-Socket", "收到私聊消息--->")
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val body = jsonObject.optJSONObject("body")
                        // A live message takes the same queue and the same decrypt-and-store path
                        // as history entries.
                        oneToOneMsgsCacheList.add(body)
                        checkBatchHandleReceiveMsgs()
                    }
                    2001 -> {//加载更多私聊
                        Log.d("EIM-Socket", "收到私聊消息--->")
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val historyArray =
                            jsonObject.optJSONObject("body").optJSONArray("historyList")
                        // A missing historyList adds nothing, but a batch check is still triggered
                        // below.
                        historyArray?.let {
                            for (i in 0 until historyArray.length()) {
                                oneToOneMsgsCacheList.add(historyArray.optJSONObject(i))
                            }
                        }
                        checkBatchHandleReceiveMsgs()
                    }
                    2002 -> {//一对一回执消息
                        Log.d("EIM-Socket", "收到私聊回执消息--->")
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val body = jsonObject.optJSONObject("body")
                        oneToOneMsgReceiptsCacheList.add(body)
                        checkBatchHandleReceiveMsgs()
                    }
                    2003 -> {//撤回私聊
                        Log.d("EIM-Socket", "收到撤回私聊消息--->")
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val body = jsonObject.optJSONObject("body")
                        // Recalls skip the queue and are applied at once as a one-element batch.
                        receiveRecallPvtMessage(mutableListOf<JSONObject>(body))
                    }
                    2004 -> {//添加好友的请求数量消息
                        Log.d("EIM-Socket", "收到添加好友的请求数量消息--->")
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        // friendReqNum is read from the top level of the payload, not from body. A
                        // missing value posts 0, and the event is posted on the current thread.
                        val friendOpNum = jsonObject.optInt("friendReqNum")
                        EventBus.getDefault().post(FriendOpNumEvent(friendOpNum))
                    }
                    2005 -> {//推送好友处理消息
                        Log.d("EIM-Socket", "推送好友处理消息--->")
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val friendRecordMsgDtos =
                            jsonObject.optJSONArray("friendRecordMsgDtos")
                        val myUid: Long =
                            AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
                        if (friendRecordMsgDtos != null) {
                            for (i in 0 until friendRecordMsgDtos.length()) {
                                val body = friendRecordMsgDtos.optJSONObject(i)
                                // A null entry yields doType 0, so only non-null records with
                                // doType 1 reach ChatManager.checkChatHistoryIsCreated with their
                                // receiveUid.
                                val doType = body?.optInt("doType") ?: 0
                                if (body != null && doType == 1) {
                                    val targetUid = body.optLong("receiveUid")
                                    ChatManager.checkChatHistoryIsCreated(
                                        myUid,
                                        targetUid,
                                        null,
                                        0
                                    )
                                }
                            }
                        }
                    }
                }
            }
            1001 -> {//接收消息异常响应
                when (msg.messageType.toInt()) {
                    // Only a failed private send (type 1002) is handled. Error replies for other
                    // types are dropped.
                    1002 -> {
                        val bodyData = String(msg.data)
                        val jsonObject = JSONObject(bodyData)
                        val body = jsonObject.optJSONObject("body")
                        val flag = body.optLong("flag", 0)
                        val toUid = body.optLong("toUid", 0)
                        Log.d("EIM-Socket", "收到私聊消息发送错误消息--->flag:$flag , toUid:$toUid")
                        // The local message's send status is not changed here; only the event
                        // carrying toUid is posted.
                        EventBus.getDefault()
                            .post(AddFriendEvent(toUid))// 1对1消息发送失败，需要添加好友
                    }
                }
            }
        }
    }

    /**
     * Throttles batches. Example: the last batch ended at t=10,000 and a message arrives at
     * t=10,400, so the offset is 400 < 1500 and a run is scheduled 1,100 ms later. At t=12,000 the
     * offset is 2,000 and the batch runs at once on the caller's thread. Every call inside the
     * window schedules its own delayed run. Because a batch drains one queue, these extra runs
     * pick up the queues left over.
     */
    private fun checkBatchHandleReceiveMsgs() {
        val currentTime = System.currentTimeMillis()
        val timeOffset = currentTime - lastBatchHandleReceiveMsgsTime
        val interval = 1500  //1.5秒后批处理消息
        if (timeOffset < interval) {
            val delay = interval - timeOffset
            Log.d("EIM-Socket", "${delay}毫秒后执行批处理--->")
            // The delay is the unused rest of the 1.5 s window, measured from the end of the last
            // batch.
            ThreadUtils.runOnIOThread(
                delay.toLong()
            ) {
                Log.d("EIM-Socket", "时间到，执行批处理--->")
                batchHandleReceiveMsgs()
            }
        } else {
            Log.d("EIM-Socket", "直接执行批处理--->")
            batchHandleReceiveMsgs()
        }
    }

    @Synchronized
    private fun batchHandleReceiveMsgs() {
        if (oneToOneMsgsCacheList.isNotEmpty()) {
            Log.d("EIM-Socket", "批处理收到的私聊消息--->")
            val receiveMsgs: ArrayList<JSONObject> = ArrayList()
            receiveMsgs.addAll(oneToOneMsgsCacheList)
            oneToOneMsgsCacheList.clear()
            receiveMsgFromUser(receiveMsgs)
        } else if (oneToOneMsgSendSuccessCacheList.isNotEmpty()) {
            Log.d("EIM-Socket", "批处理私聊发送成功消息--->")
            val receiveMsgs: ArrayList<JSONObject> = ArrayList()
            receiveMsgs.addAll(oneToOneMsgSendSuccessCacheList)
            oneToOneMsgSendSuccessCacheList.clear()
            receiveSendedPvtMsgResp(receiveMsgs)
        } else if (oneToOneMsgReceiptsCacheList.isNotEmpty()) {
            Log.d("EIM-Socket", "批处理私聊回执消息--->")
            val receiveMsgs: ArrayList<JSONObject> = ArrayList()
            receiveMsgs.addAll(oneToOneMsgReceiptsCacheList)
            oneToOneMsgReceiptsCacheList.clear()
            receivePrivateMsgReceipts(receiveMsgs)
        } else if (oneToOneMsgRecallCacheList.isNotEmpty()) {
            Log.d("EIM-Socket", "批处理私聊回执消息--->")
            val receiveMsgs: ArrayList<JSONObject> = ArrayList()
            receiveMsgs.addAll(oneToOneMsgRecallCacheList)
            oneToOneMsgRecallCacheList.clear()
            receiveRecallPvtMessage(receiveMsgs)
        }

        // Stamped even when every queue was empty, which restarts the 1.5 s window.
        lastBatchHandleReceiveMsgsTime = System.currentTimeMillis()
    }

    //接收回执
    private fun receivePrivateMsgReceipts(receiptMsgs: MutableList<JSONObject>) {
        // Splits receipts by toUid so each conversation's DAO is opened once. E.g. msgIds 5 and 7
        // for uid 42 and msgId 9 for uid 43 give two passes.
        val loginUserId: Long = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
        val sortMapList: HashMap<Long, ArrayList<JSONObject>> = HashMap()
        for (i in receiptMsgs) {
            val toUid = i.optLong("toUid")
            if (sortMapList[toUid] == null) {
                sortMapList[toUid] = ArrayList()
            }
            sortMapList[toUid]?.add(i)
        }
        sortMapList.forEach {
            receivePrivateMsgReceipts(loginUserId, it.key, it.value)
        }
    }

    /**
     * Applies one conversation's receipts inside the DAO job. Status 1 marks the message
     * delivered. Status 2 marks it read along with earlier sent, unread messages. Status 3 also
     * marks its attachment read. Any other status changes nothing. Receipts whose msgId has no
     * local row yet are collected and queued again.
     */
    private fun receivePrivateMsgReceipts(
        myUid: Long,
        targetUid: Long,
        receiptMsgs: MutableList<JSONObject>
    ) {
        val notFindedReceiptMsg = ArrayList<JSONObject>()
        val insertSystemTips = ArrayList<MessageModel>()
        // executeAsync takes the work block and a trailing block. The two lists are filled by the
        // first and read by the second.
        DBManager.getMessageDao(myUid, 1, targetUid).executeAsync({ dao ->
            for (i in receiptMsgs) {
                val msgId = i.optLong("msgId")
                val msgStatus = i.optInt("msgStatus")
                val message = dao?.queryBuilder()
                    ?.where(MessageModelDao.Properties.MsgId.eq(msgId))?.unique()
                if (message != null) {
                    when (msgStatus) {
                        1 -> {
                            Log.d("EIM-Socket", "消息回执--->isDeliver myUid:$myUid,chatType:1,targetId:$targetUid,msgId:$msgId")
                            message.isDeliver = true
                            dao.update(message)
                        }
                        2 -> {//当前回执消息之前的消息都标记为已读
                            Log.d("EIM-Socket", "消息回执--->isRead myUid:$myUid,chatType:1,targetId:$targetUid,msgId:$msgId")
                            message.isDeliver = true
                            message.isRead = 1
                            dao.update(message)
                            // Example: a status 2 receipt for msgId 120 also marks rows 100 and
                            // 110 delivered and read, but only if IsSend is true and IsRead is
                            // still 0. Received rows are never touched here.
                            val updateUnreadMsgs = dao.queryBuilder()?.where(
                                MessageModelDao.Properties.MsgId.lt(msgId),
                                MessageModelDao.Properties.IsSend.eq(true),
                                MessageModelDao.Properties.IsRead.eq(0)
                            )?.list()
                            updateUnreadMsgs?.forEach {
                                it.isDeliver = true
                                it.isRead = 1
                            }
                            // Writes every matched earlier row in a single transaction.
                            dao.updateInTx(updateUnreadMsgs)
                        }
                        3 -> {//附件已读
                            Log.d("EIM-Socket", "消息回执--->isReadedAttachment myUid:$myUid,chatType:1,targetId:$targetUid,msgId:$msgId")
                            message.isDeliver = true
                            message.isRead = 1
                            message.isReadedAttachment = 1
                            dao.update(message)
                        }
                    }
                } else {
                    //消息列表中没有找到消息,加入缓存,用于查询数据库
                    notFindedReceiptMsg.add(i)
                }
            }
        }) {
            // Unmatched receipts return to the shared queue, but nothing triggers a batch check
            // here. They wait until another incoming package starts one.
            oneToOneMsgReceiptsCacheList.addAll(notFindedReceiptMsg)
            if (!insertSystemTips.isNullOrEmpty()) {
                insertSystemTips.forEach {
                    MessagesManager.saveMessage(myUid, targetUid, 1, it)
                }
            }
        }
    }

    //接收撤回消息
    private fun receiveRecallPvtMessage(recallMsgs: MutableList<JSONObject>) {
        // Groups recalled msgIds by the body's targetUid, while the other handlers use toUid or
        // fromUid. MessagesManager.receiveRecallMessage is then called once per peer with chat
        // type 1. E.g. recalls of msgIds 4 and 6 with targetUid 42 become one call with [4, 6].
        val loginUserId: Long = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
        val sortMapList: HashMap<Long, ArrayList<Long>> = HashMap()
        for (i in recallMsgs) {
            val toUid: Long = i.optLong("targetUid")
            if (sortMapList[toUid] == null) {
                sortMapList[toUid] = ArrayList()
            }
            val msgId: Long = i.optLong("msgId")
            sortMapList[toUid]?.add(msgId)
        }
        sortMapList.forEach {
            MessagesManager.receiveRecallMessage(1, loginUserId, it.key, it.value)
        }
    }

    //接收发送成功响应
    private fun receiveSendedPvtMsgResp(receiptMsgs: MutableList<JSONObject>) {
        // Groups acknowledgements by toUid so each conversation's DAO is opened once.
        val sortMapList: HashMap<Long, ArrayList<JSONObject>> = HashMap()
        for (i in receiptMsgs) {
            val toUid: Long = i.optLong("toUid")
            if (sortMapList[toUid] == null) {
                sortMapList[toUid] = ArrayList()
            }
            sortMapList[toUid]?.add(i)
        }
        sortMapList.forEach {
            receiveSendedPvtMsgResp(it.key, it.value)
        }
    }

    //接收msg发送成功回调,修改本地消息的 msgId
    private fun receiveSendedPvtMsgResp(targetUid: Long, receiptMsgs: MutableList<JSONObject>) {
        // Finds each local row by flag, stored as a string, then replaces its msgId with the
        // server id and sets status 2. E.g. flag 555 with msgId 88 turns the row flagged "555"
        // into msgId 88. Rows updated here are posted together in one MessageStateChangeEvent from
        // the trailing block.
        val loginUserId: Long = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
        val updateMsgs = ArrayList<MessageModel>()
        DBManager.getMessageDao(loginUserId, 1, targetUid).executeAsync({ dao ->
            for (i in receiptMsgs) {
                val flag: Long = i.optLong("flag")
                val msgId: Long = i.optLong("msgId")
                val message = dao?.queryBuilder()
                    ?.where(MessageModelDao.Properties.Flag.eq(flag.toString()))?.unique()
                if (message != null) {
                    message.msgId = msgId
                    message.status = 2
                    updateMsgs.add(message)
                    dao.update(message)
                } else {
                    //消息列表中没有找到消息,加入缓存,用于查询数据库
                    oneToOneMsgSendSuccessCacheList.add(i)
                }
            }
        }) {
            EventBus.getDefault().post(MessageStateChangeEvent(updateMsgs))
        }
    }


    //接收发送的消息
    private fun receiveMsgFromUser(objs: List<JSONObject>?) {
        // Messages whose fromUid is the logged-in uid are our own and are split again by
        // recipient. All others go to the sender's conversation. A null list produces no calls.
        val sortMapList: HashMap<Long, ArrayList<JSONObject>> = HashMap()
        val loginUserId: Long = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId()
        objs?.forEach {
            val fromUid: Long = it.optLong("fromUid")
            if (sortMapList[fromUid] == null) {
                sortMapList[fromUid] = ArrayList()
            }
            sortMapList[fromUid]?.add(it)
        }
        sortMapList.forEach {
            if (it.key == loginUserId) {
                receiveMyselfMsgFromServer(loginUserId, it.value)
            } else {
                receiveMsgFromUser(loginUserId, it.key, it.value)
            }
        }
    }

    /**
     * 接收自己发送的消息
     */
    private fun receiveMyselfMsgFromServer(myUid: Long, msgs: MutableList<JSONObject>) {
        // Groups our own messages by toUid so each conversation is built and stored as one list.
        val sortMapList: HashMap<Long, ArrayList<JSONObject>> = HashMap()
        for (it in msgs) {
            val toUid: Long = it.optLong("toUid")
            if (sortMapList[toUid] == null) {
                sortMapList[toUid] = ArrayList()
            }
            sortMapList[toUid]?.add(it)
        }

        sortMapList.forEach {
            // The only caller passes false, so our own messages arrive with isRead 0.
            receiveMyselfMsgFromServer(myUid, it.key, it.value, false)
        }
    }

    /**
     * 接收自己发送的消息
     */
    private fun receiveMyselfMsgFromServer(
        myUid: Long,
        targetUid: Long,
        msgs: MutableList<JSONObject>,
        isDefaultReadMyself: Boolean
    ) {
        // Builds MessageModels for our own messages to targetUid and hands the list to
        // MessagesManager.receiveMyselfMsgFromServer. The loop body matches receiveMsgFromUser
        // except for the key order and the sender uid passed to each parse call.
        val msgList = ArrayList<MessageModel>()
        for (it in msgs) {
            var message: MessageModel
            val msgType: Int = it.optInt("msgType", 0)
            val msgId: Long = it.optLong("msgId", 0)
            val content: String
            content = it.optString("content")
            // The key is the first 16 characters of MD5.md5 of "senderUid_receiverUid". The sender
            // here is myUid, so a message from 7 to 9 uses "7_9" on both devices.
            val md5: String = MD5.md5(myUid.toString() + "_" + targetUid)
            val aesKey: String = md5.substring(0, 16)
            val sendTime: Long = it.optLong("sendTime", 0)

            val chatType = 1 //私聊
            val burnTime: Int = 0
            val defaultMsg = ""
            // This equals myUid, because the caller grouped these bodies by fromUid.
            val fromUid: Long = it.optLong("fromUid", 0)

            // Any failure in Base64 decoding, decryption or JSON parsing falls back to an
            // unknown-type message that holds the still-encrypted content bytes, so one bad body
            // does not abort the batch.
            message = try {
                val msgValues: String =
                    AESHelper.decrypt(Base64.decode(content), aesKey)
                val jsonObject = JSONObject(msgValues)
                when (msgType) {
                    // Types 1 to 6 go to the text, image, voice, video, system tip and dynamic
                    // image parsers. Any other type is kept raw through parseUnKnowMessage.
                    1 -> MessageModel.parseTextMessage(
                        msgId,
                        jsonObject.optString("content"),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        fromUid
                    )
                    2 -> MessageModel.parseImageMessage(
                        msgId,
                        jsonObject.optString("url", defaultMsg),
                        jsonObject.optString("thumbURL", defaultMsg),
                        jsonObject.optInt("width", 0),
                        jsonObject.optInt("height", 0),
                        burnTime,
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        fromUid
                    )
                    3 -> {
                        val url: String = jsonObject.optString("url", defaultMsg)
                        val duration: Int = jsonObject.optInt("duration", 0)
                        val waveData: ByteArray =
                            Base64.decode(jsonObject.optString("waveData", defaultMsg))
                        val waveForms = IntArray(waveData.size)
                        // Each signed byte becomes one waveform sample. E.g. bytes 0x10 and 0xF0
                        // give 16 and -16, because toInt keeps the sign.
                        for (i in waveData.indices) waveForms[i] = waveData[i].toInt()
                        MessageModel.parseVoiceMessage(
                            msgId,
                            duration,
                            url,
                            waveForms,
                            sendTime,
                            chatType,
                            targetUid,
                            defaultMsg,
                            defaultMsg,
                            fromUid
                        )
                    }
                    4 -> MessageModel.parseVideoMessage(
                        msgId,
                        jsonObject.optString("url", defaultMsg),
                        jsonObject.optString("thumbURL", defaultMsg),
                        jsonObject.optInt("width", 0),
                        jsonObject.optInt("height", 0),
                        jsonObject.optInt("duration", 0),
                        burnTime.toLong(),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        fromUid
                    )
                    5 //系统提示
                    -> MessageModel.parseSystemTipMessage(
                        msgId,
                        jsonObject.optString("msg", defaultMsg),
                        jsonObject.optString("linkLable", defaultMsg),
                        jsonObject.optString("link", defaultMsg),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        fromUid
                    )
                    6 -> MessageModel.parseDynamicImageMessage(
                        msgId,
                        jsonObject.optString("url", defaultMsg),
                        jsonObject.optString("thumbURL", defaultMsg),
                        jsonObject.optInt("width", 0),
                        jsonObject.optInt("height", 0),
                        burnTime,
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        fromUid
                    )
                    else -> MessageModel.parseUnKnowMessage(
                        msgId,
                        msgType,
                        content.toByteArray(),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        fromUid
                    )
                }
            } catch (e: Exception) {
                MessageModel.parseUnKnowMessage(
                    msgId,
                    msgType,
                    content.toByteArray(),
                    sendTime,
                    chatType,
                    targetUid,
                    defaultMsg,
                    defaultMsg,
                    fromUid
                )
            }
            message.status = 2 //自己发送的消息，都是发送成功了
            // isSend marks the row as outgoing, which is the condition the status 2 read-receipt
            // query filters on.
            message.isSend = true
            message.isDeliver = true
            message.isRead = if (isDefaultReadMyself) 1 else 0
            msgList.add(message)
        }

        // Stores the batch with an empty callback, so nothing here waits for the result.
        MessagesManager.receiveMyselfMsgFromServer(
            myUid,
            targetUid,
            msgList
        ) { }
    }

    /**
     * Builds MessageModels for messages from targetUid, passing targetUid as the sender to every
     * parser. It also tracks the largest msgId, e.g. msgIds 31, 35, 33 give 35, so one receipt
     * covers the whole batch.
     */
    private fun receiveMsgFromUser(loginUserId: Long, targetUid: Long, msgs: MutableList<JSONObject>) {
        val msgList = ArrayList<MessageModel>()
        var maxMsgId : Long = 0//单个窗口消息ID的最大值
        for (it in msgs) {
            var message: MessageModel
            val msgType = it.optInt("msgType", 0)
            val msgId = it.optLong("msgId", 0)
            val content = it.optString("content")
            // The sender comes first here (targetUid, then loginUserId), matching the
            // "senderUid_receiverUid" order used for our own messages.
            val md5: String = MD5.md5(targetUid.toString() + "_" + loginUserId)
            val aesKey: String = md5.substring(0, 16)
            val sendTime = it.optLong("sendTime", 0)
            // Updated before decryption, so a message that fails to decrypt still moves the
            // receipt point.
            if (msgId > maxMsgId) {
                maxMsgId = msgId
            }
            val defaultMsg = ""
            val burnTime: Int = 0
            val chatType: Int = 1
            // Same fallback as for our own messages: undecodable content is stored raw as an
            // unknown-type message.
            message = try {
                val msgValues: String =
                    AESHelper.decrypt(Base64.decode(content), aesKey)
                val jsonObject = JSONObject(msgValues)
                when (msgType) {
                    1 -> MessageModel.parseTextMessage(
                        msgId,
                        jsonObject.optString("content", defaultMsg),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        targetUid
                    )
                    2 -> MessageModel.parseImageMessage(
                        msgId,
                        jsonObject.optString("url", defaultMsg),
                        jsonObject.optString("thumbURL", defaultMsg),
                        jsonObject.optInt("width", 0),
                        jsonObject.optInt("height", 0),
                        burnTime,
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        targetUid
                    )
                    3 -> {
                        val url: String = jsonObject.optString("url", defaultMsg)
                        val duration: Int = jsonObject.optInt("duration", 0)
                        val waveData: ByteArray =
                            Base64.decode(jsonObject.optString("waveData", defaultMsg))
                        val waveForms = IntArray(waveData.size)
                        // Same signed byte-to-sample conversion as the voice branch for our own
                        // messages.
                        for (i in waveData.indices) waveForms[i] = waveData[i].toInt()
                        MessageModel.parseVoiceMessage(
                            msgId,
                            duration,
                            url,
                            waveForms,
                            sendTime,
                            chatType,
                            targetUid,
                            defaultMsg,
                            defaultMsg,
                            targetUid
                        )
                    }
                    4 -> MessageModel.parseVideoMessage(
                        msgId,
                        jsonObject.optString("url", defaultMsg),
                        jsonObject.optString("thumbURL", defaultMsg),
                        jsonObject.optInt("width", 0),
                        jsonObject.optInt("height", 0),
                        jsonObject.optInt("duration", 0),
                        burnTime.toLong(),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        targetUid
                    )
                    5 //系统提示文字
                    -> MessageModel.parseSystemTipMessage(
                        msgId,
                        jsonObject.optString("msg", defaultMsg),
                        jsonObject.optString("linkLable", defaultMsg),
                        jsonObject.optString("link", defaultMsg),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        targetUid
                    )
                    6 -> MessageModel.parseDynamicImageMessage(
                        msgId,
                        jsonObject.optString("url", defaultMsg),
                        jsonObject.optString("thumbURL", defaultMsg),
                        jsonObject.optInt("width", 0),
                        jsonObject.optInt("height", 0),
                        burnTime,
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        targetUid
                    )
                    else -> MessageModel.parseUnKnowMessage(
                        msgId,
                        msgType,
                        content.toByteArray(),
                        sendTime,
                        chatType,
                        targetUid,
                        defaultMsg,
                        defaultMsg,
                        targetUid
                    )
                }
            } catch (e: Exception) {
                MessageModel.parseUnKnowMessage(
                    msgId,
                    msgType,
                    content.toByteArray(),
                    sendTime,
                    chatType,
                    targetUid,
                    defaultMsg,
                    defaultMsg,
                    targetUid
                )
            }
            // After this loop, one receipt for maxMsgId with type 1 is sent before
            // MessagesManager.receiveUserMessage is called to store the list.
            msgList.add(message)
        }
        //1、发送消息回执
        SendMessageManager.sendReceiptMessagePackage(maxMsgId, targetUid, 1)
        //2、交给消息管理处理收到的消息
        MessagesManager.receiveUserMessage(
            loginUserId,
            targetUid,
            msgList
        ) { }
    }
}
