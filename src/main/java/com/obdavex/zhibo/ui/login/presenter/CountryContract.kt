/*
 * Declares the country-list screen contract: the view only has the base view callbacks, and the
 * presenter must provide getCountryList and is tied to the activity lifecycle stream.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

object CountryContract {

    interface View : BaseView

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getCountryList()
    }
}
