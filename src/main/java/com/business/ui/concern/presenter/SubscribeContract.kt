/*
 * Declares the reservation contract: the presenter loads the reservation list and applies an
 * operation code to a match by id, and the view is told which operation succeeded. Context and
 * lifecycle stream may be null here.
 */
package com.business.ui.concern.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object SubscribeContract {
    abstract class Presenter constructor(mView: View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?)
        : BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        abstract fun getReservationList()

        abstract fun operScheduleById(operation: Int, matchId: Long)
    }

    interface View : BaseView {
        fun scheduleSucc(operation: Int)

    }
}
