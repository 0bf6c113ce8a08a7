/*
 * Defines the contract between a schedule screen and its presenter. The presenter sends three
 * requests, and the view gets each request's result through its own callback.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.MatchBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import java.util.ArrayList

object ScheduleContract {
    interface View : BaseView {
        fun getAnchorScheduleSuccess(matchtList: ArrayList<MatchBean>)
        fun getHotLiveList(hotliveList: ArrayList<HotlLiveBean>)
        /**
         * Receives the same operation code that was passed to operScheduleById, once that request
         * succeeds.
         */
        fun scheduleSucc(operation: Int)
    }
    /**
     * Takes a fragment lifecycle observable, which the implementation passes along with every
     * request.
     */
    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) : BasePresenter<FragmentEvent, View>(mView,mContext,lifeObserver){

        public abstract fun getAnchorSchedule(roomNum:String);

        public abstract fun getHotLiveList();

        public abstract fun operScheduleById(operation:Int,matchId:Long);

    }
}
