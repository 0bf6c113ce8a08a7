/*
 * Answers whether the logged-in account has a reservation for a schedule id. It checks three
 * sources in order: an in-memory list, a JSON copy in shared preferences, then a network request.
 * A network result refills the memory list and is written back as JSON. The memory list is kept
 * for the life of the process, and clearReservationListCache resets both the list and the stored
 * copy.
 */
package com.business.ui.schedule

import android.text.TextUtils
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.ScheduleRespBean
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.sp.CachePref
import com.obdavex.biz.pb.FYPB
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage

object ReservationManager {

    /**
     * Memory tier of the lookup. While it is empty, every isReservation call falls through to the
     * stored or network tier.
     */
    private val mReservationListCache = ArrayList<ScheduleRespBean.Match>()

    // 清除所有关注缓存
    fun clearReservationListCache() {
        mReservationListCache.clear()
        // Storing an empty string makes the next lookup skip the stored tier and go to the
        // network.
        SharePreferencesStorage.createStorageInstance(CachePref::class.java).putReservationList("")
    }

    // 同步订阅列表
    fun syncReservationList() {
        // The id 0 and the empty callback mean only the cache fill matters. If the memory list
        // already has entries, nothing is refreshed.
        isReservation(0) {
        }
    }

    // 立即返回同步缓存数据, 可能会不准确, 但是速度快
    fun isReservationFast(scheduleId: Long) = mReservationListCache.any {
        it.scheduleId == scheduleId
    }

    /**
     * A call without a login account reports false and leaves every cache tier untouched.
     */
    fun isReservation(scheduleId: Long, success: (Boolean) -> Unit) {
        if (AccountManager.hasLoginAccount()) {
            if (mReservationListCache.isEmpty()) {
                val cachePref = SharePreferencesStorage.createStorageInstance(CachePref::class.java)
                val reservationListStr = cachePref.getReservationList()
                if (TextUtils.isEmpty(reservationListStr)) {
                    BaseHttpUtils.getResultForFragment(ScheduleRespBean::class.java, BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getReservationList(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT? {
                            return ReqCreator.getReservationList(1, 100)
                        }
                    }), null, {
                        // An empty or missing match list stores "[]". Later calls then re-parse
                        // that empty array each time instead of requesting again.
                        mReservationListCache.clear()
                        it?.matches?.let {
                            mReservationListCache.addAll(it)
                        }
                        val reservationListStr = GsonInstanceCreater.defaultGson.toJson(mReservationListCache)
                        cachePref.putReservationList(reservationListStr)
                        success.invoke(mReservationListCache.any {
                            it.scheduleId == scheduleId
                        })
                    }, {
                        // On a request failure, nothing is cached, so the next call retries the
                        // network.
                        success.invoke(false)
                    })
                } else {
                    // This path fills the memory list without clearing it, which is fine only
                    // because it runs when the list is empty.
                    val results: Array<ScheduleRespBean.Match> = GsonInstanceCreater.defaultGson.fromJson(reservationListStr, Array<ScheduleRespBean.Match>::class.java)
                    mReservationListCache.addAll(results.toList())
                    success.invoke(mReservationListCache.any {
                        it.scheduleId == scheduleId
                    })
                }
            } else {
                success.invoke(mReservationListCache.any {
                    it.scheduleId == scheduleId
                })
            }
        } else {
            success.invoke(false)
        }
    }
}
