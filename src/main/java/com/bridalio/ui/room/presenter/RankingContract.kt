/*
 * Declares a ranking view with no callbacks beyond BaseView and a presenter that loads the ranking
 * list for a room given by a string id.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object RankingContract {


    interface View : BaseView {

    }

    abstract class Presenter(mView: RankingContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) : BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        abstract fun getRankingList(roomId : String)
    }
}
