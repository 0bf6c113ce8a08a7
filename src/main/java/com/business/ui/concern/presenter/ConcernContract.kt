/*
 * Pairs a presenter and view for followed content. The presenter is tied to fragment lifecycle
 * events and fetches rooms now live and the user's attention list. Each result goes to the
 * matching view callback: live rooms as RoomItemModel, attention rooms as ConcernRespBean.Room.
 */
package com.business.ui.concern.presenter

import android.content.Context
import com.business.http.resp.ConcernRespBean
import com.business.ui.live.model.RoomItemModel
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object ConcernContract {
    abstract class Presenter constructor(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
            BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        /**
         * 获取当前在播视频
         */
        abstract fun getHotLiveRoom()

        /**
         * 获取个人关注列表
         */
        abstract fun getAttentionList()
    }

    interface View : BaseView {
        /**
         * 真实直播列表数据
         */
        fun showHotLiveRoomData(list: List<RoomItemModel>)

        /**
         * 个人关注列表
         */
        fun showAttentionData(list: List<ConcernRespBean.Room>)
    }
}
