/*
 * Declares the contract for the schedule detail screen: a presenter tied to activity lifecycle
 * events loads a schedule by id and runs an operation on a match, reporting success to the view
 * with the operation code.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object ScheduleDetailContract{

    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?)
        : BasePresenter<ActivityEvent,View>(mView,mContext,lifeObserver){

        abstract fun getScheduleDetail(scheduleId:Long)
        abstract fun operScheduleById(operation:Int,matchId:Long)
    }

    interface View : BaseView {
        fun scheduleSucc(operation:Int)
    }

}
