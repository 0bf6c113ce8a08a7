/*
 * Answers whether the logged-in account follows a room by looking in three places in turn: an
 * in-memory list, a JSON copy in shared preferences and a network request. The network result
 * refills both the memory list and the stored JSON, and the stored JSON refills the memory list.
 * The answer always comes through the callback, at once for the memory and preference paths or
 * later for the network path. clearAttentionListCache empties both stores, so the next query
 * fetches again.
 */
package com.bridalio.ui.room

import android.text.TextUtils
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.sp.CachePref
import com.obdavex.biz.pb.FYPB
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.ReqCreator
import com.bridalio.http.resp.ConcernRespBean
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage

/**
 * 关注管理
 */
object AttentionManager {

    /**
     * Shared by every query; an empty list is treated as not loaded, which is why each query
     * reloads it from storage.
     */
    internal val mAttentionListCache = ArrayList<ConcernRespBean.Room>()

    /**
     * 清空关注列表
     */
    fun clearAttentionListCache() {
        mAttentionListCache.clear()
        // Storing an empty string, not an empty JSON list, is what sends the next query to the
        // network.
        SharePreferencesStorage.createStorageInstance(CachePref::class.java).putAttentionList("")
    }

    /**
     * 是否是关注的
     */
    fun isAttention(roomNum: String, success: (Boolean) -> Unit) {

        // Without an account the answer is false straight away, and nothing is loaded.
        if(AccountManager.hasLoginAccount()){
            //登陆后判断是否关注了该房间
            if (mAttentionListCache.isEmpty()) {
                val pref = SharePreferencesStorage.createStorageInstance(CachePref::class.java)
                val concern = pref.getAttentionList()

                // An account that follows nothing stores "[]", which is not empty, so later
                // queries parse it again and never fetch.
                if (TextUtils.isEmpty(concern)) {
                    //1、缓存里没有关注列表

                    val attentionList = BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).getAttentionList(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT {
                            return ReqCreator.getAttentionList()
                        }
                    })

                    // The cache is cleared before filling so a repeated fetch cannot add
                    // duplicates; a null response or null comperes leaves it empty.
                    BaseHttpUtils.getResultForFragment(ConcernRespBean::class.java, attentionList, null, { it ->
                        mAttentionListCache.clear()
                        it?.apply {
                            this.comperes?.apply {
                               mAttentionListCache.addAll(this)
                            }
                        }
                        //更新缓存
                        val json = GsonInstanceCreater.defaultGson.toJson(mAttentionListCache)
                        pref.putAttentionList(json)
                        var a = false
                        mAttentionListCache.forEach({
                            if (it.roomNum == roomNum) {
                                a = true
                            }
                        })
                        success.invoke(a)
                    }, {
                        // A failed request is reported as not followed and leaves both stores
                        // unchanged.
                        success.invoke(false)
                    })

                } else {
                    // The stored JSON is parsed as an array and copied into the memory list before
                    // the room number is searched.
                    val mlist = GsonInstanceCreater.defaultGson.fromJson<Array<ConcernRespBean.Room>>(concern, Array<ConcernRespBean.Room>::class.java)
                    mAttentionListCache.addAll(mlist)
                    var a = false
                    mAttentionListCache.forEach({
                        if (it.roomNum == roomNum) {
                            a = true
                        }
                    })
                    success.invoke(a)
                }
            } else {
                // Memory hit: the list is scanned and any room with a matching roomNum gives true,
                // for example a list holding rooms A and B answers true for B.
                var a = false
                mAttentionListCache.forEach({
                    if (it.roomNum == roomNum) {
                        a = true
                    }
                })
                success.invoke(a)
            }
        }else {
            success.invoke(false)
        }
    }

}
