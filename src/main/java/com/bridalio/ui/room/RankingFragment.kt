/*
 * Shows a list of ranked users for the room that hosts this fragment, filled by pulling to
 * refresh. Setup starts an automatic refresh, and the refresh listener asks the presenter for the
 * list by the host's room number. The presenter answers through showData, showEmpty or showErrMsg,
 * and each of them ends the refresh animation.
 */
package com.bridalio.ui.room

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridalio.R
import com.bridalio.ui.room.adapter.RankingAdapter
import com.bridalio.ui.room.model.RankingBean
import com.bridalio.ui.room.presenter.RankingContract
import com.bridalio.ui.room.presenter.RankingPresenterImpl
import com.tools.BaseFragment
import kotlinx.android.synthetic.main.ls_fragment_ranking.*

/**
 * Description : 主播活跃用户
 */
@Route(path = "/livestream/fragment/ranking")
class RankingFragment(
    override var mLayoutId: Int = R.layout.ls_fragment_ranking,
    override val fragmentName: String = "liveStream - RankingFragment"
) : BaseFragment(), RankingContract.View {


    private val mPresenterImpl: RankingPresenterImpl by lazy {
        RankingPresenterImpl(
            this,
            context,
            lifecycle()
        )
    }

    private val mAdapter: RankingAdapter by lazy {
        RankingAdapter()
    }

    /**
     * 初始化相关数据
     */
    override fun initData() {
        // Needs initView to have run first, because it is the refresh listener set there that
        // calls loadData.
        recyclerview.refreshController().autoRefresh()
    }

    private fun loadData() {
        // The cast throws unless the host activity is a RoomActivity.
        val roomNum = (activity as RoomActivity).getRoomNum()
        mPresenterImpl.getRankingList(roomNum)
    }

    /**
     * 初始化View 设置监听
     */
    override fun initView() {
        recyclerview.initSingleTypeRecycleView(LinearLayoutManager(context), mAdapter, false)

        recyclerview.refreshController().setEnablePullToRefresh(true)
        recyclerview.refreshController().setEnableLoadMore(false)
        recyclerview.refreshController().setOnRefreshListener { loadData() }
    }

    override fun showData(data: Any?, type: Int) {
        // The unchecked cast assumes the presenter always passes an ArrayList of RankingBean,
        // whatever the type argument says.
        mAdapter.setNewData(data as ArrayList<RankingBean>)
        recyclerview.refreshController().refreshComplete()
    }

    override fun showEmpty() {
        recyclerview.refreshController().refreshComplete()
    }

    override fun showErrMsg(message: String?) {
        recyclerview.refreshController().refreshComplete()
    }

}
