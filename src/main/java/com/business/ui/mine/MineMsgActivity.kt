/*
 * Sets up the toolbar and the list in initView, then in initData fills the list once from
 * PushSysMsgManagers. The list is sorted by receiveTime in descending order and the empty text
 * shows only when there are no messages. setAllMsgRead runs after the list has been read, so it
 * affects the store and not the rows already handed to the adapter.
 */
package com.business.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.beldavik.Contacts
import com.business.R
import com.business.ui.mine.adapter.MineMsgAdapter
import com.common.PushSysMsgManagers
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_sys_msg.*

/**
 * The system messages that the socket's notices brought, newest first; opening the list marks them read.
 */
@Route(path = Contacts.ARouter.ACTIVITY_BUS_MINE_MSG)
class MineMsgActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_sys_msg) : BaseActivity() {

    private val mAdapter by lazy { MineMsgAdapter() }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        custom_toolbar.showCenterTitle(getString(R.string.system_message))
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter
    }

    override fun initData() {
        PushSysMsgManagers.refresh()
        // sortedByDescending returns a new list and is stable, so messages with equal receiveTime
        // keep the store's order.
        val messages = PushSysMsgManagers.readAll().sortedByDescending { it.receiveTime }
        // The adapter gets its own mutable copy, separate from messages, which is still checked
        // for emptiness below.
        mAdapter.setNewData(messages.toMutableList())
        text_empty.visibility = if (messages.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        PushSysMsgManagers.setAllMsgRead()
    }
}
