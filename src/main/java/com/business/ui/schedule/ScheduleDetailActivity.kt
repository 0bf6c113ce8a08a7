/*
 * Shows one scheduled match (team names and icons, start time, reservation icon) above a
 * two-column grid of its live rooms. The schedule id comes from the launching intent. The
 * presenter loads the detail in initData and again on each pull-to-refresh. Its answer arrives in
 * showData, showEmpty or showErrMsg, and each of these stops the refresh animation. Tapping the
 * reserve icon sends a reserve or cancel operation through the presenter, which answers in
 * scheduleSucc. mScheduleDetail holds the last loaded detail: the click handlers read it, and
 * scheduleSucc changes its reservation status in place.
 */
package com.business.ui.schedule

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.live.model.ScheduleDetailItemModel
import com.business.ui.schedule.adapter.ScheduleDetailAdapter
import com.business.ui.schedule.presenter.ScheduleDetailContract
import com.business.ui.schedule.presenter.ScheduleDetailPresenterImpl
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tools.BaseActivity
import com.tools.tools.TimeUtils
import com.ui.StatusBarUtil
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.toolsbar.CustomToolbar

@Route(path = "/bus/schedule/detail")
class ScheduleDetailActivity @JvmOverloads constructor(override var mLayoutId: Int = R.layout.bus_activity_schedule_detail) : BaseActivity(), ScheduleDetailContract.View {
    /**
     * When the intent has no scheduleId extra this is -1, which initView treats as nothing to
     * show.
     */
    private val mScheduleId by lazy {
        intent.getLongExtra("scheduleId", -1)
    }
    private val mPresenterImpl by lazy {
        // Built on first use, receiving this activity in two roles plus its lifecycle.
        ScheduleDetailPresenterImpl(this, this, this@ScheduleDetailActivity.lifecycle())
    }
    private val mAdapter by lazy {
        ScheduleDetailAdapter()
    }
    /**
     * Stays null until the first showData, so every handler reads it through a safe call and does
     * nothing before data arrives.
     */
    private var mScheduleDetail: ScheduleDetailItemModel? = null

    override fun initView() {
        if (mScheduleId == -1L) {
            finish()
        }
        StatusBarUtil.justMDarkMode(this, false)
        // Each pull requests the same id again; the spinner is stopped by whichever of the three
        // result callbacks runs.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenterImpl.getScheduleDetail(mScheduleId)
        }
        findViewById<CustomToolbar>(R.id.custom_toolbar).setToolbarSize(44F)
        findViewById<CustomToolbar>(R.id.custom_toolbar).setToolbarColor(R.color.ff0f263b)
        findViewById<CustomToolbar>(R.id.custom_toolbar).setStatuBarColor(R.color.ff0f263b)

        // Inflated without a parent and placed in the toolbar centre; its back icon is wired just
        // below.
        val headView = LayoutInflater.from(this).inflate(R.layout.item_schedule_detail_head, null)
        findViewById<CustomToolbar>(R.id.custom_toolbar).apply {
            addCenterView(headView)
        }
        headView.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            onBackPressed()
        }
        // The grid shows two room cards per row, with the adapter supplying the cells.
        findViewById<AppRecyclerView>(R.id.recyclerview).initSingleTypeRecycleView(GridLayoutManager(this, 2), mAdapter, false)
        findViewById<AppRecyclerView>(R.id.recyclerview).recyclerViewController().recyclerView.setHasFixedSize(true)
        findViewById<AppRecyclerView>(R.id.recyclerview).recyclerViewController().recyclerView.isNestedScrollingEnabled = false
        findViewById<AppRecyclerView>(R.id.recyclerview).emptyController().setEmpty("尚未有主播开播")
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.layout_root -> {
                    // The position indexes the rooms list of the stored detail, which is the same
                    // list handed to the adapter in showData, so grid positions and list entries
                    // line up.
                    mScheduleDetail?.rooms?.get(position)?.let { item ->
                        ARouter.getInstance().build("/livestream/activity/main").withString("roomNum", item.roomNum).withLong("viewNum", item.viewCount.toLong()).navigation(this, 0x30)
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.iv_reserve).setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                mScheduleDetail?.let {
                    // Once the match start time has passed, a tap only shows the versus image and
                    // sends no request.
                    if (isTimePass(it.matchTime)) {
                        findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.ic_vs)
                    } else {
                        // Status 1 sends operation 2 (cancel) and status 2 sends operation 1
                        // (reserve). The icon flips before the server answers, and scheduleSucc
                        // sets it again. A null status, like any other value, changes nothing.
                        if (it.reservationStatus == 1) {
                            //取消预约
                            mPresenterImpl.operScheduleById(2, it.scheduleId)
                            findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.reserve_off)
                        } else if (it.reservationStatus == 2){
                            //预约
                            mPresenterImpl.operScheduleById(1, it.scheduleId)
                            findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.reserve_on)
                        }
                    }

                }
            } else {
                // A tap while logged out only opens the login dialog.
                FYDialogHelper.showLoginDialog(this, this)
            }
        }
    }

    override fun initData() {

        mPresenterImpl.getScheduleDetail(mScheduleId)
    }

    override fun showData(data: Any?, type: Int) {
        // The type argument is ignored and the data is cast directly to a schedule detail.
        mScheduleDetail = data as ScheduleDetailItemModel
        mAdapter.setNewData(mScheduleDetail?.rooms)
        mScheduleDetail?.let {
            // A past match always shows the versus image. Otherwise status 1 shows reserve_on, any
            // other non-null status such as 2 shows reserve_blue_off, and a null status leaves the
            // icon as it was.
            if (isTimePass(it.matchTime)) {
                findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.ic_vs)
            } else {
                if (it.reservationStatus != null) {
                    when (it.reservationStatus) {
                        1 -> {
                            findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.reserve_on)
                        }
                        else -> {
                            findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.reserve_blue_off)
                        }
                    }
                }
            }
            findViewById<TextView>(R.id.tv_schedule_name).text = it.subCateName
            // The label is a relative day word or a month-day string, followed by a space and
            // hour:minute. For a match tomorrow at 20:30 it is the tomorrow string plus " 20:30".
            findViewById<TextView>(R.id.tv_schedule_date).text = (when {
                TimeUtils.isToday(it.matchTime) -> {
                    resources.getString(R.string.today)
                }
                TimeUtils.isYestoday(it.matchTime) -> {
                    resources.getString(R.string.yestoday)
                }
                TimeUtils.isTomorrow(it.matchTime) -> {
                    resources.getString(R.string.tomorrow)
                }
                else -> {
                    TimeUtils.format(it.matchTime, "MM-dd")
                }
            }) + TimeUtils.format(it.matchTime, " HH:mm")
            findViewById<TextView>(R.id.tv_team_a_name).text = it.hostName
            findViewById<TextView>(R.id.tv_team_b_name).text = it.guestName
            findViewById<SimpleDraweeView>(R.id.iv_team_a_icon).setImageURI(it.hostIcon)
            findViewById<SimpleDraweeView>(R.id.iv_team_b_icon).setImageURI(it.guestIcon)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    override fun showEmpty() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    /**
     * The operation sent by the click handler (1 reserve, 2 cancel) becomes the new status. So a
     * later tap on status 1 cancels and a tap on status 2 reserves. This only happens when a
     * status was already set. Both branches resync the shared reservation list.
     */
    override fun scheduleSucc(operation: Int) {
        mScheduleDetail?.let {
            if (it.reservationStatus != null) {
                it.reservationStatus = operation
                when (it.reservationStatus) {
                    1 -> {
                        findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.reserve_on)
                        ReservationManager.syncReservationList()
                    }
                    else -> {
                        findViewById<ImageView>(R.id.iv_reserve).setImageResource(R.mipmap.reserve_off)
                        ReservationManager.syncReservationList()
                    }
                }
            }
        }
        // The toast is shown even if no detail is loaded; operation 1 reports success for a
        // reservation and any other value reports a cancellation.
        ExtendClass.toast(this, if (operation == 1) {
            getString(R.string.schedule_success)
        } else {
            getString(R.string.unschedule_success)
        })
    }

    /**
     * Compares the current epoch milliseconds with the given time, which must be in the same unit.
     */
    private fun isTimePass(time: Long): Boolean {
        return System.currentTimeMillis() > time
    }
}
