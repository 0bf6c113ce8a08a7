/*
 * Binds the live home list, where each row's itemType picks one of six layouts. Clicks are passed
 * on to the four listeners given to the constructor. The competition strip's load-more gesture
 * publishes a JumpToScheduleEvent instead of loading more data. The banner and live-room rows keep
 * their inner adapters in a view tag, so a recycled row reuses them. The competition row builds a
 * new nested adapter on every bind.
 */
package com.business.ui.live.adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.business.R
import com.business.ui.live.model.AdsvertingItemModel
import com.business.ui.live.model.LiveItemModel
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.event.JumpToScheduleEvent
import com.facebook.drawee.view.SimpleDraweeView
import com.superluo.textbannerlibrary.ITextBannerItemClickListener
import com.tools.event.EventBus
import com.ui.AppTextBannerView
import com.ui.widget.banner.BannerItemListener
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.smartrefresh_horizontal.SmartRefreshHorizontal
import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter
import java.util.ArrayList

/**
 * 直播界面主rv的adapter
 */
class RecommendAdapter(
    private val bannerItemListener: BannerItemListener,
    private val scheduleItemListener: BaseQuickAdapter.OnItemClickListener,
    private val liveItemListener: BaseQuickAdapter.OnItemClickListener,
    private val textBannerListen: ITextBannerItemClickListener
) :
    AppBaseMultiItemQuickAdapter<LiveItemModel, BaseViewHolder>(null) {

    /**
     * TITLE and EMPTY are registered only for their layouts; convert returns without binding them.
     */
    init {
        addItemType(Contacts.LiveType.BANNER, R.layout.item_recommend_banner)
        addItemType(Contacts.LiveType.COMPETITION, R.layout.item_recommend_competition)
        addItemType(Contacts.LiveType.MESSAGE, R.layout.item_recommend_message)
        addItemType(Contacts.LiveType.TITLE, R.layout.item_recommend_title)
        addItemType(Contacts.LiveType.LIVE, R.layout.item_recommend_live)
        addItemType(Contacts.LiveType.EMPTY, R.layout.item_empty)
    }

    override fun convert(helper: BaseViewHolder, item: LiveItemModel) {
        when (item.itemType) {
            Contacts.LiveType.EMPTY -> {
                return
            }
            Contacts.LiveType.BANNER -> {
                val banner = helper.getView<BGABanner>(R.id.banner)
                // The adapter is stored as a tag keyed by the banner's own id, so a recycled
                // banner view keeps the adapter from its first bind.
                var mAdapter = banner.getTag(R.id.banner)
                if (mAdapter == null) {
                    mAdapter = BannerAdapter()
                    banner.setAdapter(mAdapter)
                    banner.setTag(R.id.banner, mAdapter)
                }
                banner.setPageChangeDuration(2000)
                // Auto-play is on only with two or more ads; a single ad stays still.
                banner.setAutoPlayAble(item.adsList.size > 1)
                banner.setData(R.layout.bus_item_banner_image, item.adsList, null)
                // The delegate is replaced on every bind and passes on only the page position, so
                // the listener must find the ad itself.
                banner.setDelegate { _, _, _, position ->
                    bannerItemListener.onClick(position)
                }
            }
            Contacts.LiveType.COMPETITION -> {
                val refreshLayout = helper.getView<SmartRefreshHorizontal>(R.id.refresh_layout)
                refreshLayout.setEnableRefresh(false)
                refreshLayout.setEnableLoadMore(true)
                refreshLayout.setEnableAutoLoadMore(false)
                refreshLayout.setDisableContentWhenRefresh(true)
                // Pulling past the end of the strip loads no more matches. It publishes
                // JumpToScheduleEvent and finishes load-more at once.
                refreshLayout.setOnLoadMoreListener {
                    EventBus.publishEvent(JumpToScheduleEvent())
                    refreshLayout.finishLoadMore()
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // Unlike the banner and live rows, this nested adapter and its layout manager are
                // created again each time the row is bound.
                val mAdapterNest = RecommendCompetitionAdapter()
                mAdapterNest.setOnItemClickListener(scheduleItemListener)
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rv.layoutManager = layoutManager
                rv.adapter = mAdapterNest
                // At most eight matches are shown. With 12 matches, subList(0, 8) keeps indices 0
                // to 7 as a view of the original list.
                val data = if (item.matchList.size > 8) item.matchList.subList(0, 8) else item.matchList
                mAdapterNest.setNewData(data)
            }
            Contacts.LiveType.MESSAGE -> {
                val list: MutableList<String> = ArrayList()
                item.msgList.forEach {
                    list.add(it.content)
                }
                helper.getView<AppTextBannerView>(R.id.tv_banner).setDatas(list)
                // mInterrupt is true when there are fewer than two messages; for example, a single
                // message gives true.
                helper.getView<AppTextBannerView>(R.id.tv_banner).mInterrupt = list.size < 2
                helper.getView<AppTextBannerView>(R.id.tv_banner).setItemOnClickListener(textBannerListen)
                // The close button's click goes to this adapter's child click listener, which the
                // owner of the adapter must set.
                helper.addOnClickListener(R.id.iv_close)
            }
            Contacts.LiveType.TITLE -> {
                return
            }
            Contacts.LiveType.LIVE -> {
                val rv = helper.getView<AppRecyclerView>(R.id.rv)
                // Same tag pattern as the banner: the grid is set up once per view, and later
                // binds only swap in item.roomList.
                var mAdapterNest = rv.getTag(R.id.rv)
                if (mAdapterNest == null) {
                    mAdapterNest = RecommendLiveAdapter()
                    rv.initSingleTypeRecycleView(GridLayoutManager(mContext, 2), mAdapterNest, false)
                    // The nested grid neither refreshes nor pages by itself; its data comes only
                    // from item.roomList.
                    rv.refreshController().setEnablePullToRefresh(false)
                    rv.refreshController().setEnableLoadMore(false)
                    mAdapterNest.setOnItemClickListener(liveItemListener)
                    rv.setTag(R.id.rv, mAdapterNest)
                }
                rv.itemController().setNewData(item.roomList)
            }
        }
    }

    /**
     * Fills one banner page with the ad's image and title; a null model sets both to null.
     */
    inner class BannerAdapter : BGABanner.Adapter<FrameLayout, AdsvertingItemModel> {
        override fun fillBannerItem(
            banner: BGABanner?,
            itemView: FrameLayout,
            model: AdsvertingItemModel?,
            position: Int
        ) {
            (itemView.findViewById(R.id.sdv) as SimpleDraweeView).setImageURI(model?.imageUrl)
            itemView.findViewById<TextView>(R.id.tv_title).text = model?.content
        }

    }
}
