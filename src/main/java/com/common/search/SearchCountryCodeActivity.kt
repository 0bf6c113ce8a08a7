/*
 * Lets the user search a country-code list and returns the chosen code to the calling activity.
 * The presenter first delivers the full list through showData with type 1. Each keyword change
 * asks it to filter that stored list, and the results come back through showData with another
 * type. Those results replace the adapter data. Tapping a row puts countryCode into the activity's
 * intent and finishes with RESULT_OK.
 */
package com.common.search

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.common.R
import com.common.bean.CountryCodeInfoBean
import com.common.search.adaper.SearchCountryAdapter
import com.common.search.presenter.SearchCountryContract
import com.common.search.presenter.SearchCountryPresenterImpl
import com.tools.BaseActivity
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.toolsbar.CustomSearchBar

@Route(path = "/common/search_country_code")
class SearchCountryCodeActivity(override var mLayoutId: Int = R.layout.activity_search) : BaseActivity(),
    SearchCountryContract.View {

    private var mPresenter: SearchCountryContract.Presenter? = null

    private var mKeyword: String = ""

    private var mDefaultDataList: MutableList<CountryCodeInfoBean> = ArrayList()

    private var mSearchResultDataList: MutableList<CountryCodeInfoBean> = ArrayList()

    private val mAdapter: SearchCountryAdapter by lazy { SearchCountryAdapter() }

    override fun initView() {
        findViewById<CustomSearchBar>(R.id.custom_search_bar).setSearBarListen({finish()}, {
            mKeyword = it
            // mKeyword is updated before this check, so results that arrive after the field is
            // cleared are dropped by showData's keyword test.
            if (TextUtils.isEmpty(it))
                mAdapter.setNewData(ArrayList())
            else
                mPresenter?.getDataSearchList(it, mDefaultDataList)
        })

        findViewById<AppRecyclerView>(R.id.common_recycler)
            .initSingleTypeRecycleView(LinearLayoutManager(this), mAdapter, false)
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = intent
            intent.putExtra("countryCode", mSearchResultDataList[position].countryCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        // mPresenter stays null until this runs, and keyword changes before then make no request.
        mPresenter = SearchCountryPresenterImpl(this, this, lifecycle())
    }

    override fun showData(data: Any?, type: Int) {
        // Type 1 delivers the full list that later searches filter. Any other type is a result
        // list and is shown while a keyword is set.
        if (type == 1)
            mDefaultDataList = data as MutableList<CountryCodeInfoBean>
        else if (!TextUtils.isEmpty(mKeyword)) {
            mSearchResultDataList = data as MutableList<CountryCodeInfoBean>
            mAdapter.setNewData(mSearchResultDataList)
        }
    }

    /**
     * Errors and empty results leave the current list as it is.
     */
    override fun showErrMsg(msg: String?) {
    }

    override fun showEmpty() {
    }
}
