/*
 * Declares the contract between a room screen and its presenter. The presenter loads hot live
 * rooms and the gift list, sends gifts, follows or unfollows a target user, reports a room,
 * resolves an open id to a target uid and fetches room info. The view has a success callback for
 * each of these except room info.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.model.HotlLiveBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import java.util.ArrayList

object RoomContract {

    interface View : BaseView {
        fun getHotLiveList(list: ArrayList<HotlLiveBean>)
        fun getGiftListSuccess(list: ArrayList<GiftBean>)
        fun sentGiftSuccess(score: Int)
        fun operSubscribeSuccess(operation: Int)
        fun getTargetUidSuccess(targetId: Long)
        fun reportRoomNumSuccess()
    }

    /**
     * Unlike the other contracts in this package, this presenter is bound to activity lifecycle
     * events rather than fragment events.
     */
    abstract class Presenter(mView: RoomContract.View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        abstract fun getHotLiveList()
        abstract fun getGiftList()
        abstract fun sentGift(receiver: Long, giftId: Int, count: Int,roomNum: String)
        abstract fun operSubscribe(targetUid: Long, operation: Int)
        abstract fun reportRoom(roomNum: String, targetUid: Long, type: Int)
        abstract fun getTargetUid(openId: String)
        abstract fun getRoomInfo(roomNum: String)
    }
}
