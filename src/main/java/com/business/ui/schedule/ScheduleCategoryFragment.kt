/*
 * Shows the schedule list for one live type taken from the fragment arguments, with an optional ad
 * banner on top and anchor entries that open live rooms. A pull-to-refresh runs loadData, which
 * clears the shared mDataList, syncs reservations and asks the presenter for schedule content, all
 * live rooms and ads. Results come back through the contract callbacks: showSchedule appends rows
 * and showBanner prepends the banner once. onRefresh reloads only when the last load is more than
 * ten minutes old, and row clicks either open detail pages or toggle a reservation.
 */
package com.business.ui.schedule

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.adapter.ScheduleCategoryAdapter2
import com.business.ui.schedule.model.ScheduleBean
import com.business.ui.schedule.presenter.ScheduleCategoryContract
import com.business.ui.schedule.presenter.ScheduleCategoryPresenterImpl
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.command.ImCommandHandlers
import com.common.event.LoginSuccessEvent
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.tools.IntentUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.banner.BannerItemListener
import com.ui.widget.recyclerview.AppRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 预约-大厅-二级分类
 */
@Route(path = "/bus/schedule/category")
class ScheduleCategoryFragment constructor(override var mLayoutId: Int = R.layout.bus_fragment_schedule_content, protected override val fragmentName: String = "bus - ScheduleCategoryFragment") : BaseBusRefreshFragment(), ScheduleCategoryContract.View {

    /**
     * Is null when the fragment has no arguments, and getLong gives 0 when arguments exist without
     * the key; loadData unwraps it with !!, so arguments are required.
     */
    private val mLiveTypeId by lazy {
        arguments?.getLong("liveTypeId")
    }
    /**
     * Built lazily with the fragment's context and lifecycle, so first use must come after the
     * fragment is attached.
     */
    private val mPresenterImpl by lazy {
        ScheduleCategoryPresenterImpl(this, context, lifecycle())
    }
    private val mAdapter by lazy {
        // The banner listener reads ads from mDataList[0], which holds the banner because
        // showBanner inserts it at index 0; position indexes into that row's ad list.
        ScheduleCategoryAdapter2(object : BannerItemListener {
            override fun onClick(position: Int) {
                if (mDataList.size > 0 && mDataList[0].ads.size > 0) {
                    val ad = mDataList[0].ads[position]
                    // openType 1 opens the in-app webview, 2 runs the redirect URL as an IM
                    // command and 3 opens it externally; any other value does nothing.
                    when (ad!!.openType) {
                        1 -> {
                            ARouter.getInstance()
                                .build("/common/webview")
                                .withBoolean("isInterceptUrlTitle", true)
                                .withString("url", ad.redirectUrl)
                                .withBoolean("isHtml", false)
                                .navigation()
                        }
                        2 -> {
                            ImCommandHandlers().executeCommand(ad.redirectUrl)
                        }
                        3 -> {
                            IntentUtils.openUrlIntent(activity, ad.redirectUrl)
                        }
                    }
                }
            }

        }, object : BaseQuickAdapter.OnItemChildClickListener {
            // Handles child clicks from a nested list whose items are ScheduleBean.Anchor; it
            // opens the live stream with request code 48 and passes an empty roomNum when the
            // anchor has none.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val dataList = adapter.data
                val anchor = dataList[position] as ScheduleBean.Anchor
                ARouter.getInstance().build("/livestream/activity/main")
                    .withString("roomNum", anchor.anchor?.roomNum ?: "")
                    .withLong("viewNum", 0)
                    .navigation(activity, 48)
            }
        })
    }

    /**
     * Time in ms of the last load, used by onRefresh to throttle reloads.
     */
    private var mLastCheckDataTime = 0L
    internal val mDataList = mutableListOf<ScheduleBean>()

    override fun initData() {
        // Starts a refresh through the controller, relying on the refresh listener from initView
        // to call loadData.
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().autoRefresh()
    }

    private fun loadData() {
        // Resetting the timestamp here keeps onRefresh from reloading again within ten minutes of
        // a manual pull.
        mLastCheckDataTime = System.currentTimeMillis()
        // The list is cleared and redrawn before the requests so rows from the previous load never
        // mix with new responses.
        mDataList.clear()
        mAdapter.notifyDataSetChanged()
        ReservationManager.syncReservationList()
        mPresenterImpl.getScheduleCategoryContent(mLiveTypeId!!)
        mPresenterImpl.getAllLiveRoom()
        mPresenterImpl.getAdvertisingList()
    }

    override fun getAllLiveRoom(data: List<RoomItemModel>) {
        mAdapter.setAllLiveRoom(data)
    }

    override fun initView() {
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).initMultiTypeRecycleView(
            LinearLayoutManager(context),
            mAdapter,
            false
        )

        // Pull-to-refresh is on and load-more is off, so each load replaces the whole list.
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setEnablePullToRefresh(true)
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setEnableLoadMore(false)
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setOnRefreshListener {
            loadData()
        }

        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).emptyController()
            .setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as ScheduleBean
            // Rows with scheduleId 0 are not opened.
            if (bean.scheduleId != 0L) {
                ARouter.getInstance().build("/bus/schedule/detail")
                    .withLong("scheduleId", bean.scheduleId)
                    .navigation()
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as ScheduleBean
            when (view!!.id) {
                R.id.iv_reserve -> {
                    if (AccountManager.hasLoginAccount()) {
                        // Toggles the reservation: an existing one is cancelled with operation 2,
                        // otherwise one is made with operation 1. The row status is set and
                        // redrawn at once, before the result of the request is known.
                        ReservationManager.isReservation(bean.scheduleId) {
                            // Skips the update when the callback arrives after the fragment has
                            // left its activity.
                            if (activity != null) {
                                if (it) {
                                    mPresenterImpl.operScheduleById(2, bean.scheduleId)
                                    bean.reservationStatus = 2
                                    adapter.notifyItemChanged(position)
                                } else {
                                    mPresenterImpl.operScheduleById(1, bean.scheduleId)
                                    bean.reservationStatus = 1
                                    adapter.notifyItemChanged(position)
                                }
                            }
                        }
                    } else {
                        FYDialogHelper.showLoginDialog(activity, this)
                    }
                }
                R.id.layout_schedule_info -> {
                    if (bean.scheduleId != 0L) {
                        ARouter.getInstance().build("/bus/schedule/detail")
                            .withLong("scheduleId", bean.scheduleId)
                            .navigation()
                    }
                }
            }
        }
        // Redraws every row after a login so rows bound while logged out are bound again.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mAdapter.notifyDataSetChanged() })
    }

    override fun showSchedule(data: List<ScheduleBean>) {
        // Appends rather than replaces, so a banner already inserted by showBanner stays first; an
        // empty result adds a single EMPTY row instead.
        if (data.size > 0) {
            mDataList.addAll(data)
        } else {
            mDataList.add(ScheduleBean(Contacts.ScheduleType.EMPTY))
        }

        // Passes the same mDataList instance, so later edits to it are also the adapter's data.
        mAdapter.setNewData(mDataList)
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
    }

    override fun showBanner(data: List<ScheduleBean>) {
        var hasBanner = false
        // Because loadData clears the list, at most one banner batch is inserted per load
        // whichever response arrives first: banner first means schedules are appended after it,
        // schedules first means the banner goes in ahead of them.
        if (mDataList.size > 0) {

            for (i in mDataList.indices) {
                if (mDataList[i].type == Contacts.ScheduleType.BANNER) {
                    hasBanner = true
                }
            }
        }
        // The banner data is prepended only when the list does not already hold a BANNER-type item.
        // Otherwise it is dropped.
        if (!hasBanner) {
            // All items of data go in at index 0 in their given order; an empty data list inserts
            // nothing but still ends the refresh.
            mDataList.addAll(0, data)
            mAdapter.setNewData(mDataList)
            view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
        }

    }

    override fun showErrMsg(str: String?) {
        AppLogcat.logger.e("errorMsg: $str")
        // Only logs and stops the refresh indicator, leaving whatever rows are already in the
        // list.
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
    }

    override fun scheduleSucc(operation: Int) {
        // Operation 1 shows the reserve message, any other value the cancel message.
        ExtendClass.toast(requireContext(), if (operation == 1) getString(R.string.schedule_success) else getString(R.string.unschedule_success))
    }

    override fun showData(data: Any?, type: Int) {

    }

    override fun showEmpty() {
    }

    override fun onRefresh() {
        if (activity != null) {
            // 10 * 60 * 1000 is 600000 ms: with the last load at time t, a call at t+5 min does
            // nothing, while a call at t+11 min scrolls to the top and starts a refresh.
            if (System.currentTimeMillis() - mLastCheckDataTime > 10 * 60 * 1000) {
                mLastCheckDataTime = System.currentTimeMillis()
                view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerViewController().scrollToTop()
                view!!.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().autoRefresh()
            }
        }
    }
}
