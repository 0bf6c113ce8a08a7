/*
 * Loads one live category's rooms into a two-column grid and refreshes it by pull-down, and a
 * tapped room opens the live room screen. initData starts an automatic refresh. The listener set
 * in initView turns each refresh into loadData, which asks the presenter for rooms of the
 * liveTypeId argument. The presenter answers through showData, showEmpty or showErrMsg, and each
 * of these ends the refresh spinner. mLastCheckDataTime is shared by loadData and onRefresh, so an
 * outside refresh request is ignored if a load started within the last ten minutes.
 */
package com.business.ui.live

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.RecommendLiveAdapter
import com.business.ui.live.model.RoomItemModel
import com.business.ui.live.presenter.SpecialRoomContract
import com.business.ui.live.presenter.SpecialRoomPresenterImpl
import com.common.ExtendClass
import kotlinx.android.synthetic.main.bus_fragment_live_list.*

@Route(path = "/bus/live/live_list")
class SpecialRoomFragment(override var mLayoutId: Int = R.layout.bus_fragment_live_list, override val fragmentName: String = "liveStream - SpecialRoomFragment") : BaseBusRefreshFragment(), SpecialRoomContract.View {

    // Start time of the latest load, in epoch milliseconds. It is 0 until the first load, so the
    // first onRefresh always passes the ten-minute check.
    private var mLastCheckDataTime: Long = 0
    // This is null only when the fragment has no arguments at all; a missing key still gives 0
    // from getLong.
    private val mLiveTypeId: Long? by lazy { arguments?.getLong("liveTypeId") }
    private val mPresenterImpl by lazy { SpecialRoomPresenterImpl(this, requireContext(), lifecycle()) }
    private val mAdapter by lazy { RecommendLiveAdapter() }

    override fun initData() {
        rv.refreshController().autoRefresh()
    }

    private fun loadData() {
        // The time is stamped before the request, so the onRefresh throttle counts from when a
        // load began, not from when it finished.
        mLastCheckDataTime = System.currentTimeMillis()
        mPresenterImpl.getSpecialRoom(mLiveTypeId!!)
    }

    override fun initView() {
        val layoutManager = GridLayoutManager(activity, 2)
        rv.initSingleTypeRecycleView(layoutManager, mAdapter, false)
        rv.refreshController().setEnablePullToRefresh(true)
        rv.refreshController().setEnableLoadMore(false)
        rv.refreshController().setOnRefreshListener { loadData() }

        rv.emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val list = adapter.data as MutableList<RoomItemModel>
            // Rooms with no anchor are not opened.
            if (list[position].anchor != null) {
                ARouter.getInstance()
                    .build("/livestream/activity/main")
                    .withString("roomNum", list[position].roomNum)
                    .withLong("viewNum", list[position].viewCount)
                    .navigation(activity, 48)
            }
        }
    }

    override fun showData(data: Any?, type: Int) {
        // The whole list is replaced because load-more is disabled, so there is never a page to
        // append.
        mAdapter.setNewData(data as MutableList<RoomItemModel>)
        rv.refreshController().refreshComplete()
    }

    override fun showEmpty() {
        mAdapter.setNewData(mutableListOf<RoomItemModel>())
        rv.refreshController().refreshComplete()
    }

    override fun showErrMsg(msg: String?) {
        if (!msg.isNullOrEmpty()) context?.let { ExtendClass.toast(it, msg) }
        rv.refreshController().refreshComplete()
    }

    // Example: a call 5 minutes after the last load does nothing. A call at 11 minutes scrolls to
    // the top and auto-refreshes, which runs loadData and stamps the time again.
    override fun onRefresh() {
        if (activity == null) return
        // Reload at most once every 10 minutes
        if (System.currentTimeMillis() - mLastCheckDataTime > 600000L) {
            mLastCheckDataTime = System.currentTimeMillis()
            rv.recyclerViewController().scrollToTop()
            rv.refreshController().autoRefresh()
        }
    }

}
