/*
 * Shows a country-code list, loaded through the presenter, with a letter index bar and a sticky
 * letter header. It returns the chosen code with a leading "+" to the caller. Every exit path (row
 * tap, accepted search result, back button or toolbar back) writes "countryCode" into this
 * activity's own intent and finishes with RESULT_CANCELED. Back always yields "+86".
 */
package com.obdavex.zhibo.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.bean.CountryCodeInfoBean
import com.common.search.SearchCountryCodeActivity
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.adapter.CountryAdapter
import com.obdavex.zhibo.ui.login.presenter.CountryContract
import com.obdavex.zhibo.ui.login.presenter.CountryPresenterImpl
import com.tools.BaseActivity
import com.ui.widget.recyclerview.sticky.StickyItemDecoration
import kotlinx.android.synthetic.main.activity_select_country.*

@Route(path = "/app/login/select_country")
class SelectCountryActivity : BaseActivity(), CountryContract.View {

    private lateinit var mPresenter: CountryContract.Presenter

    // The layout is fixed; assignments to this property are ignored.
    override var mLayoutId: Int
        get() = R.layout.activity_select_country
        set(value) {}

    // Starts empty and is replaced in showData by the same list the adapter gets, so click and
    // header positions index the rows shown.
    private var mListData: MutableList<CountryCodeInfoBean> = ArrayList()

    private val mAdapter by lazy {
        CountryAdapter()
    }

    // Back never leaves without a result; it returns the default code.
    override fun onBackPressed() {
        setDefault()
    }

    override fun initView() {

        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            onBackPressed()
        }

        recyclerview.initIndexFastScrollRecyclerView(LinearLayoutManager(this), mAdapter, false)
        recyclerview.indexFastScrollController().setIndexBarColor(resources.getColor(R.color.white)).setIndexBarTextColor(resources.getColor(R.color.c9b9b9b)).setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)).setIndexbarMargin(0f).setIndexTextSize(11).addItemDecoration(StickyItemDecoration(sticky_head_container, 0))

        // The tapped row's code gets a "+" prefix, e.g. "44" becomes "+44".
        mAdapter.setOnItemClickListener { adapter, view, position ->
            intent.putExtra("countryCode", "+" + mListData[position].countryCode)
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }

        text_view_search_icon.setOnClickListener {
            startActivityForResult(Intent(this, SearchCountryCodeActivity::class.java), 1)
        }

        // Given a row position, only rows with itemType 0 update the sticky header's letter.
        sticky_head_container.setDataCallback {
            if (mListData[it].itemType == 0) {
                text_view_head_name.text = mListData[it].letterByLanguage
            }
        }

    }

    override fun initData() {
        // Creates the presenter and requests the list; the result comes back through showData.
        mPresenter = CountryPresenterImpl(this, this, lifecycle())
        mPresenter.getCountryList()
    }

    override fun showEmpty() {

    }

    override fun showData(data: Any?, type: Int) {
        mAdapter.setNewData(data as MutableList<CountryCodeInfoBean>)
        mListData = data
        // Before any scrolling, the header shows the first entry's letter.
        text_view_head_name.text = mListData[0].letterByLanguage
    }

    override fun showErrMsg(str: String?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A search result is only taken with RESULT_OK and request code 1; anything else
            // leaves the list open.
            if(requestCode == 1){
                intent.putExtra("countryCode", "+" + data?.getStringExtra("countryCode") ?: "")
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        }
    }

    // Fallback used by both back paths, returning "+86".
    private fun setDefault(){
        intent.putExtra("countryCode", "+86")
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

}
