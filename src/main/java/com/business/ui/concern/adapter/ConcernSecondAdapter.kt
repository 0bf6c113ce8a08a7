/*
 * Renders a multi-type follow page from ConcernSecondItemModel items: a followed-anchor list, a
 * separator, a live-room grid and a login prompt, chosen by itemType. The anchor and live rows
 * each host a nested AppRecyclerView. Its inner adapter is created once and cached in the view's
 * tag under R.id.rv, so later binds only push new data. The two constructor listeners go to those
 * inner adapters. The login button is registered as a child click for the outer adapter.
 */
package com.business.ui.concern.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.business.R
import com.business.http.resp.ConcernRespBean
import com.business.http.resp.RoomRespBean
import com.business.ui.concern.model.ConcernSecondItemModel
import com.business.ui.live.adapter.RecommendLiveAdapter
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ui.widget.recyclerview.AppRecyclerView
import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter

class ConcernSecondAdapter(private val personItemListener: BaseQuickAdapter.OnItemClickListener, private val liveItemListener: BaseQuickAdapter.OnItemClickListener) :
    AppBaseMultiItemQuickAdapter<ConcernSecondItemModel, BaseViewHolder>(null) {

    /**
     * Each type is tied to its layout here. SEPARATE gets no binding in convert, so it shows
     * exactly as inflated.
     */
    init {
        addItemType(Contacts.ConcernType.CONCERN_PERSON, R.layout.item_concern_second_concern_person)
        addItemType(Contacts.ConcernType.SEPARATE, R.layout.item_concern_second_separate)
        addItemType(Contacts.ConcernType.LIVE, R.layout.item_concern_second_live)
        addItemType(Contacts.ConcernType.LOGIN, R.layout.item_concern_second_login)
    }

    override fun convert(helper: BaseViewHolder, item: ConcernSecondItemModel?) {
        when(item?.itemType) {
            Contacts.ConcernType.CONCERN_PERSON -> {
                val rv = helper.getView<AppRecyclerView>(R.id.rv)
                // A null tag means this view has not been set up yet. Setup therefore runs once
                // per inflated view, not on every bind.
                var adapter = rv.getTag(R.id.rv)
                if (adapter == null) {
                    adapter = ConcernPersonAdapter()
                    adapter.setOnItemClickListener(personItemListener)
                    rv.initSingleTypeRecycleView(LinearLayoutManager(mContext),adapter, false)
                    rv.refreshController().setEnablePullToRefresh(false)
                    rv.refreshController().setEnableLoadMore(false)
                    rv.emptyController().setEmpty("你还没关注的主播")
                    rv.setTag(R.id.rv, adapter)
                }
                // Null data becomes an empty list, so the inner list shows its empty text instead
                // of rows from a previous bind.
                if (item!!.data == null) {
                    rv.itemController().setNewData(arrayListOf<ConcernRespBean.Room>())
                } else {
                    rv.itemController().setNewData(item.data as ArrayList<ConcernRespBean.Room>)
                }
            }
            Contacts.ConcernType.LIVE -> {
                val rv = helper.getView<AppRecyclerView>(R.id.rv)
                var adapter = rv.getTag(R.id.rv)
                if (adapter == null) {
                    adapter = RecommendLiveAdapter()
                    adapter.setOnItemClickListener(liveItemListener)
                    // Live rooms are laid out in two columns.
                    rv.initSingleTypeRecycleView(GridLayoutManager(mContext,2),adapter, false)
                    rv.refreshController().setEnablePullToRefresh(false)
                    rv.refreshController().setEnableLoadMore(false)
                    rv.setTag(R.id.rv, adapter)
                }

                // A null or zero-size list shows the empty state without calling setNewData. Data
                // is replaced only when at least one room exists.
                if (item!!.data == null) {
                    rv.emptyController().setEmpty()
                } else {
                    val list = item.data as ArrayList<RoomRespBean.Room>
                    if (list.size > 0) {
                        rv.itemController().setNewData(list)
                    } else {
                        rv.emptyController().setEmpty()
                    }
                }
            }
            Contacts.ConcernType.LOGIN -> {
                // Registering btn_login sends its clicks to the item-child click listener set on
                // this outer adapter.
                helper.addOnClickListener(R.id.btn_login)
            }
        }
    }
}
