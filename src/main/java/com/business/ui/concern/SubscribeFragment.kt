/*
 * Shows the logged-in user's reserved schedules in a pull-to-refresh list, and lets the user
 * toggle a reservation, open a schedule's details or a live room, or go to login. Loading is a
 * loop: initData starts an auto-refresh, the refresh listener calls loadData, the presenter
 * requests the list, and it answers through showData, showEmpty or showErrMsg. Each of those
 * answers ends the refresh. With no logged-in account, no request is made and the list holds a
 * single LOGIN placeholder item instead. Login and logout events rerun initData, so the list
 * follows the account state.
 */
package com.business.ui.concern

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.concern.adapter.SubscribeAdapter
import com.business.ui.concern.presenter.SubscribeContract
import com.business.ui.concern.presenter.SubscribePresentImpl
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.event.LoginSuccessEvent
import com.common.event.LogoutEvent
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bus_fragment_concern_subscribe.*

@Route(path = "/bus/concern/subscribe")
class SubscribeFragment(
    override var mLayoutId: Int = R.layout.bus_fragment_concern_subscribe,
    override val fragmentName: String = "bus - SubscribeFragment"
) : BaseFragment(), SubscribeContract.View {

    // Built on first use with this view, the context and the lifecycle. It is first touched in
    // loadData or in a reservation toggle.
    private val mPresenterImpl by lazy {
        SubscribePresentImpl(this, this.context, this.lifecycle())
    }
    // A click on a non-null item opens the live room. It passes the anchor's room number, or an
    // empty string when the anchor or room number is null, and a view count of zero.
    private val mAdapter by lazy {
        SubscribeAdapter { adapter, _, pos ->
            if (adapter.data[pos] != null) {
                ARouter.getInstance().build("/livestream/activity/main")
                    .withString("roomNum", ((adapter.data[pos] as ScheduleBean.Anchor).anchor?.roomNum) ?: "")
                    .withLong("viewNum", 0)
                    .navigation(activity, 48)
            }
        }
    }
    // This one list is reused by showData and showEmpty: it is cleared, refilled and handed back
    // to the adapter.
    private val mDataList = arrayListOf<ScheduleBean>()

    // Works only after initView, because the auto-refresh fires the refresh listener registered
    // there.
    override fun initData(): Unit = run {
        rv.refreshController().autoRefresh()
    }

    // Without an account nothing is requested. With one, the presenter callbacks complete the
    // refresh.
    private fun loadData(): Unit = run {
        if (AccountManager.hasLoginAccount()) {
            mPresenterImpl.getReservationList()
        }
    }

    override fun initView(): Unit = run {
        rv.initSingleTypeRecycleView(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false), mAdapter, false)
        rv.refreshController().setEnablePullToRefresh(true)
        rv.refreshController().setEnableLoadMore(false)

        // When logged in, the empty text shows if no data arrives. When logged out, a single LOGIN
        // item is shown, and its btn_login child is handled below.
        if (AccountManager.hasLoginAccount()) {
            rv.emptyController().setEmpty("你还没有预约的比赛")
        } else {
            mAdapter.setNewData(arrayListOf(ScheduleBean(type = Contacts.ScheduleType.LOGIN)))
        }
        // With no account there is no request, so the refresh is completed here at once; otherwise
        // the indicator would keep spinning.
        rv.refreshController().setOnRefreshListener {
            if (AccountManager.hasLoginAccount()) {
                loadData()
            } else {
                mAdapter.setNewData(arrayListOf(ScheduleBean(type = Contacts.ScheduleType.LOGIN)))
                it.refreshController().refreshComplete()
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val scheduleBean = adapter.getItem(position) as ScheduleBean
            when (view.id) {
                R.id.iv_reserve -> {
                    // The status flips locally before the presenter answers, so the row redraws at
                    // once. The operation sent equals the new status: status 1 sends 2 and stores
                    // 2. Any other status is ignored.
                    when (scheduleBean.reservationStatus!!) {
                        1 -> {
                            mPresenterImpl.operScheduleById(2, scheduleBean.scheduleId)
                            scheduleBean.reservationStatus = 2
                            adapter.notifyItemChanged(position)
                        }
                        2 -> {
                            mPresenterImpl.operScheduleById(1, scheduleBean.scheduleId)
                            scheduleBean.reservationStatus = 1
                            adapter.notifyItemChanged(position)
                        }
                        else -> {
                        }
                    }
                }
                R.id.layout_root -> {
                    // Items whose scheduleId is 0 do not open the detail page.
                    if (scheduleBean.scheduleId != 0L) {
                        ARouter.getInstance().build("/bus/schedule/detail")
                            .withLong("scheduleId", scheduleBean.scheduleId)
                            .navigation()
                    }
                }
                R.id.btn_login -> {
                    ARouter.getInstance().build("/app/login").navigation()
                }
                else -> {
                }
            }
        }
        // Bound to the lifecycle and observed on the main thread. Rerunning initData reloads the
        // list or, through the refresh listener, swaps in the login placeholder.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                initData()
            }
        EventBus.getFlowable(LogoutEvent::class.java).bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                initData()
            }
    }
    /**
     * 预约回调
     *
     */
    override fun scheduleSucc(operation: Int) {
        // Runs only while a context exists. Operation 1 shows the schedule-success text, and any
        // other value shows the unschedule text.
        context?.let {
            ExtendClass.toast(
                it,
                if (operation == 1) {
                    getString(R.string.schedule_success)
                } else {
                    getString(R.string.unschedule_success)
                }
            )
        }

    }

    /**
     * 展示数据
     */
    override fun showData(data: Any?, type: Int) {
        // Null data leaves the list empty, the same as showEmpty.
        mDataList.clear()
        if (data != null) {
            mDataList.addAll(data as ArrayList<ScheduleBean>)
        }
        mAdapter.setNewData(mDataList)
        rv.refreshController().refreshComplete()
    }

    /**
     * 展示空
     */
    override fun showEmpty() {
        mDataList.clear()
        mAdapter.setNewData(mDataList)
        rv.refreshController().refreshComplete()
    }

    /**
     * 错误提示
     */
    override fun showErrMsg(str: String?) {
        // An empty or null message shows no toast, but the refresh is still completed.
        if (!str.isNullOrEmpty()) {
            context?.let {
                ExtendClass.toast(
                    it, str
                )
            }
        }
        rv.refreshController().refreshComplete()

    }

}
