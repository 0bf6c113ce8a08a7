/*
 * Sends a follow-state change for a user over the business protocol. When the server answers, it
 * clears the cached attention list, publishes a concern-change event and tells the view which
 * operation succeeded. Failures reach the view as an error message.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.common.event.ConcernChangeEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.ReqCreator
import com.bridalio.ui.room.AttentionManager
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

class AnchorPresenterImpl(mView: AnchorContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
        AnchorContract.Presenter(mView, mContext, lifeObserver) {
    override fun autoLoadInInit() {

    }

    override fun operSubscribe(uid: Long, operation: Int) {
        BaseHttpUtils.getResultForFragment(
                BaseRespBean::class.java,
                BaseHttpUtils
                        .getBizMethod(BusinessProtocol::class.java)
                        .operSubscribe(object : HttpReq<FYPB.FY_CLIENT>() {
                            override fun getData(): FYPB.FY_CLIENT {
                                // The request body is built inside getData from the captured uid
                                // and operation; operation is sent as given and later echoed to
                                // the view.
                                return ReqCreator.operSubscribe(uid, operation)
                            }
                        }
                        )
                , lifeObserver
                , {
            //清理关注列表缓存并通知关注变化
            AttentionManager.clearAttentionListCache()
            EventBus.publishEvent(ConcernChangeEvent())
            // Called last, after the cache is cleared and the event is published, with the same
            // operation value the request carried.
            mView.operSubscribeSuccess(operation)
        }, {
            mView.showErrMsg(it.localizedMessage)
        }
        )
    }
}
