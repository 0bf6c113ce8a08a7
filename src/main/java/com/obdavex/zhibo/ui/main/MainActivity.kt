package com.obdavex.zhibo.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts
import com.blankj.utilcode.util.GsonUtils
import com.business.UpdateHelper
import com.business.http.resp.TabsBean
import com.common.event.JumpToScheduleEvent
import com.common.message.manage.AdviseNumEvent
import com.common.message.manage.RefreshImUnreadCountEvent
import com.obdavex.zhibo.Constants
import com.obdavex.zhibo.R
import com.obdavex.zhibo.interceptor.TokenReqInterceptor
import com.obdavex.zhibo.ui.main.presenter.MainContract
import com.obdavex.zhibo.ui.main.presenter.MainPresenterImpl
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*
import unnamed.SpUtils

/**
 * The main screen: the live, schedule, concern and mine tabs, each the fragment of its route (live and
 * schedule given the tabs that live_types lists, cached for the next start). It signs the stored account in
 * again when opened with autoLogin, checks for an update, shows the IM unread and advice counts on the mine
 * tab, switches to the schedule tab when asked, and keeps a bar back to a room left while it played.
 */
@Route(path = Contacts.ARouter.ACTIVITY_MAIN)
class MainActivity(override var mLayoutId: Int = R.layout.activity_main) : BaseActivity(), MainContract.View {

    private val mPresenter by lazy { MainPresenterImpl(this, this, lifecycle()) }
    private val tabViews by lazy { listOf(tab_live, tab_schedule, tab_concern, tab_mine) }
    private val fragments = arrayOfNulls<Fragment>(4)
    private var imUnread = 0
    private var adviseNum = 0

    override fun initView() {
        tabViews.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        EventBus.getFlowable(JumpToScheduleEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe { selectTab(1) }
        EventBus.getFlowable(RefreshImUnreadCountEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe { imUnread = it.count; showMineBadge() }
        EventBus.getFlowable(AdviseNumEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe { adviseNum = it.bean.num; showMineBadge() }
    }

    override fun initData() {
        if (intent.getBooleanExtra("autoLogin", false)) TokenReqInterceptor.autoLoginCurrentAccount()
        val cached = SpUtils.getTabs()
        if (cached.isNotEmpty()) showFragment(GsonUtils.fromJson(cached, TabsBean::class.java))
        mPresenter.getAllTabsList()
        UpdateHelper(this, this, lifecycle()).checkNeedToUpdate({}, {})
    }

    override fun showFragment(tabsBean: TabsBean) {
        SpUtils.saveTabs(GsonUtils.toJson(tabsBean))
        val args = Bundle().apply { putSerializable("tabsBean", tabsBean) }
        val routes = listOf(Contacts.ARouter.FRAGMENT_BUS_LIVE to args, Contacts.ARouter.FRAGMENT_BUS_SCHEDULE to args,
            Contacts.ARouter.FRAGMENT_BUS_CONCERN to null, Contacts.ARouter.FRAGMENT_BUS_MINE to null)
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { it?.let(transaction::remove) }
        routes.forEachIndexed { index, (path, bundle) ->
            // A tab whose page is not in the build has no route, and shows nothing.
            val fragment = ARouter.getInstance().build(path).with(bundle).navigation() as? Fragment
            fragments[index] = fragment
            fragment?.let { transaction.add(R.id.main_container, it, path).hide(it) }
        }
        transaction.commitNowAllowingStateLoss()
        selectTab(tabViews.indexOfFirst { it.isSelected }.coerceAtLeast(0))
    }

    private fun selectTab(index: Int) {
        val fragment = fragments[index]
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null && it != fragment) transaction.hide(it) }
        fragment?.let(transaction::show)
        transaction.commitNowAllowingStateLoss()
        tabViews.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    private fun showMineBadge() {
        val count = imUnread + adviseNum
        text_mine_badge.text = if (count > 99) "99+" else count.toString()
        text_mine_badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != Constants.RequestCode.REQ_FLOAT_PLAYERVIEW) return
        // A room left while it played hands back its stream and number: a bar leads back to it.
        val roomNum = data?.getStringExtra("roomNum")
        if (resultCode == RESULT_OK && !data?.getStringExtra("url").isNullOrEmpty() && roomNum != null) {
            float_room.text = getString(R.string.back_to_room, roomNum)
            float_room.visibility = View.VISIBLE
            float_room.setOnClickListener {
                float_room.visibility = View.GONE
                ARouter.getInstance().build(Contacts.ARouter.ACTIVITY_ROOM_MAIN).withString("roomNum", roomNum)
                    .navigation(this, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
            }
        } else {
            float_room.visibility = View.GONE
        }
    }

    override fun showData(data: Any?, type: Int) {}
    override fun showEmpty() {}
    override fun showErrMsg(msg: String?) {}
}
