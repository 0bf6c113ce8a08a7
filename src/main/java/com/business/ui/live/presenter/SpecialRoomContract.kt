/*
 * Pairs a view type with an abstract presenter, built from the view, a Context and a FragmentEvent
 * stream, whose single fetch method takes a Long id.
 */
package com.business.ui.live.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object SpecialRoomContract {
    interface View : BaseView
    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>)
        : BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        abstract fun  getSpecialRoom(liveTypeId: Long)
    }

}
