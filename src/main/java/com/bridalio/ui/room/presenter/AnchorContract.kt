/*
 * Pairs a view callback with an abstract presenter that changes the follow state of a user. The
 * presenter is bound to fragment lifecycle events and reports the operation code back on success.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object AnchorContract {

    interface View : BaseView {
        fun operSubscribeSuccess(operation : Int)
    }

    abstract class Presenter(mView: AnchorContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) : BasePresenter<FragmentEvent, AnchorContract.View>(mView, mContext, lifeObserver) {
        abstract fun operSubscribe(uid : Long,operation: Int)
    }

}
