/*
 * Implements the launcher presenter by passing the view, context and lifecycle stream to the base
 * class, and its automatic initial load does nothing.
 */
package com.obdavex.zhibo.ui.launcher.presenter

import android.content.Context
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class LauncherPresenterImpl(mView: LauncherContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>?) :
        LauncherContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {}
}
