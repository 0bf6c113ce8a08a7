/*
 * Decodes incoming socket packages and turns them into app state changes and bus events.
 * receiveMsg switches on the package's numeric message type and turns the payload bytes into a
 * JSON string. It parses that string with Gson into the bean for that type. It then publishes a
 * matching event on EventBus, and in some branches first updates the logged-in account or
 * PushSysMsgManagers. The socketIsLogin flag is the only state this object holds. getLevel serves
 * the score-and-experience branch by mapping an experience total to a level from 1 to 10.
 */
package com.common.message.manage

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.UserInfoChangeEvent
import com.common.message.bean.MessageLoginBean
import com.common.message.bean.SocketAdviseNumBean
import com.common.message.bean.SocketChatBean
import com.common.message.bean.SocketChatGiftBean
import com.common.message.bean.SocketChatSysTextBean
import com.common.message.bean.SocketChatTextBean
import com.common.message.bean.SocketCompelLogout
import com.common.message.bean.SocketDeleteMsgBean
import com.common.message.bean.SocketErrorBean
import com.common.message.bean.SocketIntegralChangeBean
import com.common.message.bean.SocketNoticeListBean
import com.common.message.bean.SocketPackageBean
import com.common.message.bean.SocketRoomBean
import com.common.message.bean.SocketRoomViewNumBean
import com.common.message.bean.SocketScheduleBean
import com.common.message.bean.SocketSendMsgSuccessBean
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.AppLogcat

object ReceiveMessageManager {

    private const val TAG = "FYWebSocketClient"

    /**
     * 是否登录成功
     */
    var socketIsLogin = false

    /**
     * Synchronized on the ReceiveMessageManager object, so concurrent callers handle one package
     * at a time. This keeps the read-add-write of score and experience and the socketIsLogin
     * update from interleaving.
     */
    @Synchronized
    fun receiveMsg(msg: SocketPackageBean) {
        // messageType is converted with toInt before matching. A type with no branch goes to the
        // else branch, which only logs it. Branch order does not matter because each value appears
        // once.
        when (msg.messageType.toInt()) {
            2001 -> {
                socketIsLogin = true
                val jsonStr = String(msg.data)
                AppLogcat.logger.d(TAG, "登录成功,jsonStr:$jsonStr")

                // Only the latest login time is taken from the reply, and only when an account is
                // stored. The connect-success event is published either way.
                val bean = GsonUtils.fromJson(jsonStr, MessageLoginBean::class.java)
                AccountManager.apply {
                    if (hasAccount()) {
                        getLoginAccount(AccountInfo::class.java).putLatestLoginTime(bean.latestLoginTime)
                    }
                }

                EventBus.publishEvent(SocketConnectSuccessEvent())
            }
            2000 -> {
                AppLogcat.logger.d(TAG, "心跳返回")

            }
            2002 -> {
                AppLogcat.logger.d(TAG, "退出socket登录")

            }
            2003 -> {
                val jsonStr = String(msg.data)
                AppLogcat.logger.d(TAG, "-")

                val bean = GsonUtils.fromJson(jsonStr, SocketRoomBean::class.java)
                EventBus.publishEvent(InRoomSocketEvent(bean))

            }
            2004 -> {
                AppLogcat.logger.d(TAG, "离开直播间")

                EventBus.publishEvent(OutRoomSocketEvent(false))

            }
            //发送聊天消息 成功
            2005 -> {
                AppLogcat.logger.d(TAG, "发送聊天消息 成功")
                val jsonStr = String(msg.data)
                val bean = GsonUtils.fromJson(jsonStr, SocketSendMsgSuccessBean::class.java)
                // Only the flag field of the reply reaches subscribers; the rest of the bean is
                // dropped.
                EventBus.publishEvent(SendMsgSuccessSocketEvent(bean.flag))

            }
            2006 -> {
                AppLogcat.logger.d(TAG, "删除聊天消息")

            }

            //推送聊天消息
            3000 -> {
                AppLogcat.logger.d(TAG, "推送聊天消息")
                val jsonStr = String(msg.data)

                // The payload is parsed twice: first as the common chat bean to read msgType, then
                // again from the same JSON as the subtype bean for that content shape. The
                // subtype's content is copied into the common bean before publishing. A msgType
                // other than 1, 2 or 3 publishes nothing.
                val bean = GsonUtils.fromJson(jsonStr, SocketChatBean::class.java)
                when (bean.msgType) {
                    1 -> {
                        val textBean = GsonUtils.fromJson(jsonStr, SocketChatTextBean::class.java)
                        Log.i("chat_debug", textBean.content)
                        bean.apply {
                            content = textBean.content
                        }
                        EventBus.publishEvent(ChatTextMsgSocketEvent(bean, textBean.content))

                    }
                    2 -> {
                        val giftBean = GsonUtils.fromJson(jsonStr, SocketChatGiftBean::class.java)
                        Log.i("chat_debug", giftBean.content.toString())
                        bean.apply {
                            content = giftBean.content
                        }
                        EventBus.publishEvent(ChatGitMsgSocketEvent(bean, giftBean.content))


                    }

                    3 -> {
                        val sysBean = GsonUtils.fromJson(jsonStr, SocketChatSysTextBean::class.java)
                        Log.i("chat_debug", sysBean.content.toString())
                        bean.apply {
                            content = sysBean.content
                        }
                        EventBus.publishEvent(ChatSystemMsgSocketEvent(bean, sysBean.content))


                    }

                }


            }

            //推送 删除聊天消息
            3001 -> {
                AppLogcat.logger.d(TAG, "推送删除聊天消息")
                val jsonStr = String(msg.data)
                val bean = GsonUtils.fromJson(jsonStr, SocketDeleteMsgBean::class.java)
                EventBus.publishEvent(DeleteMsgSocketEvent(bean))
            }

            //推送系统通知消息
            3002 -> {
                val jsonStr = String(msg.data)
                val sysNoticeMsgs = GsonUtils.fromJson(jsonStr, SocketNoticeListBean::class.java)
                AppLogcat.logger.d(TAG, "推送系统通知消息，jsonStr：" + jsonStr)
                // One timestamp is taken before the loop, so every notice in this package gets the
                // same receiveTime. The same list objects are then both stored by
                // PushSysMsgManagers and sent in the event.
                val time = System.currentTimeMillis()
                for (msg in sysNoticeMsgs.notices) {
                    msg.receiveTime = time
                }
                PushSysMsgManagers.add(sysNoticeMsgs.notices)
                EventBus.publishEvent(NoticeMsgSocketEvent(sysNoticeMsgs.notices))


            }

            //推送 经验变更和积分变更
            3003 -> {
                AppLogcat.logger.d(TAG, "推送金币，经验值变更消息")
                val jsonStr = String(msg.data)
                val bean = GsonUtils.fromJson(jsonStr, SocketIntegralChangeBean::class.java)

                // Adds the pushed score and grow deltas to the stored account values. Example:
                // grow 250 plus a delta of 100 gives 350, getLevel moves from 2 to 3, so newLevel
                // becomes 3. If the level does not rise, newLevel is -1.
                AccountManager.apply {
                    val account = getLoginAccount(AccountInfo::class.java)
                    val score = account.getScore()
                    val grow = account.getGrow()
                    val newGrow = grow + bean.grow
                    account.apply {
                        putScore(score+bean.score)
                        putGrow(newGrow)
                    }

                    //判断等级变化
                    if (getLevel(newGrow) > getLevel(grow)) {
                        bean.newLevel = getLevel(newGrow)
                    } else {
                        bean.newLevel = -1
                    }
                }
                EventBus.publishEvent(UserInfoChangeEvent(bean))

            }
            3004 -> {
                val jsonStr = String(msg.data)
                AppLogcat.logger.d(TAG, "推送首页预约赛程消息:$jsonStr")
                val bean = GsonUtils.fromJson(jsonStr, SocketScheduleBean::class.java)
                // The local receive time is stamped on the bean before it is published.
                bean.receiveTime = System.currentTimeMillis()
                EventBus.publishEvent(ScheduleSocketEvent(bean))
            }
            3005 -> {
                val jsonStr = String(msg.data)
                AppLogcat.logger.d(TAG, "推送直播间观看人数:$jsonStr")
                val bean = GsonUtils.fromJson(jsonStr, SocketRoomViewNumBean::class.java)
                EventBus.publishEvent(RoomViewNumEvent(bean))
            }

            3008 -> {
                val jsonStr = String(msg.data)
                AppLogcat.logger.d(TAG, "建议反馈的数量:$jsonStr")
                val bean = GsonUtils.fromJson(jsonStr, SocketAdviseNumBean::class.java)
                // The pushed count is handed to PushSysMsgManagers before the event goes out.
                PushSysMsgManagers.setHasUnreadAdvise(bean.num)
                EventBus.publishEvent(AdviseNumEvent(bean))
            }
            //错误提示
            9999 -> {
                AppLogcat.logger.d(TAG, "推送错误消息")
                val jsonStr = String(msg.data)
                val bean = GsonUtils.fromJson(jsonStr, SocketErrorBean::class.java)
                EventBus.publishEvent(ErrorSocketEvent(bean))
            }
            //强制下线
            3006 -> {
                // No event is published for this type; logout handling is passed to the
                // application along with the server's tip text.
                val jsonStr = String(msg.data)
                val bean = GsonUtils.fromJson(jsonStr, SocketCompelLogout::class.java)
                AppLogcat.logger.d(TAG, "推送强制下线消息:${bean.tip}")

                //强制退出登录
                BaseApp.application.onUserLogout(bean.tip)
            }

            else -> {

                // Unknown types are logged with their code and raw payload and are otherwise
                // ignored.
                AppLogcat.logger.d(
                    TAG,
                    "收到数据包 未知类型,code:" + msg.messageType + "  data:" + String(msg.data)
                )

            }
        }

    }

    /**
     * Checks thresholds from the highest down, and each bound is exclusive. So 100 gives level 1,
     * 101 gives level 2, and anything above 10000 is level 10. Zero and negative values give level
     * 1.
     */
    private fun getLevel(experience: Int): Int {

        if (experience > 10000) {
            return 10
        } else if (experience > 8000) {
            return 9
        } else if (experience > 5000) {
            return 8
        } else if (experience > 3200) {
            return 7
        } else if (experience > 2400) {
            return 6
        } else if (experience > 1200) {
            return 5
        } else if (experience > 600) {
            return 4
        } else if (experience > 300) {
            return 3
        } else if (experience > 100) {
            return 2
        } else {
            return 1
        }
    }
}
