/*
 * Declares the main screen's view and presenter contract. The view shows fragments from a
 * TabsBean, and the presenter, built with activity lifecycle events, must supply tab loading.
 */
package com.obdavex.zhibo.ui.main.presenter

import android.content.Context
import com.business.http.resp.TabsBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object MainContract {
  interface View : BaseView {
    fun showFragment(tabsBean: TabsBean)
  }

  abstract class Presenter(mView: View, mContext: Context,
                           lifeObserver: Observable<ActivityEvent>)
      : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

    /**
     * 获取所有的标签
     */
    abstract fun getAllTabsList()

  }


}
