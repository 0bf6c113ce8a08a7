/*
 * Shows the room's match schedule and a two-column grid of hot live rooms, both loaded by one
 * pull-to-refresh on the grid. Matches can be reserved or unreserved through a business service,
 * which the code asks first and only then tells the presenter which operation to send. The status
 * is changed on the item at once and asked for again on resume and after errors. Login and logout
 * events run initData again, so both lists reload under the new account.
 */
package com.bridalio.ui.room

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.common.event.LogoutEvent
import com.bridalio.R
import com.bridalio.service.ServiceRouter
import com.bridalio.ui.room.adapter.HotLiveAdapter
import com.bridalio.ui.room.adapter.MatchAdapter
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.MatchBean
import com.bridalio.ui.room.model.RoomBean
import com.bridalio.ui.room.presenter.ScheduleContract
import com.bridalio.ui.room.presenter.SchedulePresenterImpl
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.ls_fragment_schedule.*

/**
 * Description : 和房间相关的赛程
 */
@Route(path = "/livestream/fragment/schedule")
class ScheduleFragment(
    override var mLayoutId: Int = R.layout.ls_fragment_schedule,
    override val fragmentName: String = "liveStream - ScheduleFragment"
) : BaseFragment(), ScheduleContract.View {

    private val mPresenterImpl: SchedulePresenterImpl by lazy {
        SchedulePresenterImpl(
            this,
            requireContext(),
            lifecycle()
        )
    }

    private val mMatchAdapter: MatchAdapter by lazy {
        MatchAdapter()
    }
    private val mHotLiveAdapter: HotLiveAdapter by lazy {
        HotLiveAdapter()
    }


    /**
     * 初始化相关数据
     */
    override fun initData() {
        // With no room info yet there is no room number, so neither list is requested.
        if ((activity as RoomActivity).mRoomInfo == null) return
        recyclerview_hotlive.refreshController().autoRefresh()

    }

    private fun loadData() {
        val mRoomInfo: RoomBean =
            (activity as RoomActivity).mRoomInfo ?: return
        // Both requests run in parallel, and only the hot-live reply or an error ends the refresh
        // animation.
        mPresenterImpl.getAnchorSchedule(mRoomInfo.roomNum)
        mPresenterImpl.getHotLiveList()
    }

    /**
     * 初始化View 设置监听
     */
    override fun initView() {
        recyclerview_anchor_schedule.initSingleTypeRecycleView(
            LinearLayoutManager(context),
            mMatchAdapter,
            false
        )
        recyclerview_hotlive.initSingleTypeRecycleView(
            GridLayoutManager(context, 2),
            mHotLiveAdapter,
            false
        )
        recyclerview_hotlive.refreshController().setEnablePullToRefresh(true)
        recyclerview_hotlive.refreshController().setEnableLoadMore(false)
        // This one listener reloads both lists, because the schedule list has no refresh
        // controller of its own.
        recyclerview_hotlive.refreshController().setOnRefreshListener { loadData() }
        recyclerview_hotlive.emptyController().setEmpty(
            R.mipmap.no_data,
            getString(R.string.no_data_now)
        )
        mHotLiveAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean: HotlLiveBean = adapter.getItem(position) as HotlLiveBean
                ARouter.getInstance().build("/livestream/activity/main")
                    .withString("roomNum", bean.roomNum)
                    .withLong("viewNum", bean.viewCount)
                    .navigation()
                // The current room is closed after the jump, so each tap on a hot room replaces
                // this room instead of stacking on it.
                activity?.finish()
            }
        })

        mMatchAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A null item, as for a position outside the data, ends the click with no action.
                val item: MatchBean = mMatchAdapter.getItem(position) ?: return
                ARouter.getInstance().build("/bus/schedule/detail")
                    .withLong("scheduleId", item.scheduleId)
                    .navigation()
            }
        })
        mMatchAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean: MatchBean = adapter.getItem(position) as MatchBean
                // Only the reserve icon acts, and any other child view clicked in the row is
                // ignored.
                if (view.id == R.id.iv_reserve) {
                    if (AccountManager.hasLoginAccount()) {
                        ServiceRouter.getBuinessService()
                            .isReservation(bean.scheduleId) { isSubscribe ->
                                if (activity == null) {
                                    // The reply may come after the fragment has left its activity,
                                    // and then nothing is changed.
                                    return@isReservation
                                }
                                // When already reserved, operation 2 is sent and the item is set
                                // to status 2 before the server answers. When not reserved, both
                                // are 1. The row is redrawn at once.
                                if (isSubscribe) {
                                    mPresenterImpl.operScheduleById(
                                        2, bean.scheduleId
                                    )
                                    bean.reservationStatus = 2
                                    adapter.notifyItemChanged(position)
                                } else {
                                    mPresenterImpl.operScheduleById(
                                        1, bean.scheduleId
                                    )
                                    bean.reservationStatus = 1
                                    adapter.notifyItemChanged(position)
                                }
                            }
                    } else {
                        // Without an account no request is made, and the login dialog is shown
                        // with this fragment passed in.
                        FYDialogHelper.showLoginDialog(
                            activity,
                            this@ScheduleFragment
                        )
                    }
                }
            }
        })
        // Both subscriptions are bound to the fragment's lifecycle, so their initData calls stop
        // once it is torn down.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { initData() }
        EventBus.getFlowable(LogoutEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ initData() })

    }

    override fun onResume() {
        super.onResume()
        // Statuses may have changed on other screens, so each shown match is asked for again.
        syncReservationStatus()
        // This redraw runs before any reply has come; each reply redraws the list again.
        mMatchAdapter.notifyDataSetChanged()
    }

    /** Asks the reservation service for the status of each match shown, and shows it. */
    private fun syncReservationStatus() {
        // One query is made per match, so a list of n matches causes n full redraws as the answers
        // come in.
        for (bean in mMatchAdapter.data) {
            ServiceRouter.getBuinessService().isReservation(bean.scheduleId) { isSubscribe ->
                if (activity == null) {
                    return@isReservation
                }
                // Here a reserved match gets status 1 and one that is not reserved gets status 2.
                if (isSubscribe) {
                    bean.reservationStatus = 1
                } else {
                    bean.reservationStatus = 2
                }
                mMatchAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun scheduleSucc(operation: Int) {
        val context = context
        if (context != null) {
            ExtendClass
                .toast(
                    context, if (operation == 1) getString(R.string.livestream_schedule_success) else getString(
                        R.string.livestream_unschedule_success
                    )
                )
        }
    }

    override fun getAnchorScheduleSuccess(matchtList: ArrayList<MatchBean>) {
        // The schedule list does not end the refresh, because the hot-live reply does that.
        mMatchAdapter.setNewData(matchtList)
    }

    override fun getHotLiveList(hotliveList: ArrayList<HotlLiveBean>) {
        recyclerview_hotlive.refreshController().refreshComplete()
        mHotLiveAdapter.setNewData(hotliveList)
    }

    // Results come through the specific callbacks above, so these generic ones do nothing.
    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }

    override fun showErrMsg(message: String?) {
        // Any failed request ends the refresh, even one from the schedule or a reservation.
        recyclerview_hotlive.refreshController().refreshComplete()
        // When the fragment is detached it returns here, before the toast and before the status
        // query.
        val context = context ?: return
        if (!message.isNullOrEmpty()) {
            ExtendClass.toast(context, message)
        }
        // The reservation status set locally before the reply is asked for again.
        syncReservationStatus()
    }


}
