/*
 * Declares the country search contract: a presenter bound to a view, a context and an activity
 * lifecycle stream that must run keyword searches over country beans.
 */
package com.common.search.presenter

import android.content.Context
import com.common.bean.CountryCodeInfoBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object SearchCountryContract {
    interface View : BaseView

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
            BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        /**
         * Results go back through the View, since nothing is returned.
         */
        abstract fun getDataSearchList(keyword: String, dataList: MutableList<CountryCodeInfoBean>)
    }
}
