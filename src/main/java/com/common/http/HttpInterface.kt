/*
 * Declares the HTTP layer the app codes against. Each get…Method returns a T for the interface
 * class passed to it, one each for login, business, JSONP and file-upload calls, and getClientInfo
 * gives the protobuf client info with or without the session id. The result helpers take a request
 * observable and an optional activity or fragment lifecycle stream, then report to onNext (a
 * nullable E typed by clazz, or a string for JSONP) or to onError.
 */
package com.common.http

import com.obdavex.biz.pb.FYPB
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

interface HttpInterface {

    fun <T : Any> getLoginMethod(clazz: Class<T>): T

    fun <T : Any> getBizMethod(clazz: Class<T>): T

    fun <T : Any> getJsonPMethod(clazz: Class<T>): T

    fun <T : Any> getFileUploadMethod(clazz: Class<T>): T

    fun getClientInfo(): FYPB.CLIENT_INFO

    fun getClientInfoWithoutSessionId(): FYPB.CLIENT_INFO

    fun <E> getResultForActivity(clazz: Class<E>, observable: Observable<FYPB.FY_CLIENT>, lifecycleObser: Observable<ActivityEvent>?,
                                 onNext: (result: E?) -> Unit, onError: (Throwable) -> Unit)

    fun <E> getResultForFragment(clazz: Class<E>, observable: Observable<FYPB.FY_CLIENT>, lifecycleObser: Observable<FragmentEvent>?,
                                 onNext: (result: E?) -> Unit, onError: (Throwable) -> Unit)

    fun getJsonPResultForActivity(jsonPCallback: String, observable: Observable<String>, lifecycleObser: Observable<ActivityEvent>?,
                                  onNext: (result: String) -> Unit, onError: (Throwable) -> Unit)

    fun getJsonPResultForFragment(jsonPCallback: String, observable: Observable<String>, lifecycleObser: Observable<FragmentEvent>?,
                                  onNext: (result: String) -> Unit, onError: (Throwable) -> Unit)

    fun <E> uploadImage(observable: Observable<E>, onNext: (result: E) -> Unit, onError: (Throwable) -> Unit)
}
