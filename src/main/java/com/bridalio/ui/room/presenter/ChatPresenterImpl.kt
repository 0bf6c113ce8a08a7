/*
 * Carries out the chat-room presenter calls by sending protocol-buffer requests through the
 * business protocol, or a JSONP call for the gift list, and routes each result to a view callback.
 * The status and block calls bracket the request with showLoading and closeLoading, so loading is
 * dismissed on both success and failure. Gift loading and gift sending leave the loading state
 * alone. Every call passes the fragment lifecycle observable to the result helper.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.ReqCreator
import com.bridalio.http.resp.ChaterStatusRespBean
import com.bridalio.http.resp.GiftRespBean
import com.bridalio.http.resp.SendGiftRespBean
import com.bridalio.ui.room.model.GiftBean
import com.tools.http.HttpReq
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import java.util.ArrayList

class ChatPresenterImpl(mView: ChatContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
        ChatContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }

    override fun getChaterStatus(uid: Long, roomNum: String) {
        // Shown before the request; both the success path and the error path below call
        // closeLoading.
        mView.showLoading()
        BaseHttpUtils.getResultForFragment(
                ChaterStatusRespBean::class.java,
                BaseHttpUtils
                        .getBizMethod(BusinessProtocol::class.java)
                        .getChaterStatus(object : HttpReq<FYPB.FY_CLIENT>() {
                            override fun getData(): FYPB.FY_CLIENT {
                                return ReqCreator.getChaterStatus(uid, roomNum)
                            }
                        })
                , lifeObserver
                , {
            // A null response skips the status callback but still closes loading, so the view gets
            // no status in that case.
            if (it != null) {
                mView.getChaterStatusSuccess(it!!.status, it!!.type, it!!.time);
            }
            mView.closeLoading()
        }, {
            mView.showErrMsg(it.localizedMessage)
            mView.closeLoading()
        })

    }

    override fun blockChater(uid: Long, roomNum: String?, status: Int, time: Int?) {
        mView.showLoading()
        BaseHttpUtils.getResultForFragment(
                BaseRespBean::class.java,
                BaseHttpUtils
                        .getBizMethod(BusinessProtocol::class.java)
                        .blockChater(object : HttpReq<FYPB.FY_CLIENT>() {
                            override fun getData(): FYPB.FY_CLIENT {
                                return ReqCreator.blockChater(uid, roomNum, status, time)
                            }
                        }
                        )
                , lifeObserver
                , {
            // Here closeLoading runs before blockSuccess, the reverse of the status call. The
            // status reported is the value the caller sent, not one read from the response.
            mView.closeLoading()
            mView.blockSuccess(status)
        }, {
            mView.closeLoading()
            mView.showErrMsg(it.localizedMessage)
        }
        )
    }

    override fun getGiftList() {
        BaseHttpUtils.getJsonPResultForFragment(
                "gifts"
                ,BaseHttpUtils
                        .getJsonPMethod(BusinessProtocol::class.java)
                        .getGiftList("gifts", TimeUtils.getCurrentTimeSecond())
                , lifeObserver
                ,{
            // The raw JSON string is parsed into GiftRespBean, and each entry's id, name, icon and
            // price are copied into a GiftBean. A null bean or null gift list yields an empty
            // list, so the view is still called.
            val bean = GsonUtils.fromJson(it, GiftRespBean::class.java)
            var list = ArrayList<GiftBean>()
            if (bean != null && bean?.giftList != null) {
                for (gift in bean.giftList!!) {
                    list.add(GiftBean().apply {
                        giftId = gift.giftId
                        giftName = gift.giftName
                        icon = gift.icon
                        price = gift.price
                    })
                }
            }
            mView.getGiftListSuccess(list)
        },{
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String) {
        BaseHttpUtils.getResultForFragment(
                SendGiftRespBean::class.java,
                BaseHttpUtils
                        .getBizMethod(BusinessProtocol::class.java)
                        .sendGift(object : HttpReq<FYPB.FY_CLIENT>() {
                            override fun getData(): FYPB.FY_CLIENT {
                                return ReqCreator.sendGift(receiver, giftId, count, roomNum)
                            }
                        }
                        )
                , lifeObserver
                , {
            // A null response skips sentGiftSuccess without any message; otherwise the response
            // score is passed on.
            if (it != null) {
                mView.sentGiftSuccess(it.score)
            }
        }, {
            mView.showErrMsg(it.localizedMessage)
        }
        )
    }


}
