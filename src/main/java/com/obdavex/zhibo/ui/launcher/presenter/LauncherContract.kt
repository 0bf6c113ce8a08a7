/*
 * Declares the launcher screen's contract: a view interface with no members of its own and a
 * presenter base tied to activity lifecycle events.
 */
package com.obdavex.zhibo.ui.launcher.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object LauncherContract {

    interface View : BaseView

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>?) :
            BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver)
}
