/*
 * Lists the user's submitted feedback and opens a detail screen for the tapped entry. Data arrives
 * through initData, which is run by pull-to-refresh, by an AdviseCreateEvent, and presumably by
 * the base activity. Each successful load replaces the adapter's data, clears the unread-feedback
 * flag and broadcasts a zero count.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.AdviseRespBean
import com.business.ui.mine.adapter.MineAdviseAdapter
import com.common.ExtendClass
import com.common.PushSysMsgManagers
import com.common.event.AdviseCreateEvent
import com.common.http.BaseHttpUtils
import com.common.message.bean.SocketAdviseNumBean
import com.common.message.manage.AdviseNumEvent
import com.obdavex.biz.pb.FYPB
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.bus_activity_mine_msg.*

import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/bus/mine/adviseList")
class MineAdviseListActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_msg) : BaseActivity() {
    /**
     * Created on first use in initView, and then shared by the click handler and every reload.
     */
    private val mMineAdviseAdapter by lazy {
        MineAdviseAdapter()
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.advise_center))
        // Opens the screen for writing new feedback; after submission the AdviseCreateEvent
        // subscription below refreshes this list.
        custom_toolbar.showRightTextView(resources.getString(R.string.goto_advise), {
            ARouter.getInstance().build("/bus/mine/advise").navigation()
        })
        recyclerview.initSingleTypeRecycleView(LinearLayoutManager(this), mMineAdviseAdapter, false)
        recyclerview.refreshController().setEnablePullToRefresh(true)
        // Each pull runs a full reload, which replaces the list rather than appending to it.
        recyclerview.refreshController().setOnRefreshListener {
            initData()
        }
        // Load-more stays off because each request asks for one fixed page.
        recyclerview.refreshController().setEnableLoadMore(false)
        recyclerview.emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
        // The tapped item is sent under the "data" key, which the detail screen reads back as an
        // AdviseRespBean.Advise.
        mMineAdviseAdapter.setOnItemClickListener { adapter, parent, position ->
            ARouter.getInstance().build("/bus/mine/adviseDetail").withSerializable("data", mMineAdviseAdapter.getItem(position)).navigation()
        }
        // Reload the list whenever a new feedback has been submitted
        val flowable = EventBus.getFlowable(AdviseCreateEvent::class.java)
        // The subscription is tied to this activity's lifecycle, and its callback runs on the main
        // thread. autoRefresh triggers the pull-to-refresh listener, which in turn calls initData.
        flowable.bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            recyclerview.refreshController().autoRefresh()
        }
    }

    override fun initData() {
        val flowable = BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getFeedbackList(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                // Fixed arguments 1 and 100, so nothing beyond this single request is fetched.
                return ReqCreator.getFeedbackList(1, 100)
            }
        })
        // Both callbacks call refreshComplete, so the refresh indicator stops whether the request
        // succeeds or fails.
        BaseHttpUtils.getResultForActivity(AdviseRespBean::class.java, flowable, lifecycle(), {
            // Opening the list marks all feedback replies as read
            PushSysMsgManagers.setHasUnreadAdvise(0)
            // A count of 0 is published so that listeners for AdviseNumEvent can clear their
            // unread badges.
            EventBus.publishEvent(AdviseNumEvent(SocketAdviseNumBean(0)))
            // A null response or a null feedbacks list is passed straight through, and the adapter
            // then decides how an empty list is shown.
            mMineAdviseAdapter.setNewData(it?.feedbacks)
            recyclerview.refreshController().refreshComplete()
        }, {
            // The failure message is both logged and shown to the user as a toast.
            AppLogcat.getLogger().e(it.localizedMessage)
            recyclerview.refreshController().refreshComplete()
            ExtendClass.toast(this, it.localizedMessage)
        })
    }

}
