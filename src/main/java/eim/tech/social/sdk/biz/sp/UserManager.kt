/*
 * Turns JSON responses from login and user-info calls into stored AccountInfo values for the
 * logged-in account. Login parsing also sets shared state: the business host in Constant.Config
 * and the server clock offset in ReceiveMessageManager. Both methods catch any exception and only
 * print it, so values written before a failure stay stored.
 */
package eim.tech.social.sdk.biz.sp

import android.util.Log
import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import java.util.UUID
import org.json.JSONObject

object UserManager {

    fun saveAccountInfoByLogin(openId: String, result: String) {
        try {
            val jsonObject = JSONObject(result)
            val userInfo = jsonObject.optJSONObject("userInfo");
            // Without a userInfo object nothing is stored, not even the session id or the server
            // time read further down.
            userInfo?.let {
                val uid = it.optLong("uid", 0)
                val nickName = it.optString("nickName")
                val icon = it.optString("icon")
                val privacy = it.optInt("privacy")

                // 账号 UUID 由 uid 生成
                AccountManager.saveLoginAccountUUid(UUID.nameUUIDFromBytes("$uid".toByteArray()))

                val info: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
                info.putUserId(uid)
                info.putOpenId(openId)
                info.putNickName(nickName)
                info.putAvatar(icon)
                info.putPrivacy(privacy)

                val urlInfo = jsonObject.optJSONObject("urlInfo");
                urlInfo?.let {
                    val bizUrl = it.optString("bizUrl")
                    info.putBizHost(bizUrl)
                    Constant.Config.BIZ_HOST = bizUrl
                    val sessionUrl = it.optString("sessionUrl")
                    Log.d("demo", "sessionUrl--->$sessionUrl")
                    if (sessionUrl.startsWith("ws")) {
                        info.putIsWebSocket(true)
                        info.putWebSocketAddress(sessionUrl)
                    } else {
                        info.putIsWebSocket(false)
                        val split = sessionUrl.split(":")
                        info.putSocketAddress(split[0])
                        info.putSocketPort(split[1].toInt())
                    }
                }
                val sessionId = jsonObject.optString("sessionId")
                val systemTime = jsonObject.optLong("systemTime", 0)
                if (systemTime > 0) {
                    // Positive when the server clock is ahead: systemTime 1_000_500 against a
                    // local 1_000_000 stores 500 ms.
                    ReceiveMessageManager.serverDifferenceTime = systemTime - System.currentTimeMillis()
                }
                info.putSessionId(sessionId);

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads top-level fields rather than a userInfo object; any that are missing overwrite the
     * stored values with an empty string or 0.
     */
    fun saveAccountInfoByGetUserInfo(result: String) {
        try {
            val jsonObject = JSONObject(result)
            val identify = jsonObject.optString("identify")
            val nickName = jsonObject.optString("nickName")
            val icon = jsonObject.optString("icon")
            val privacy = jsonObject.optInt("privacy")
            val info: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            info.putIdentify(identify);
            info.putNickName(nickName)
            info.putAvatar(icon)
            info.putPrivacy(privacy)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
