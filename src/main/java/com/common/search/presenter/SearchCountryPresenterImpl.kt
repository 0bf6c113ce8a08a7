/*
 * Loads the country list synchronously on first use, caches it in mCountryBeans, and hands it to
 * CountryUtil.populateAsync, whose fail and success callbacks forward to the view. autoLoadInInit
 * does this with no keyword and shows results with flag 1, while getDataSearchList passes the
 * keyword and shows results with flag 0.
 */
package com.common.search.presenter

import android.content.Context
import com.common.R
import com.common.bean.CountryCodeInfoBean
import com.common.search.utils.CountryUtil
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class SearchCountryPresenterImpl(mView: SearchCountryContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : SearchCountryContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Both entry points share this, so whichever runs first fills it; if the synchronous load
     * returns null, each later call tries again.
     */
    private var mCountryBeans: MutableList<CountryCodeInfoBean>? = null

    override fun autoLoadInInit() {
        if (mCountryBeans == null) {
            mCountryBeans = CountryUtil.getCountryListSync()
        }
        if (mCountryBeans != null) {
            CountryUtil.populateAsync(mCountryBeans, null, fail =  {
                mView.showErrMsg("")
            }, success = {
                mView.showData(it, 1)
            })
        } else {
            mView.showErrMsg("")
        }
    }

    override fun getDataSearchList(keyword: String, dataList: MutableList<CountryCodeInfoBean>) {
        if (mCountryBeans == null) {
            mCountryBeans = CountryUtil.getCountryListSync()
        }
        if (mCountryBeans != null) {
            CountryUtil.populateAsync(mCountryBeans, keyword, true,fail =  {
                mView.showErrMsg(mContext!!.getString(R.string.fail_to_load))
            }, success = {
                mView.showData(it?.toMutableList() as MutableList<CountryCodeInfoBean>, 0)
            })
        } else {
            mView.showErrMsg(mContext!!.getString(R.string.fail_to_load))
        }
    }
}
