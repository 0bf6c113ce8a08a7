/*
 * Shows a recommendation feed as a fixed five-slot list of LiveItemModel entries, holding banner,
 * competition, message, title and live content in that order. A pull-to-refresh, or an automatic
 * refresh from initData or onRefresh, calls loadData, which asks the presenter for ads,
 * recommendations and hot rooms. The presenter answers through showData, showEmpty or showErrMsg,
 * and each of these ends the refresh. Match-start socket events add messages to slot 2, and a
 * timer started in initView prunes old messages every minute on the UI thread.
 */
package com.business.ui.live

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.RecommendAdapter
import com.business.ui.live.model.AdsvertingItemModel
import com.business.ui.live.model.LiveItemModel
import com.business.ui.live.model.MatchItemModel
import com.business.ui.live.model.RoomItemModel
import com.business.ui.live.presenter.RecommendContract
import com.business.ui.live.presenter.RecommendPresenterImpl
import com.beldavik.Contacts.LiveType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.ExtendClass
import com.common.command.ImCommandHandlers
import com.common.message.bean.SocketScheduleBean
import com.common.message.manage.ScheduleSocketEvent
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.tools.IntentUtils
import com.tools.tools.ThreadUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.banner.BannerItemListener
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bus_fragment_recommend.*
import java.util.Timer
import java.util.TimerTask

@Route(path = "/bus/live/recommend")
class RecommendFragment(override var mLayoutId: Int = R.layout.bus_fragment_recommend,
                        override val fragmentName: String = "liveStream - RecommendFragment")
    : BaseBusRefreshFragment(), RecommendContract.View {

    /**
     * Set by loadData and onRefresh; because it starts at 0, the first onRefresh always passes its
     * ten-minute check.
     */
    private var mLastCheckDataTime: Long = 0
    /**
     * The null check in initView creates this only once, and onDestroy cancels it.
     */
    private var mTimer: Timer? = null


    /**
     * Lazy, so requireContext runs only on first use in loadData, after the fragment is attached.
     */
    private val mPresenterImpl: RecommendPresenterImpl by lazy {
        RecommendPresenterImpl(this, requireContext(), lifecycle())
    }


    /**
     * Slots stay at fixed indices because showData, the click handlers, addMsg and removeMsg
     * address them directly; index 3 starts as TITLE and the rest start as EMPTY until showData
     * fills them.
     */
    val mDataList = arrayListOf(LiveItemModel(LiveType.EMPTY), LiveItemModel(LiveType.EMPTY), LiveItemModel(LiveType.EMPTY), LiveItemModel(LiveType.TITLE), LiveItemModel(LiveType.EMPTY))


    private val mAdapter: RecommendAdapter by lazy {
        // Gets the banner position, reads the ad from slot 0's adsList when that list is
        // non-empty, then opens type 1 in the in-app webview, runs type 2 as an IM command, opens
        // type 3 as a URL intent, and ignores other types.
        RecommendAdapter(BannerItemListener {
            if (mDataList.size > 0 && mDataList[0].adsList.size > 0) {
                val ad = mDataList[0].adsList[it] as AdsvertingItemModel
                AppLogcat.logger.e("Recommend_Banner", "ad.redirectUrl:${ad.redirectUrl}    ad.openType:${ad.openType}")
                when (ad.openType) {
                    1 -> {
                        ARouter.getInstance().build("/common/webview")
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
        }, BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            with(adapter.data as MutableList<*>) {
                // Null entries are skipped; any other entry is cast to MatchItemModel and its
                // scheduleId is passed on.
                if (get(i) != null) {
                    ARouter.getInstance()
                            .build("/bus/schedule/detail")
                            .withLong("scheduleId", (get(i) as MatchItemModel).scheduleId)
                            .navigation()
                }
            }
        }, BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            with(adapter.data as MutableList<*>) {
                // Navigates only when the room has an anchor, passing roomNum and viewCount and a
                // request code.
                if ((get(i) as RoomItemModel).anchor != null)
                    ARouter.getInstance().build("/livestream/activity/main")
                            .withString("roomNum", (get(i) as RoomItemModel).roomNum)
                            .withLong("viewNum", (get(i) as RoomItemModel).viewCount)
                            .navigation(activity, 0x30)
            }
        }, { _, i ->
            when (mDataList[2].msgList[i].openType) {
                // Message clicks use the same openType mapping as banners, reading from slot 2's
                // msgList at the clicked index.
                1 -> {
                    ARouter.getInstance().build("/common/webview")
                            .withBoolean("isInterceptUrlTitle", true)
                            .withString("url", mDataList[2].msgList[i].redirectUrl)
                            .withBoolean("isHtml", false)
                            .navigation()
                }
                2 -> {
                    ImCommandHandlers().executeCommand(mDataList[2].msgList[i].redirectUrl)
                }
                3 -> {
                    IntentUtils.openUrlIntent(activity, mDataList[2].msgList[i].redirectUrl)
                }
            }
        })
    }


    override fun initData() {
        // Fires the refresh listener set in initView, which calls loadData, so initView has to run
        // first.
        rv.refreshController().autoRefresh()
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        // Recorded before the requests so that the ten-minute gap in onRefresh counts from this
        // load.
        mLastCheckDataTime = System.currentTimeMillis()
        mPresenterImpl.getAdvertisingList()
        mPresenterImpl.getRecommendList()
        mPresenterImpl.getHotLiveRoom()
    }


    /**
     * 初始化View
     */
    override fun initView() {
        // Closing only hides the slot; its msgList keeps the messages, so the next addMsg shows
        // them again along with the new one.
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.iv_close -> {
                    mDataList[2].type = LiveType.EMPTY
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        with(rv) {
            initMultiTypeRecycleView(LinearLayoutManager(activity), mAdapter, false)
            refreshController().setEnablePullToRefresh(true)
            refreshController().setEnableLoadMore(false)
            refreshController().setOnRefreshListener {
                loadData()
            }
            emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
        }
        //开赛推送消息
        EventBus.getFlowable(ScheduleSocketEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Observed on the main thread and bound to the lifecycle, so the list changes
                    // on the same thread as removeMsg.
                    addMsg(it.scheduleBean)
                }

        //定时从集合中清除过期消息
        if (mTimer == null) {
            mTimer = Timer()
            // Delay 0 runs the first pass at once, then every 60 000 ms; the work is posted to the
            // UI thread because it changes the adapter's list.
            mTimer?.schedule(object : TimerTask() {
                override fun run() {
                    ThreadUtils.runOnUIThread {
                        removeMsg()
                    }
                }

            }, 0, 60 * 1000)
        }
    }


    /**
     * 移除超过5分钟的信息
     */
    fun removeMsg() {
        // An empty list hides the slot; if pruning empties it, the slot stays shown until the next
        // tick.
        if (mDataList[2].msgList.size == 0) {
            mDataList[2].type = LiveType.EMPTY
            mAdapter.notifyDataSetChanged()
            return
        }
        with(mDataList[2].msgList.iterator()) {
            while (hasNext()) {
                // The cutoff is 300 000 ms, so a message received 301 seconds ago is removed.
                if (System.currentTimeMillis() - next().receiveTime > 5 * 60 * 1000) {
                    remove()
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }


    /**
     * 添加消息
     */
    private fun addMsg(scheduleBean: SocketScheduleBean) {
        mDataList[2].type = LiveType.MESSAGE
        mDataList[2].msgList.add(scheduleBean)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Every item is assigned to the slot matching the single type argument, so with several items
     * the last one wins, and unknown types leave the slots unchanged.
     */
    override fun showData(data: Any?, type: Int) {
        //赋值给对应的item
        for (item in data as MutableList<LiveItemModel>) {
            when (type) {
                LiveType.BANNER ->
                    mDataList[0] = item

                LiveType.COMPETITION ->
                    mDataList[1] = item

                LiveType.MESSAGE ->
                    mDataList[2] = item

                LiveType.TITLE ->
                    mDataList[3] = item

                LiveType.LIVE ->
                    mDataList[4] = item
            }
        }
        // Passes mDataList itself, so the adapter and the fragment share one list.
        mAdapter.setNewData(mDataList)
        rv.refreshController().refreshComplete()
    }

    override fun showEmpty() {
        rv.refreshController().refreshComplete()
    }

    override fun showErrMsg(str: String?) {
        // Shows a toast only for a non-empty message while a context is attached; the refresh is
        // ended either way.
        if (!str.isNullOrEmpty()) {
            context?.apply {
                ExtendClass.toast(this, str)
            }
        }
        rv.refreshController().refreshComplete()
    }


    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
    }

    override fun onRefresh() {
        // If the last load was at minute 0, a call at minute 9 does nothing, while a call at
        // minute 11 scrolls up and auto-refreshes, which runs loadData.
        if (activity != null && System.currentTimeMillis() - mLastCheckDataTime > 10 * 60 * 1000) {
            mLastCheckDataTime = System.currentTimeMillis()
            rv.recyclerViewController().scrollToTop()
            rv.refreshController().autoRefresh()
        }
    }
}
