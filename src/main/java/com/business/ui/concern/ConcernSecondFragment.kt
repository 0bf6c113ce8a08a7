/*
 * Shows the follow page as a pull-to-refresh list of three rows: a head row that is either a login
 * prompt or the followed rooms, a separator, and hot live rooms. A refresh rebuilds the rows and
 * asks the presenter for followed rooms, only when logged in, and for hot rooms. The presenter
 * answers through the View callbacks, and each callback replaces its own row and hands the list
 * back to the adapter. Login and follow-change events re-run this cycle.
 */
package com.business.ui.concern

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.resp.ConcernRespBean.Room
import com.business.ui.concern.adapter.ConcernSecondAdapter
import com.business.ui.concern.model.ConcernSecondItemModel
import com.business.ui.concern.presenter.ConcernContract
import com.business.ui.concern.presenter.ConcernPresenterImpl
import com.business.ui.live.model.RoomItemModel
import com.beldavik.Contacts.ConcernType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.ConcernChangeEvent
import com.common.event.LoginSuccessEvent
import com.common.event.LogoutEvent
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bus_fragment_concern_second.*

/**
 * 关注
 */

@SuppressLint("RxLeakedSubscription")
@Route(path = "/bus/concern/second")
class ConcernSecondFragment @JvmOverloads constructor(override var mLayoutId: Int = R.layout.bus_fragment_concern_second,
                                                      override val fragmentName: String = "bus - ConcernSecondFragment")
    : BaseFragment(), ConcernContract.View {

    // Created on first use, because requireContext throws when the fragment is not attached; it
    // receives this view, the context and the lifecycle.
    private val mPresenterImpl: ConcernPresenterImpl by lazy { ConcernPresenterImpl(this,requireContext(),lifecycle()) }

    private val mAdapter: ConcernSecondAdapter by lazy {

        // Handles taps in the followed-rooms list: items are cast to Room and, only when the
        // anchor is set, open the live stream screen with room number and view count, request code
        // 48.
        val personItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if(adapter.data[position] != null && (adapter.data[position] as Room).anchor != null){
                ARouter.getInstance().build("/livestream/activity/main")
                        .withString("roomNum",(adapter.data[position] as Room).roomNum)
                        .withLong("viewNum", (adapter.data[position] as Room).viewCount)
                        .navigation(activity,48)
            }

        }

        // Same navigation for the hot rooms list, whose items are RoomItemModel.
        val hotLiveItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if(adapter.data[position] != null && (adapter.data[position] as RoomItemModel).anchor != null){
                ARouter.getInstance().build("/livestream/activity/main")
                        .withString("roomNum",(adapter.data[position] as RoomItemModel).roomNum)
                        .withLong("viewNum", (adapter.data[position] as RoomItemModel).viewCount)
                        .navigation(activity,48)
            }
        }

        ConcernSecondAdapter(personItemClickListener,hotLiveItemClickListener)
    }

    // Rows by position: 0 is the login prompt or followed rooms, 1 the separator, 2 hot live
    // rooms. The show callbacks write to indexes 0 and 2, so this order and the size of three must
    // hold.
    private val mDataList = ArrayList<ConcernSecondItemModel>()

    // Seeds the rows at construction so the list has its layout before any data arrives.
    init {
        if (!AccountManager.hasLoginAccount()) {
            mDataList.add(ConcernSecondItemModel(ConcernType.LOGIN))
        }else {
            mDataList.add(ConcernSecondItemModel(ConcernType.CONCERN_PERSON))
        }
        mDataList.add(ConcernSecondItemModel(ConcernType.SEPARATE))
        mDataList.add(ConcernSecondItemModel(ConcernType.LIVE))
    }

    override fun initView() {

        rv.initMultiTypeRecycleView(LinearLayoutManager(activity),mAdapter,false)
        rv.refreshController().setEnablePullToRefresh(true)
        rv.refreshController().setEnableLoadMore(false)
        rv.refreshController().setOnRefreshListener {
            loadData()
        }

        mAdapter.setNewData(mDataList)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_login) {
                FYDialogHelper.showLoginDialog(this@ConcernSecondFragment.context,this@ConcernSecondFragment)
            }
        }

        // Each subscription ends with the fragment lifecycle and runs on the main thread; a
        // successful login reloads so the head row turns into followed rooms.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadData()
                }

        EventBus.getFlowable(LogoutEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initData()
                }

        EventBus.getFlowable(ConcernChangeEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadData()
                }

    }

    override fun initData() {
        rv.refreshController().autoRefresh()
    }

    // Resets the three rows to placeholders from the current login state, then requests data:
    // followed rooms only for a logged-in account, hot rooms every time.
    private fun loadData() {
        mDataList.clear()
        if (!AccountManager.hasLoginAccount()) {
            mDataList.add(ConcernSecondItemModel(ConcernType.LOGIN))
        }else {
            mDataList.add(ConcernSecondItemModel(ConcernType.CONCERN_PERSON))
        }
        mDataList.add(ConcernSecondItemModel(ConcernType.SEPARATE))
        mDataList.add(ConcernSecondItemModel(ConcernType.LIVE))
        if(AccountManager.hasLoginAccount()) {
            mPresenterImpl.getAttentionList()
        }
        mPresenterImpl.getHotLiveRoom()
    }

    override fun showData(data: Any?,type:Int) {

    }

    // Ignored when the fragment has no activity. Example: logged in with 3 followed rooms gives
    // row 0 as CONCERN_PERSON holding them; logged in with none gives CONCERN_PERSON with null;
    // logged out with an empty list gives LOGIN.
    override fun showAttentionData(list: List<Room>) {
        if (activity != null) {
            if (list.size > 0) {
                mDataList.set(0, ConcernSecondItemModel(ConcernType.CONCERN_PERSON,list))
            }else if(list.size == 0){
                if (AccountManager.hasLoginAccount()) {
                    mDataList.set(0, ConcernSecondItemModel(ConcernType.CONCERN_PERSON,null))
                }else {
                    mDataList.set(0, ConcernSecondItemModel(ConcernType.LOGIN,list))
                }
            }
            mAdapter.setNewData(mDataList)
            rv.refreshController().refreshComplete()
        }
    }

    // An empty result leaves row 2 as the LIVE placeholder from loadData. Each callback completes
    // the refresh, so when both requests run it is completed twice.
    override fun showHotLiveRoomData(list: List<RoomItemModel>) {
        if (list.size > 0) {
            mDataList.set(2, ConcernSecondItemModel(ConcernType.LIVE,list))
        }
        mAdapter.setNewData(mDataList)
        rv.refreshController().refreshComplete()
    }

    override fun showEmpty() {

    }

    // A toast appears only for a non-empty message and an attached context, but the refresh is
    // always completed so the indicator stops.
    override fun showErrMsg(str: String?) {
        if (!str.isNullOrEmpty()) this@ConcernSecondFragment.context?.let { with(ExtendClass) { it.toast(str) } }
        rv.refreshController().refreshComplete()
    }


}
