/*
 * Defines the settings screen's contract: the presenter saves a privacy value, and the view is
 * told which value was saved, on top of BasePresenter with an ActivityEvent stream.
 */
package com.business.ui.mine.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object MineSettingContract {
    interface View : BaseView {
        fun savePerfectInfoSucc(privacy: Int)

    }

    abstract class Presenter(mView: MineSettingContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>)
        : BasePresenter<ActivityEvent, MineSettingContract.View>(mView, mContext, lifeObserver) {

        abstract fun savePerfectInfo(privacy: Int)

    }
}
