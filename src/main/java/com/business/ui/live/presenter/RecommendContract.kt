/*
 * Pairs a view type with an abstract presenter that takes the view, a Context and a FragmentEvent
 * stream, and must supply three separate fetch methods.
 */
package com.business.ui.live.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object RecommendContract {
    interface View : BaseView

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>)
        : BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        abstract fun  getHotLiveRoom()
        abstract fun  getRecommendList()
        abstract fun  getAdvertisingList()
    }

}
