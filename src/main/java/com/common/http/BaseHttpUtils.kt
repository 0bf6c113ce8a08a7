/*
 * Builds the network layer's service proxies and runs their reactive request pipelines. Each
 * get...Method call picks a base host, either a URL stored in CommonPref or a Constants default,
 * and hands it to HttpProtocolCreator with the service interface class. The getResult... and
 * getJsonPResult... methods take the resulting Observable and subscribe it on a new thread,
 * optionally tied to an Activity or Fragment DESTROY event. Responses whose code is not 200 become
 * HttpException, which ArouterServiceManager.systemService may accept to trigger a resubscribe,
 * and results reach callbacks on the main thread. Session id and login time fall back to values
 * cached in this object while no account is logged in.
 */
package com.common.http

import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.common.Constants
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.ArouterServiceManager
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.protobuf.ByteString
import com.tools.BaseApp
import com.tools.http.HttpException
import com.tools.http.HttpProtocolCreator
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage
import com.tools.tools.VersionUtils
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object BaseHttpUtils :
    HttpInterface {

    /**
     * Created on first use with the default GsonBuilder configuration; only the two getResult...
     * methods use it, to turn a UTF-8 result payload into the caller's class.
     */
    private val gson: Gson by lazy {
        GsonBuilder().create()
    }

    /**
     * Zero means "not generated yet". Once set, getSessionId reuses it for the life of the process
     * while nobody is logged in. A computed value of 0 would leave it unset, so the next call
     * generates a new one.
     */
    private var tmpSessionId: Int = 0
    /**
     * Zero means "not set". The first call to getLatestLoginTime without a logged-in account fixes
     * it to that moment, and later calls return the same value.
     */
    private var tmpLoginTime: Long = 0L

    /**
     * Returns Constants.loginHost in both branches; the stored login URL is read but does not
     * change the result.
     */
    fun getLoginHost(): String{
        return if (!TextUtils.isEmpty(SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getLoginUrl())) {
            Constants.loginHost
        } else {
            Constants.loginHost
        }
    }

    /**
     * Like the other get...Method functions, this synchronizes on the BaseHttpUtils object, so
     * proxy creation is serialized. Login and JSONP proxies get a BackupHostInterceptor; biz and
     * upload proxies do not.
     */
    @Synchronized
    override fun <T : Any> getLoginMethod(clazz: Class<T>): T {
        if (!TextUtils.isEmpty(SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getLoginUrl())) {
            return HttpProtocolCreator.createProtoBufProtocol(
                Constants.loginHost,
                clazz, BackupHostInterceptor()
            )
        } else {
            return HttpProtocolCreator.createProtoBufProtocol(
                Constants.loginHost,
                clazz, BackupHostInterceptor()
            )
        }
    }

    @Synchronized
    override fun <T : Any> getBizMethod(clazz: Class<T>): T {
        val sp = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        // TextUtils.isEmpty treats null and "" alike, so a blank stored biz URL falls back to
        // Constants.bizHost. The stored value is read again for the call itself.
        if (!TextUtils.isEmpty(sp.getBizUrl())) {
            return HttpProtocolCreator.createProtoBufProtocol(
                sp.getBizUrl(),
                clazz
            )
        } else {
            return HttpProtocolCreator.createProtoBufProtocol(
                Constants.bizHost,
                clazz
            )
        }
    }

    @Synchronized
    override fun <T : Any> getJsonPMethod(clazz: Class<T>): T {
        val sp = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        if (!TextUtils.isEmpty(sp.getJsonUrl())) {
            // Builds a string-returning proxy; its raw responses are what
            // getJsonPResultForActivity and getJsonPResultForFragment unwrap.
            return HttpProtocolCreator.createStringProtocol(
                sp.getJsonUrl(),
                clazz, BackupHostInterceptor()
            )
        } else {
            return HttpProtocolCreator.createStringProtocol(
                Constants.jsonHost,
                clazz, BackupHostInterceptor()
            )
        }
    }

    @Synchronized
    override fun <T : Any> getFileUploadMethod(clazz: Class<T>): T {
        // Both branches yield Constants.fileUploadHost, so the stored upload URL does not affect
        // the host.
        var host = if (!TextUtils.isEmpty(SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getFileUploadUrl())) {
            Constants.fileUploadHost
        } else {
            Constants.fileUploadHost
        }
        // Cuts the host at the first "/upload": "a/upload/b" becomes "a". The index > 0 test
        // leaves a host unchanged if it lacks "/upload" (index -1) or starts with it (index 0).
        val index = host.indexOf("/upload")
        if (index > 0) {
            host = host.substring(0, index)
        }
        return HttpProtocolCreator.createFileUploadProtocol(host, clazz)
    }

    fun getSessionId(): String {
        // A logged-in account supplies its own id, with null mapped to "". Otherwise a temporary
        // id is built once and cached in tmpSessionId.
        val sessionId: String = if (AccountManager.hasLoginAccount()) {
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            accountInfo.getSessionId().orEmpty()
        } else {
            if (tmpSessionId == 0) {
                // The hash of the device id plus nanoTime is negated, so a hash of 12345 gives
                // "-12345". A hash of Int.MIN_VALUE overflows back to itself.
                tmpSessionId = ("android_"+ DeviceUtils.getUniqueDeviceId() +"_"+ System.nanoTime()).hashCode() * -1
            }
            tmpSessionId.toString()
        }
        return sessionId
    }

    fun getLatestLoginTime(): Long {
        // Same shape as getSessionId: the account's value when logged in, otherwise the cached
        // first-call timestamp.
        val time: Long = if (AccountManager.hasLoginAccount()) {
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            accountInfo.getLatestLoginTime()
        } else {
            if (tmpLoginTime == 0L) {
                tmpLoginTime = System.currentTimeMillis()
            }
            tmpLoginTime
        }
        return time
    }

    /**
     * Stamps every request header with seq 0, fixed plat and language codes, the app version, the
     * channel code and the current session id.
     */
    override fun getClientInfo(): FYPB.CLIENT_INFO {
        val sessionId = getSessionId()
        // 如果有，sessionId为永久的 ；如果没有，sessionId 是由设备号生成 临时的
        val clientInfo = FYPB.CLIENT_INFO.newBuilder()
            .setSeq(0)
            .setPlat(1)
            .setLanguage(2)
            .setAppVer(VersionUtils.getVersionName(BaseApp.versionName))
            .setPackageCode(BaseApp.application.getPackageChannel().channelCode)
            .setSessionId(sessionId)
            .build()

        return clientInfo
    }

    /**
     * Identical to getClientInfo except for an empty session id. It does not touch tmpSessionId.
     */
    override fun getClientInfoWithoutSessionId(): FYPB.CLIENT_INFO {
        val clientInfo = FYPB.CLIENT_INFO.newBuilder()
            .setSeq(0)
            .setPlat(1)
            .setLanguage(2)
            .setAppVer(VersionUtils.getVersionName(BaseApp.versionName))
            .setPackageCode(BaseApp.application.getPackageChannel().channelCode)
            .setSessionId("")
            .build()

        return clientInfo
    }

    /**
     * The entry point for protobuf calls made from an Activity. The response envelope is checked,
     * errors can be retried, and the raw result is parsed into clazz on the main thread.
     */
    override fun <E> getResultForActivity(
        clazz: Class<E>,
        observable: Observable<FYPB.FY_CLIENT>,
        lifecycleObser: Observable<ActivityEvent>?,
        onNext: (result: E?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // With a lifecycle stream, bindUntilEvent completes the request at DESTROY, so neither
        // callback fires afterwards. Without one, the request runs to the end regardless of the
        // screen.
        val ob = if (lifecycleObser == null) {
            observable.subscribeOn(Schedulers.newThread())
        } else {
            observable
                .compose(RxLifecycle.bindUntilEvent(lifecycleObser, ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
        }

        ob.map {
            val respCommonResult = it.commonResp.commonResult
            // Turning a non-200 errCode into HttpException is what lets retryWhen below tell
            // server errors from transport failures.
            if (respCommonResult.errCode != 200) {
                throw HttpException(respCommonResult.errCode, respCommonResult.errMsg)
            }
            it.commonResp.result
        }.retryWhen { t: Observable<Throwable> ->
            t.flatMap {
                if (it is HttpException) {
                    // If intercept returns true, emitting 0 resubscribes to the source observable.
                    // There is no retry limit: it repeats as long as intercept keeps accepting the
                    // code. A false return passes the HttpException to onError unchanged.
                    if (ArouterServiceManager.systemService.intercept(errorCode = it.errCode)) {
                        Observable.just(0)
                    } else {
                        Observable.error<Throwable>(it)
                    }
                } else {
                    // Any other failure, including a map step exception, reaches onError as a
                    // plain Exception whose message has the original message appended; the
                    // original type is lost.
                    Observable.error<Throwable>(Exception("网络错误:${it.message}"))
                }
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppLogcat.logger.d(it.toStringUtf8())
                // An empty ByteString yields onNext(null). Any other payload is decoded as UTF-8
                // and read by Gson as JSON of type clazz.
                if (it.size() == 0) {
                    onNext.invoke(null)
                } else {
                    onNext.invoke(gson.fromJson(it.toStringUtf8(), clazz))
                }
            }, {
                onError.invoke(it)
            })
    }

    /**
     * Same pipeline as getResultForActivity, bound to FragmentEvent.DESTROY. Its non-HttpException
     * error carries no original message.
     */
    override fun <E> getResultForFragment(
        clazz: Class<E>,
        observable: Observable<FYPB.FY_CLIENT>,
        lifecycleObser: Observable<FragmentEvent>?,
        onNext: (result: E?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val ob = if (lifecycleObser == null) {
            observable.subscribeOn(Schedulers.newThread())
        } else {
            observable
                .compose(RxLifecycle.bindUntilEvent(lifecycleObser, FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
        }

        ob.map {
            val respCommonResult = it.commonResp.commonResult
            if (respCommonResult.errCode != 200) {
                throw HttpException(respCommonResult.errCode, respCommonResult.errMsg)
            }
            it.commonResp.result
        }.retryWhen { t: Observable<Throwable> ->
            t.flatMap {
                if (it is HttpException) {
                    if (ArouterServiceManager.systemService.intercept(errorCode = it.errCode)) {
                        Observable.just(0)
                    } else {
                        Observable.error<Throwable>(it)
                    }
                } else {
                    Observable.error<Throwable>(Exception("网络错误"))
                }
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppLogcat.logger.d(it.toStringUtf8())
                if (it.size() == 0) {
                    onNext.invoke(null)
                } else {
                    onNext.invoke(gson.fromJson(it.toStringUtf8(), clazz))
                }
            }, {
                onError.invoke(it)
            })
    }

    override fun getJsonPResultForActivity(
        jsonPCallback: String,
        observable: Observable<String>,
        lifecycleObser: Observable<ActivityEvent>?,
        onNext: (result: String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val ob = if (lifecycleObser == null) {
            observable.subscribeOn(Schedulers.newThread())
        } else {
            observable
                .compose(RxLifecycle.bindUntilEvent(lifecycleObser, ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
        }

        ob.map {
            // Unwraps a JSONP body: "cb({...})" with callback "cb" becomes "{...})", and dropping
            // the last character leaves "{...}". replace removes every occurrence of "cb(", not
            // just the first. An empty remainder makes substring throw, which retryWhen reports as
            // a network error.
            val temp = it.replace(jsonPCallback+"(", "")
            val json = temp.substring(0, temp.length -1)
            val jo = JSONObject(json)
            // A missing "code" reads as 0 and so fails the check. A missing "data" yields "" to
            // onNext.
            if (jo.optInt("code") != 200) {
                throw HttpException(jo.optInt("code"), jo.optString("msg"))
            }
            jo.optString("data")
        }.retryWhen { t: Observable<Throwable> ->
            t.flatMap {
                if (it is HttpException) {
                    if (ArouterServiceManager.systemService.intercept(errorCode = it.errCode)) {
                        Observable.just(0)
                    } else {
                        Observable.error<Throwable>(it)
                    }
                } else {
                    Observable.error<Throwable>(Exception("网络错误:${it.message}"))
                }
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onNext.invoke(it)
            }, {
                onError.invoke(it)
            })
    }

    /**
     * Fragment counterpart of getJsonPResultForActivity. The lifecycle binding uses
     * FragmentEvent.DESTROY, and non-HttpException failures lose their message.
     */
    override fun getJsonPResultForFragment(
        jsonPCallback: String,
        observable: Observable<String>,
        lifecycleObser: Observable<FragmentEvent>?,
        onNext: (result: String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val ob = if (lifecycleObser == null) {
            observable.subscribeOn(Schedulers.newThread())
        } else {
            observable
                .compose(RxLifecycle.bindUntilEvent(lifecycleObser, FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
        }

        ob.map {
            val temp = it.replace(jsonPCallback+"(", "")
            val json = temp.substring(0, temp.length -1)
            val jo = JSONObject(json)
            if (jo.optInt("code") != 200) {
                throw HttpException(jo.optInt("code"), jo.optString("msg"))
            }
            jo.optString("data")
        }.retryWhen { t: Observable<Throwable> ->
            t.flatMap {
                if (it is HttpException) {
                    if (ArouterServiceManager.systemService.intercept(errorCode = it.errCode)) {
                        Observable.just(0)
                    } else {
                        Observable.error<Throwable>(it)
                    }
                } else {
                    Observable.error<Throwable>(Exception("网络错误"))
                }
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onNext.invoke(it)
            }, {
                onError.invoke(it)
            })
    }

    /**
     * Only switches threads: no lifecycle binding, no response-code check and no retry. The map
     * step passes each item through unchanged.
     */
    override fun <E> uploadImage(
        observable: Observable<E>,
        onNext: (t: E) -> Unit,
        onError: (e: Throwable) -> Unit
    ) {
        observable.subscribeOn(Schedulers.newThread())
            .map {
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onNext.invoke(it)
            }, {
                onError.invoke(it)
            })
    }

    /**
     * Collects system version, model and MAC address through DeviceUtils; deviceToken is always
     * sent empty.
     */
    fun getLoginInfo(): LoginInfo {
        val version = DeviceUtils.getSDKVersionName()
        val model = DeviceUtils.getModel()
        val mac = DeviceUtils.getMacAddress()
        return LoginInfo(
            sysVersion = version,
            sysModel = model,
            sysMac = mac,
            deviceToken = ""
        )
    }

    data class LoginInfo(
        val sysVersion: String,
        val sysModel: String,
        val sysMac: String,
        val deviceToken: String
    )

    /**
     * Each constant carries the integer in type, HAND 1 and AUTO 2, for code that needs the
     * numeric form.
     */
    enum class LoginMode(val type: Int) {
        HAND(1),
        AUTO(2)
    }

    /**
     * PASSWORD is the only login type, with type code 1.
     */
    enum class LoginType(val type: Int) {
        PASSWORD(1)
    }

}
