/*
 * Loads the country list for the view. The first call reads the list synchronously and caches it.
 * Each later call passes the cached list to CountryUtil.populateAsync, which answers through
 * either an error callback or a data callback.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context

import com.common.bean.CountryCodeInfoBean
import com.common.search.utils.CountryUtil
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

class CountryPresenterImpl(
    mView: CountryContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>
) : CountryContract.Presenter(mView, mContext, lifeObserver) {

    private var mCountryBeans: List<CountryCodeInfoBean>? = null

    override fun autoLoadInInit() {}

    override fun getCountryList() {
        // Because of the cache, later calls skip the synchronous load and go straight to the async
        // step.
        if (mCountryBeans == null) {
            mCountryBeans = CountryUtil.getCountryListSync()
        }
        if (mCountryBeans != null) {
            CountryUtil.populateAsync(
                mCountryBeans,
                null,
                false
            ,{
                    // Both the async error and the missing-list case pass an empty string to
                    // showErrMsg.
                    mView.showErrMsg("")
                }
            ,{
                    mView.showData(it,0)
                }
            )
        } else {
            mView.showErrMsg("")
        }
    }
}
