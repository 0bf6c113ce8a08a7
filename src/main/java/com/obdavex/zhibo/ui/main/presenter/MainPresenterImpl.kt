/*
 * Loads the main screen's tab list as JSON, parses it into TabsBean with Gson, and hands the
 * result or the error message to the view.
 */
package com.obdavex.zhibo.ui.main.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.http.LoginProtocol
import com.business.http.resp.TabsBean
import com.common.http.BaseHttpUtils
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class MainPresenterImpl(mView: MainContract.View, mContext: Context,
                        lifeObserver: Observable<ActivityEvent>)
  : MainContract.Presenter(mView, mContext, lifeObserver) {

  /**
   * Left empty, so tabs load only when getAllTabsList is called.
   */
  override fun autoLoadInInit() {
  }

  override fun getAllTabsList() {

    // The "live_types" key and the current time in seconds go into the request.
    val observable = BaseHttpUtils.getJsonPMethod(LoginProtocol::class.java)
        .getAllTabsList("live_types", TimeUtils.getCurrentTimeSecond())


    // The same "live_types" key is passed again here, along with lifeObserver.
    BaseHttpUtils.getJsonPResultForActivity("live_types", observable, lifeObserver,
        { s -> mView.showFragment(GsonUtils.fromJson(s, TabsBean::class.java)) },
        { e -> mView.showErrMsg(e.localizedMessage) })
  }


}
