/*
 * Initializes the application process and keeps the chat SDK login in step with the app's own
 * account. onCreate does most setup only in the main process, and push registration runs in the
 * main or ":channel" process. Chat login goes from checkEimSdkStatus or onUserLogin, through a
 * cached token or getEimSdkToken, to getEimSdkTokenSuccess, which calls EIMSDKManager.login. SDK
 * failure callbacks loop back into getEimSdkToken, bounded by the shared limitRequest counter.
 * Event-bus subscriptions turn socket events into system notifications and dialogs, and
 * getPackageChannel reads the packaging channel once and caches it.
 */
package com.obdavex.zhibo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator as BusinessReqCreator
import com.business.service.UpdateUserInfoService
import com.common.Constants
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.bean.InitSdkUserBean
import com.common.bean.UserInfoBean
import com.common.event.LogoutEvent
import com.common.event.UserInfoChangeEvent
import com.common.ExtendClass
import com.common.http.BaseHttpUtils
import com.common.message.bean.SocketIntegralChangeBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.connect.MessageSocketService
import com.common.message.manage.NoticeMsgSocketEvent
import com.common.message.manage.RefreshImUnreadCountEvent
import com.common.message.manage.ScheduleSocketEvent
import com.common.sp.CommonPref
import com.common.utils.isMainProcess
import com.common.utils.isTargetProcess
import com.allenex.dlna.DLNALibrary
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.obdavex.zhibo.push.PushManager
import com.obdavex.zhibo.push.PushService
import com.obdavex.zhibo.ui.main.MainActivity
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig
import com.bridalio.dlna.DlnaTvUtil
import com.meituan.android.walle.WalleChannelReader
import com.tools.BaseApp
import com.tools.ChannelInfoBean
import com.tools.download.DownloadEventHandler
import com.tools.event.EventBus
import com.tools.http.HttpClientCreator
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage
import com.ui.widget.emoji.EmojiManager
import com.ui.widget.emoji.ios.IosEmojiProvider
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import eim.tech.social.sdk.biz.api.EIMSDKManager
import com.tools.tools.ThreadUtils
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.IOException
import yourpet.client.android.tools.MD5

/**
 * Application subclass that supplies BaseApp's login, logout and channel hooks besides doing
 * startup initialization.
 */
class App : BaseApp() {
    /**
     * Filled by the first getPackageChannel call with either the parsed bean or a default one, so
     * the channel is read at most once per process.
     */
    private var mPackageChannelInfo: ChannelInfoBean? = null
    /**
     * Caps getEimSdkToken at 5 requests per app login. Login failures and error
     * codes 600/10000 call it again, so without this cap a failing server would cause endless
     * retries. onUserLogin resets it.
     */
    private var limitRequest = 5 //限制重复获取Eimsdk-token的次数
    /**
     * Processes other than the main one skip every step except initPushService at the end.
     * initErrorCatcher runs first so that RxJava errors raised by the later init steps are logged.
     */
    override fun onCreate() {
        super.onCreate()
        if (isMainProcess(this)) {
            initErrorCatcher()
            initARouter()
            initRealm()
            initFresco()
            initEmoji()
            initLeakCanary()
            initUtils()
            registerEvents()
            initMessage()
            initUmeng()
            initKs()
            initUrls()
            DLNALibrary.getInstance().init(this)
            DownloadEventHandler.initEvent()
            //初始化eimsdk
            val config = EIMSDKManager.SdkConfig()
            config.appId = "YOUR_EIM_APP_ID"
            config.appSecret = "YOUR_EIM_SECRET_"
            config.isShowAddFriend = false
            // 是否打印日志
            config.isDebug = false
            // These callbacks come from the chat SDK and may trigger new token requests, so they
            // share limitRequest with onUserLogin and checkEimSdkStatus.
            config.sdkCallback = (object : EIMSDKManager.EIMSDKCallback {
                override fun onUserLoginSuccess() {
                    AppLogcat.logger.d("============== onUserLoginSuccess ===============")
                }

                // Requests a fresh token instead of retrying with the stored one; on success
                // getEimSdkToken stores the new token on the account and logs in again.
                override fun onUserLoginFail() {
                    AppLogcat.logger.d("============== 聊天服务器登录失败 ===============")
                    getEimSdkToken()
                }

                override fun onException(errorCode: Int) {
                    // Codes 10002 and 10003 only log, because a new token would not help. Codes
                    // not listed here are ignored.
                    when (errorCode) {
                        600, 10000 ->
                            getEimSdkToken()
                        10002 ->
                            AppLogcat.logger.d("============== 1002 聊天服务器登录失败 baseUrl不可用 ===============")
                        10003 -> AppLogcat.logger.d("============== 1003 聊天服务器登录失败 openId无效===============")
                    }
                }

                // The fixed id 0x100 is used both to post and to cancel, so there is at most one
                // unread notification and it is replaced as the count changes. For example, a
                // count of 3 shows "收到3条未读消息", and a count of 0 removes it. The event is published
                // in both cases so listeners also see the count return to zero.
                override fun onUnreadCountChange(unreadSize: Int) {
                    if (unreadSize > 0) {
                        showNotification(this@App, 0x100, "新消息提示", "收到" + unreadSize + "条未读消息")
                    } else {
                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(0x100)
                    }
                    EventBus.publishEvent(RefreshImUnreadCountEvent(unreadSize))
                }
            })
            // Must come before checkEimSdkStatus, which queries and logs in to the SDK configured
            // here.
            EIMSDKManager.init(this, config)
            checkEimSdkStatus() //检测eimsdk状态
            ViewDoubleHelper.init(this, 1000)
        }
        // Called in every process; initPushService does its own process filtering.
        initPushService()
    }

    /**
     * Fetches the server URL set and stores it in CommonPref for later requests. login, biz and
     * sdkApi get a trailing slash if missing, for example "api/v1" becomes "api/v1/", while config
     * and download are stored exactly as returned. On a null bean, null urls or an error nothing
     * is written, so previously stored values stay in use.
     */
    private fun initUrls() {
        BaseHttpUtils.getResultForActivity(
            UserInfoBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getUrls(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT =
                    BusinessReqCreator.getUrls()
            }),
            null,
            { bean: UserInfoBean? ->
                if (bean != null) {
                    val urls = bean.urls
                    if (urls != null) {
                        val mPref =
                            SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
                        val login = if (urls.login.endsWith("/")) urls.login else urls.login + "/"
                        val biz = if (urls.biz.endsWith("/")) urls.biz else urls.biz + "/"
                        val sdkApi = if (urls.sdkApiUrl.endsWith("/")) urls.sdkApiUrl else urls.sdkApiUrl + "/"
                        val msg = "$biz\n$login\n${urls.config}\n$sdkApi\n${urls.download}"
                        mPref.putLoginUrl(login)
                        mPref.putConfigUrl(urls.config)
                        mPref.putSdkApiUrl(sdkApi)
                        mPref.putBizUrl(biz)
                        mPref.putDownloadUrl(urls.download)
                        AppLogcat.logger.d("=======>$msg")
                        // The session from the same response is put on the logged-in account.
                        AccountManager.getLoginAccount(AccountInfo::class.java).putSession(urls.session)
                    }
                }
            },
            { model: Throwable ->
                AppLogcat.logger.d("=======>" + model.message)
            }
        )
    }

    //检测EIMSDK是否登录
    private fun checkEimSdkStatus() {
        // Acts only when an app account exists but the chat SDK has none, for example on a cold
        // start after a previous login.
        if (AccountManager.hasLoginAccount() && !EIMSDKManager.hasAvailableLoginAccount()) {
            val loginAccount = AccountManager.getLoginAccount(
                AccountInfo::class.java
            )
            // A cached token is tried first; if the server rejects it, the SDK failure callbacks
            // fall through to getEimSdkToken.
            if (!TextUtils.isEmpty(loginAccount.getEimSdkToken())) {
                getEimSdkTokenSuccess(loginAccount)
            } else {
                getEimSdkToken()
            }
        }
    }

    //获取token成功后登录聊天服务器
    private fun getEimSdkTokenSuccess(loginAccount: AccountInfo) {
        // Falls back to Constants.sdkApiUrl while initUrls has not yet stored a value, since that
        // request is asynchronous and may finish after this login.
        val sdkUrl = SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getSdkApiUrl()
        // The chat user id is the MD5 of the decimal user id string; for example, userId 42 hashes
        // the string "42".
        EIMSDKManager.login(
            if (TextUtils.isEmpty(sdkUrl)) Constants.sdkApiUrl else sdkUrl,
            MD5.md5(loginAccount.getUserId().toString()),
            loginAccount.getEimSdkToken()
        )
    }

    /**
     * Posts a notification that cancels itself when tapped and opens MainActivity.
     */
    private fun showNotification(
        context: Context, notificationId: Int, title: String,
        content: String
    ) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mNotifyBuilder = getNotificationConfig(context)
        mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setAutoCancel(true)

        //设置通知点击事件
        mNotifyBuilder.setContentIntent(getNotificationPending(context))
        //设置通知消息栏的，通知标题、内容
        mNotifyBuilder.setContentTitle(title).setContentText(content)
        // The channel id is the package name, the same id getNotificationConfig passes to the
        // builder, so on API 26+ the notification lands in this channel. Creating a channel that
        // already exists does not change its importance, so repeated calls are harmless.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            val channel =
                NotificationChannel(context.packageName, context.packageName, NotificationManager.IMPORTANCE_LOW)
            mNotificationManager.createNotificationChannel(channel)
        }
        mNotificationManager.notify(notificationId, mNotifyBuilder.build())
    }

    private fun getNotificationConfig(context: Context): NotificationCompat.Builder {
        val notificationBuilder = NotificationCompat.Builder(context, context.packageName)
        // On API 26+ the channel's settings govern sound and vibration, so these defaults mainly
        // apply on older versions.
        notificationBuilder.setDefaults(
            NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS
        )
        return notificationBuilder
    }

    private fun getNotificationPending(context: Context): PendingIntent {
        val notificationIntent = Intent(context, MainActivity::class.java)
        // A fixed request code of 0 with FLAG_CANCEL_CURRENT means each new notification cancels
        // the previous PendingIntent and replaces it.
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    override fun onTerminate() {
        super.onTerminate()
        DlnaTvUtil.destroy()
    }

    /**
     * 初始化IM消息接收服务器
     */
    private fun initMessage() {
        FYWebSocketClient.initHandlerThread()
        MessageSocketService.checkLastActive()
    }

    private fun initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "normal", UMConfigure.DEVICE_TYPE_PHONE, null);
        //开启日志加密
        UMConfigure.setEncryptEnabled(true)
        //关闭日志
        UMConfigure.setLogEnabled(false)

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        //设置页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        MobclickAgent.setCatchUncaughtExceptions(true)
    }

    private fun initKs() {
        TurboAgent.init(
            TurboConfig.TurboConfigBuilder.create(this)
                .setAppId("YOUR_KS_APP_ID")
                .setAppName("yuyan1011")
                .setAppChannel("android")
                .setEnableDebug(false)
                .build()
        )

        // onAppActive is deferred 3000 ms on the UI thread so that it runs after TurboAgent.init
        // has returned.
        ThreadUtils.runOnUIThread(3000) { TurboAgent.onAppActive() }
    }

    private fun initErrorCatcher() {
        // With a global handler set, errors RxJava cannot deliver are logged instead of being
        // rethrown, which by default would crash the process.
        RxJavaPlugins.setErrorHandler { e: Throwable? -> AppLogcat.logger.e(e) }
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    private fun initRealm() {
        Realm.init(this)
    }

    private fun initFresco() {
        val config = OkHttpImagePipelineConfigFactory.newBuilder(
            this,
            HttpClientCreator.getImageLoaderRetrofitClient()
        ).setDownsampleEnabled(true).build()
        Fresco.initialize(this, config)
    }

    private fun initLeakCanary() {
    }

    private fun initEmoji() {
        EmojiManager.install(IosEmojiProvider())
    }

    private fun initUtils() {
        Utils.init(this)
    }

    /**
     * 初始化推送服务
     */
    private fun initPushService() {
        // Notification channels exist only from Android 8.0, so initChannel is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //判断android版本8.0以上
            PushManager.initChannel()
        }
        // Push registration happens in the main process and in the ":channel" process, matching
        // the two binding branches in onUserLogin.
        if (isMainProcess(this) || isTargetProcess(this, applicationContext.packageName + ":channel")) {
            PushService.registerPushService(this)
        }
    }

    /**
     * Logs out of the chat SDK, clears the stored account uuid and notifies subscribers. The toast
     * is posted to the UI thread so this method can be called from any thread, and it is skipped
     * when tipMsg is empty.
     */
    override fun onUserLogout(tipMsg: String) {
        super.onUserLogout(tipMsg)
        EIMSDKManager.logout()
        AccountManager.removeLoginAccountUUid()
        EventBus.publishEvent(LogoutEvent(tipMsg))
        if (!TextUtils.isEmpty(tipMsg)) {
            ThreadUtils.runOnUIThread {
                Toast.makeText(
                    this@App,
                    tipMsg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Does nothing when IS_TEST_SERVER is true. In the main process it resets the retry budget and
     * always requests a new token, unlike checkEimSdkStatus, which first tries the cached one. The
     * ":channel" process only binds the push account.
     */
    public override fun onUserLogin(userId: Long) {
        super.onUserLogin(userId)
        if (!IS_TEST_SERVER) {
            if (isMainProcess(this)) {
                if (AccountManager.hasLoginAccount() && !EIMSDKManager.hasAvailableLoginAccount()) {
                    //=======注册绑定推送账号==============
                    limitRequest = 5
                    getEimSdkToken()
                    PushService.bindAccountWithPushService(userId.toString())
                }
            }
            if (isTargetProcess(this, applicationContext.packageName + ":channel")) {
                if (AccountManager.hasLoginAccount()) {
                    PushService.bindAccountWithPushService(userId.toString())
                }
            }
        }
    }

    /**
     * The counter is checked and then decremented before the request is sent, so it counts
     * attempts rather than failures. Starting from 5, five calls send requests and the sixth
     * returns at once. On success the token is stored and login follows. A null model does
     * nothing, and a request error only shows a toast without retrying.
     */
    private fun getEimSdkToken() {
        if (limitRequest <= 0) {
            return
        }
        limitRequest--
        BaseHttpUtils.getResultForActivity(InitSdkUserBean::class.java, BaseHttpUtils
            .getBizMethod(LoginProtocol::class.java).initSdkUser( object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT =
                    ReqCreator.initSdkUser()
            }), null, { model: InitSdkUserBean? ->
                if (model != null) {
                    val loginAccount = AccountManager.getLoginAccount(AccountInfo::class.java)
                    loginAccount.putEimSdkToken(model.token)
                    getEimSdkTokenSuccess(loginAccount)
                }
            }, { _: Throwable ->
                ThreadUtils.runOnUIThread {
                    ExtendClass.toast(
                        this@App,
                        "聊天服务器登录失败!"
                    )
                }
            })
    }


    /**
     * Three subscriptions that stay active for the life of the process and turn socket events into
     * user-visible output on the main thread.
     */
    private fun registerEvents() {
        EventBus.getFlowable(NoticeMsgSocketEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                for (bean in event.notices) {
                    // A notice with no redirectUrl opens the message-management page. The sender's
                    // nickname is used as the title and the notice content as the text.
                    if (TextUtils.isEmpty(bean.redirectUrl)) {
                        PushManager.showNotification(
                            application, bean.content, bean.sendUser.nickName,
                            "fishlive://page/MsgManage"
                        )
                    } else {
                        PushManager.showNotification(
                            application, bean.content, bean.sendUser.nickName,
                            bean.redirectUrl
                        )
                    }
                }
            }
        EventBus.getFlowable(ScheduleSocketEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (!TextUtils.isEmpty(event.scheduleBean.redirectUrl)) {
                    PushManager.showNotification(
                        application,
                        event.scheduleBean.content,
                        this@App.getString(R.string.app_name),
                        event.scheduleBean.redirectUrl
                    )
                } else {
                    PushManager.showNotification(
                        application,
                        event.scheduleBean.content,
                        this@App.getString(R.string.app_name),
                        ""
                    )
                }
            }
        // Without subscribeOn, the upstream runs on the publisher's thread, and only the dialogs
        // are moved to the main thread.
        EventBus.getFlowable(UserInfoChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val content = event.content
                // Only integral-change contents are handled; other UserInfoChangeEvent contents
                // are ignored here.
                if (content is SocketIntegralChangeBean) {
                    FYDialogHelper.showIntegralChange(this@App, (content as SocketIntegralChangeBean?)!!.content, (content as SocketIntegralChangeBean?)!!.grow, (content as SocketIntegralChangeBean?)!!.score)
                    //等级提升，通知刷新用户信息
                    if ((content as SocketIntegralChangeBean?)!!.newLevel != -1) {
                        FYDialogHelper.showLevelUp(this@App, (content as SocketIntegralChangeBean?)!!.newLevel)
                        UpdateUserInfoService.updateLoginUserInfo()
                    }
                }
            }
    }


    /**
     * Expects the channel string as "name,code,patchFlag". For example, "store,12,1" gives
     * channelCode 12 with isInstallPatch true, and "store,12,0" gives false. The patch flag is
     * also true when the third field is empty but more fields follow, as in "store,12,,x".
     */
    override fun getPackageChannel(): ChannelInfoBean {
        if (mPackageChannelInfo != null)
            return mPackageChannelInfo!!

        try {
            //获取渠道信息
            val channelInfo = WalleChannelReader.getChannel(this)
            if (!TextUtils.isEmpty(channelInfo)) {
                // dropLastWhile removes trailing empty fields, so "store,12," has only two parts
                // and falls to the default path.
                val split = channelInfo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (split.size >= 3) {
                    val bean = ChannelInfoBean()
                    bean.channelName = split[0]
                    bean.channelCode = split[1].toInt()
                    bean.isInstallPatch = TextUtils.isEmpty(split[2]) || split[2] == "1"
                    AppLogcat.logger.d("读取到渠道信息--->${GsonUtils.getGson().toJson(bean)}")
                    mPackageChannelInfo = bean
                    return bean
                }
            }
            // An empty or short channel string throws on purpose so that it shares the
            // default-channel branch with real read errors.
            throw IOException()
        } catch (e: IOException) {
            e.printStackTrace()
            AppLogcat.logger.e("读取渠道信息失败")
            //读取失败，使用默认渠道
            val bean = ChannelInfoBean()
            AppLogcat.logger.d("使用默认渠道信息--->${GsonUtils.getGson().toJson(bean)}")
            // The default bean is cached as well, so a failed read is not retried within the same
            // process.
            mPackageChannelInfo = bean
            return bean
        }
    }
}
