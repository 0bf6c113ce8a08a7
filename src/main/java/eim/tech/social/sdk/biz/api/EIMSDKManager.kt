/*
 * Acts as the entry point of a chat SDK: a host app calls init once on the main process, then
 * login with an openId and token, and later reads unread counts or opens chat screens. init copies
 * the caller's config into one shared SdkConfig, sets up storage, emoji, sound and image keys, and
 * picks the login host either from the argument or from saved preferences. login posts the
 * credentials to the login host. On success it marks the account usable, opens the message socket,
 * posts a login event and refreshes user and contact data; on failure it runs the logout path. The
 * availability flag and the Constant.Config hosts are the state these calls share.
 */
package eim.tech.social.sdk.biz.api

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import eim.tech.social.sdk.biz.CommonPreferences
import eim.tech.social.sdk.biz.Constant
import com.common.utils.isMainProcess
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.sp.UserManager
import eim.tech.social.sdk.biz.ui.ChatActivity
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.event.LoginAccountEvent
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.SoundPoolManager
import eim.tech.social.sdk.biz.ui.message.socket.MessageSocketService
import eim.tech.social.sdk.biz.ui.message.ui.PrivateChatActivity
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power
import com.ui.widget.emoji.EmojiManager
import com.ui.widget.emoji.ios.IosEmojiProvider
import eim.tech.social.sdk.lib.network.HttpException
import eim.tech.social.sdk.lib.tools.AESHelper
import yourpet.client.android.tools.MD5

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object EIMSDKManager {

    /**
     * In this object it is set true only by a successful login and false by login failure or
     * logout. It is not persisted, so after init it is false even if AccountManager still holds a
     * saved account.
     */
    internal var mHasAvailableLoginAccount = false

    /**
     * One instance for the process; init copies fields into it rather than replacing it, so a
     * reference taken from getSdkConfig stays valid.
     */
    private val sdkConfig: SdkConfig = SdkConfig()

    fun getSdkConfig(): SdkConfig {
        return sdkConfig
    }

    /**
     * Throws RuntimeException before any state changes if appId or appSecret is empty or the call
     * is off the main process.
     */
    fun init(application: Application, sdkConfig: SdkConfig) {
        if (TextUtils.isEmpty(sdkConfig.appId)) {
            throw RuntimeException("AppId must not be empty...")
        }
        if (TextUtils.isEmpty(sdkConfig.appSecret)) {
            throw RuntimeException("AppSecret must not be empty...")
        }
        if (!isMainProcess(application)) {
            throw RuntimeException("must be call init on main process...")
        }
        val initSdkConfig = getSdkConfig()
        initSdkConfig.appId = sdkConfig.appId
        initSdkConfig.appSecret = sdkConfig.appSecret
        initSdkConfig.baseUrl = sdkConfig.baseUrl
        initSdkConfig.sdkCallback = sdkConfig.sdkCallback
        initSdkConfig.isDebug = sdkConfig.isDebug
        initSdkConfig.isShowAddFriend = sdkConfig.isShowAddFriend
        // After the copies, so the image secret is made from the given appSecret.
        initInMainProgress(application)
        // A non-empty baseUrl wins and is saved for later launches; an empty one falls back to the
        // value saved by an earlier init, login or updateBaseUrl.
        if (!TextUtils.isEmpty(sdkConfig.baseUrl)) {
            Constant.Config.LOGIN_HOST = sdkConfig.baseUrl
            CommonPreferences().putBaseUrl(sdkConfig.baseUrl)
        } else {
            Constant.Config.LOGIN_HOST = CommonPreferences().getBaseUrl()
        }
        // The biz host of the last login serves until the next login answers.
        if (AccountManager.hasLoginAccount()) Constant.Config.BIZ_HOST = AccountManager.getLoginAccount(AccountInfo::class.java).getBizHost()
    }

    fun login(openId: String, token: String) {
        login("", openId, token)
    }

    /**
     * An empty baseUrl keeps the current LOGIN_HOST; a non-empty one updates the config, the host
     * and the saved preference before the request, so the post goes to it. The outcome is reported
     * only through sdkCallback.
     */
    fun login(baseUrl: String, openId: String, token: String) {
        if (!TextUtils.isEmpty(baseUrl)) {
            sdkConfig.baseUrl = baseUrl
            Constant.Config.LOGIN_HOST = baseUrl
            CommonPreferences().putBaseUrl(baseUrl)
        }
        loginAuth(openId, token, {
            Log.d("EIMSDK", "SDK登录成功")
            mHasAvailableLoginAccount = true
            //连接secket
            MessageSocketService.newMessageSocketService()
            //发送登录成功广播
            onLoginAccount()
            //更新用户信息
            updateUserInfo()
            //更新好友列表
            updateContacts()
            // The host callback runs last and its exceptions are caught, so a throw there does not
            // escape the network success callback.
            try {
                sdkConfig.sdkCallback?.onUserLoginSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, {
            if (it is HttpException) {
                Log.d("EIMSDK", "SDK登录失败->${it.code}   ${it.localizedMessage}")
            } else {
                Log.d("EIMSDK", "SDK登录失败->${it.localizedMessage}")
            }
            // onLogoutAccount disconnects the socket and calls removeLoginAccountUUid; a new
            // socket service is still created afterwards.
            mHasAvailableLoginAccount = false
            //发送退出登录广播
            onLogoutAccount("SDK登录失败")
            MessageSocketService.newMessageSocketService()
            try {
                sdkConfig.sdkCallback?.onUserLoginFail()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })
    }

    /**
     * Leaves sdkConfig and the saved base URL untouched, so a later login can reuse them.
     */
    fun logout() {
        mHasAvailableLoginAccount = false
        //发送退出登录广播
        onLogoutAccount("退出当前账号")
    }

    /**
     * The check is AccountManager's saved account, not the login flag, so a saved account from an
     * earlier session still counts. With no saved account, error gets an EIMException at once and
     * complete is never called.
     */
    fun getUnreadCount(complete: ((Int) -> Unit)? = null, error: ((Throwable) -> Unit)? = null) {
        if (AccountManager.hasLoginAccount()) {
            val account = AccountManager.getLoginAccount(AccountInfo::class.java)
            ChatManager.getAllUnreadPvtMessageCount(account.getUserId(), complete, error)
        } else {
            error?.invoke(EIMException("has not login account"))
        }
    }

    /**
     * Unlike login, this leaves sdkConfig.baseUrl unchanged.
     */
    fun updateBaseUrl(baseUrl: String) {
        Constant.Config.LOGIN_HOST = baseUrl
        CommonPreferences().putBaseUrl(baseUrl)
    }

    fun clearCache() {
    }

    fun syncUserInfo() {
        //更新用户信息
        updateUserInfo()
    }

    fun syncContactList() {
        //更新好友列表
        updateContacts()
    }

    fun startChatActivity(activity: Activity) {
        activity.startActivity(Intent(activity, ChatActivity::class.java))
    }

    /**
     * Shows a loading dialog and looks up the contact by openId on the server. On success it opens
     * PrivateChatActivity with the contact's uid as targetUid; on failure it shows the error text
     * as a toast. Both paths dismiss the dialog first.
     */
    fun startPvtChatActivity(activity: Activity, openId: String) {
        val dialog = Power.ui().showLoading(activity)
        ContactsManager.getContactFromServer(openId, {
            dialog?.dismiss()
            activity.startActivity(
                Intent(
                    activity,
                    PrivateChatActivity::class.java
                ).putExtra("targetUid", it.uid)
            )
        }, {
            dialog?.dismiss()
            Power.ui().showToast(it.localizedMessage)
        })
    }

    fun hasAvailableLoginAccount(): Boolean {
        return mHasAvailableLoginAccount
    }

    /**
     * Sent as the client-info argument of every post in this object. sessionId is added only when
     * an account is saved, so with none the result is {"plat":"1","version":100}.
     */
    fun getClientInfoJsonStr(): String {
        val clientInfo = JSONObject()
        clientInfo.put("plat", "1")
        clientInfo.put("version", 100)
        if (AccountManager.hasLoginAccount()) {
            clientInfo.put(
                "sessionId",
                AccountManager.getLoginAccount(AccountInfo::class.java).getSessionId()
            )
        }
        return clientInfo.toString()
    }

    /**
     * Runs only after init's checks pass. The image secret passed to AESHelper is the MD5 of
     * appSecret with AESHelper.FILE_HEAD, so a different appSecret gives a different image key.
     */
    private fun initInMainProgress(application: Application) {
        //初始化上下文
        BaseApplication().onCreate(application)
        //power初始化
        Power.init(application)
        //初始化数据库
        DBManager.initialize(application)
        //加载emoji包
        EmojiManager.install(IosEmojiProvider())
        //初始化音频池
        SoundPoolManager.init()
        //加载图片key
        val initSdkConfig = getSdkConfig()
        AESHelper.initImageSecret(MD5.md5(initSdkConfig.appSecret), AESHelper.FILE_HEAD)
        AESHelper.initImageSecret(
            MD5.md5(initSdkConfig.appSecret),
            AESHelper.FILE_HEAD
        )
    }

    /**
     * Callers fill one of these and pass it to init, which copies each field. Defaults are empty
     * strings, no callback, debug off and add-friend shown.
     */
    class SdkConfig {
        var appId: String = ""
        var appSecret: String = ""
        var baseUrl: String = ""
        var sdkCallback: EIMSDKCallback? = null
        var isDebug: Boolean = false
        var isShowAddFriend: Boolean = true
    }

    /**
     * Posts openId and token as JSON to /login/login on LOGIN_HOST. On success the response is
     * saved through saveAccountInfoByLogin before getLoginAccount is read, so putToken applies to
     * the account this login stored. complete runs only after both steps.
     */
    private fun loginAuth(openId: String, token: String, complete: () -> Unit, error: (Throwable) -> Unit) {
        val params = JSONObject()
        params.put("openId", openId)
        params.put("token", token)
        Power.network().post(
            Constant.Config.LOGIN_HOST,
            "/login/login",
            getClientInfoJsonStr(),
            params.toString(),
            {
                UserManager.saveAccountInfoByLogin(openId, it)
                // Kept for the re-login that a socket code 100 asks for.
                AccountManager.getLoginAccount(AccountInfo::class.java).putToken(token)
                complete.invoke()
            },
            {
                it.printStackTrace()
                error.invoke(it)
            })
    }

    /**
     * Posts to BIZ_HOST with an empty body; no error callback is given, so nothing here reacts to
     * a failed request.
     */
    private fun updateUserInfo() {
        if (AccountManager.hasLoginAccount()) {
            Power.network().post(
                Constant.Config.BIZ_HOST,
                "/user/getInfo",
                getClientInfoJsonStr(),
                "",
                {
                    UserManager.saveAccountInfoByGetUserInfo(it)
                }
            )
        }
    }

    /**
     * ChatManager.updateAllChaterInfo runs for the same user id only from the sync's complete
     * callback, after the contact list has been stored.
     */
    private fun updateContacts() {
        if (AccountManager.hasLoginAccount()) {
            val account = AccountManager.getLoginAccount(AccountInfo::class.java)
            ContactsManager.syncContactList(account.getUserId(),
                complete = {
                    ChatManager.updateAllChaterInfo(account.getUserId())
                }
            )
        }
    }


    private fun updateContactApplys() {
    }

    /**
     * Posts a LoginAccountEvent on the default EventBus for any subscribers.
     */
    internal fun onLoginAccount() {
        EventBus.getDefault().post(LoginAccountEvent())
    }

    /**
     * The logout package is sent before disconnecting, while the socket is still up. An empty msg
     * is replaced by a default disconnect reason. removeLoginAccountUUid runs last, and only if an
     * account is saved.
     */
    internal fun onLogoutAccount(msg: String) {
        SendMessageManager.sendLogoutMessagePackage()

        MessageSocketService.disConnect(
            if (TextUtils.isEmpty(msg)) {
                "onUserLogout，主动断开连接--->"
            } else {
                msg
            }
        )
        if (AccountManager.hasLoginAccount()) {
            AccountManager.removeLoginAccountUUid()
        }
    }

    /**
     * Implemented by the host app and set on SdkConfig.sdkCallback. In this object only the two
     * login callbacks are invoked, each wrapped in try/catch.
     */
    interface EIMSDKCallback {
        fun onUnreadCountChange(count: Int)

        fun onException(code: Int)

        fun onUserLoginSuccess()

        fun onUserLoginFail()
    }

}
