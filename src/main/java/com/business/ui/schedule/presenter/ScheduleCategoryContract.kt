/*
 * Declares the contract between the schedule category screen and its presenter, tied to fragment
 * lifecycle events: the presenter fetches schedules for a live type, all live rooms and banners,
 * and runs an operation on a match. Each result comes back through its matching View callback.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.model.ScheduleBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object ScheduleCategoryContract{

    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?)
        : BasePresenter<FragmentEvent,View>(mView,mContext,lifeObserver){
        abstract fun getScheduleCategoryContent(liveTypeId:Long)
        abstract fun getAllLiveRoom()
        abstract fun getAdvertisingList()
        abstract fun operScheduleById(operation:Int,matchId:Long)
    }

    interface View : BaseView {
        fun showSchedule(data: List<ScheduleBean>)
        fun getAllLiveRoom(data:List<RoomItemModel>)
        fun showBanner(data: List<ScheduleBean>)
        /**
         * Receives the same operation code that was passed to operScheduleById.
         */
        fun scheduleSucc(operation:Int)
    }

}
