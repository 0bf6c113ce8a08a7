/*
 * Binds a mixed schedule list where each ScheduleBean is a banner carousel, a date header, a match
 * row, or an empty filler, chosen by its itemType through the layouts registered in init. Each
 * match row gets a fresh nested anchor list whose layout depends on the anchor count: a six-column
 * grid or a single horizontal row. The inner AnchorAdapter marks live anchors from the outer
 * allLiveRoom, so setAllLiveRoom rebinds every row. Banner taps go to bannerItemListener with the
 * page position, and anchor avatar taps go to personItemListener. Reserve and match-info taps are
 * reported as child clicks of this adapter.
 */
package com.business.ui.schedule.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.business.R
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts.ScheduleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.tools.TimeUtils
import com.ui.widget.banner.BannerItemListener
import eim.tech.social.sdk.lib.tools.ScreenUtils

import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 赛程分类
 */
class ScheduleCategoryAdapter2(private val bannerItemListener:BannerItemListener,private val personItemListener:BaseQuickAdapter.OnItemChildClickListener) :
    AppBaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder>(null){

    /**
     * Live rooms used only for the anchors' live label; while null, every anchor shows as not
     * live.
     */
    private var allLiveRoom: List<RoomItemModel>? = null

    /**
     * One layout per ScheduleType value; convert branches on exactly these four values.
     */
    init {
        addItemType(ScheduleType.BANNER, R.layout.item_schedule_content_head)//轮播图
        addItemType(ScheduleType.SCHEDULE, R.layout.item_schedule_content_body_new)//赛程内容
        addItemType(ScheduleType.TIME, R.layout.item_schedule_content_time)//日期显示
        addItemType(ScheduleType.EMPTY, R.layout.layout_banner_fragment_empty)//空
    }
    /**
     * The whole list is rebound because the live label is only recomputed when a match row, and
     * with it its nested anchor list, is bound again.
     */
    fun setAllLiveRoom(data: List<RoomItemModel>) {
        this.allLiveRoom = data
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ScheduleBean) {
        if (item.itemType == ScheduleType.TIME) {
            // Only the header equal to the entry at data index 1 hides view_interval (setGone with
            // false means GONE); all other headers show it.
            if (getItem(1) == item) {
                helper.setGone(R.id.view_interval, false)
            } else {
                helper.setGone(R.id.view_interval, true)
            }
            helper.setText(
                R.id.tv_date,
                if (TimeUtils.isToday(item.matchTime)) {
                    // For a date not today, the header shows month and day, for example 03月05日.
                    // The yesterday or tomorrow string is appended after a space when the date is
                    // one day away.
                    mContext.getString(R.string.today)
                } else if (TimeUtils.isYestoday((item.matchTime))) {
                    coverTime(
                        item.matchTime,
                        "MM月dd日"
                    ) + " " + mContext.getString(R.string.yestoday)
                } else if (TimeUtils.isTomorrow(item.matchTime)) {
                    coverTime(
                        item.matchTime,
                        "MM月dd日"
                    ) + " " + mContext.getString(R.string.tomorrow)
                } else {
                    coverTime(item.matchTime, "MM月dd日")
                }
            )
        } else if (item.itemType == ScheduleType.BANNER) {
            (helper.getView(R.id.banner) as BGABanner).apply {

                //尚未设置过adapter时才设置
                if (this.getTag(R.id.banner) == null) {
                    // The adapter is kept as a tag on the banner view, so it is attached only the
                    // first time that view is bound.
                    val bannerAdapter = BannerAdapter()
                    setAdapter(bannerAdapter)
                    setTag(R.id.banner,bannerAdapter)
                }

                // Applied on each bind, so a new ads list replaces the pages of a recycled banner.
                setPageChangeDuration(2000)
                setAutoPlayAble(true)
                setData(R.layout.bus_item_banner_image, item.ads, null)


                // Each bind replaces the delegate, and the listener gets only the page position.
                setDelegate { banner, itemView, model, position ->
                    bannerItemListener.onClick(position)
                }
            }


        } else if (item.itemType == ScheduleType.SCHEDULE) {

            // The icon image follows reservationStatus (1 means reserve_on, other values
            // reserve_off). The time check below sets its visibility again and has the final say.
            val imageView = helper.getView(R.id.iv_reserve) as ImageView

            if(item.reservationStatus != null){
                imageView.isVisible = true
                item.reservationStatus?.let {
                    imageView.setImageResource(
                        if (it.toInt() == 1) R.mipmap.reserve_on
                        else R.mipmap.reserve_off
                    )
                }
            }else{
                imageView.isVisible = false
            }

            //已经直播过了
            if(System.currentTimeMillis() > item.matchTime){
                // Once the start time has passed, the live block shows and the reserve icon is
                // always hidden. Before it, the not-live text shows and the icon appears only if
                // reservationStatus is non-null.
                helper.getView<LinearLayout>(R.id.layout_livestreaming).isVisible = true
                helper.getView<TextView>(R.id.text_no_livestreaming).isVisible = false
                imageView.isVisible = false
            }else{
                helper.getView<LinearLayout>(R.id.layout_livestreaming).isVisible = false
                helper.getView<TextView>(R.id.text_no_livestreaming).isVisible = true
                imageView.isVisible = item.reservationStatus != null
            }

            // Start time as HH:mm, then subCateName when it is non-empty, otherwise categoryName.
            helper.setText(R.id.tv_date_and_type,"${coverTime(item.matchTime,"HH:mm")} ${if(item.subCateName.isNullOrEmpty())item.categoryName else item.subCateName}")

            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview_anchor)
            // Created per bind, so recycled rows never keep another match's anchors or layout
            // manager.
            val anchorAdapter = AnchorAdapter()
            // Anchor avatar taps go directly to personItemListener, with positions counted inside
            // the anchor list.
            anchorAdapter.onItemChildClickListener = personItemListener

            // 主播不少于6个时按6列网格显示，否则横向排列
            if(item.anchors.size >= 6){
                // For example, eight anchors fill one row of six and wrap two into a second row,
                // while five anchors stay in one horizontal row.
                recyclerView.layoutManager = GridLayoutManager(mContext,6)
            }else{
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager = layoutManager
            }

            recyclerView.adapter = anchorAdapter
            anchorAdapter.setNewData(item.anchors)

            // The more-mark image is hidden for every match, whatever the anchor count.
            helper.getView<ImageView>(R.id.icon_more_bg_mark).isVisible = false

            val imageView1 = helper.getView<SimpleDraweeView>(R.id.iv_icon_1)
            val imageView2 = helper.getView<SimpleDraweeView>(R.id.iv_icon_2)

            imageView1.setImageURI(item.hostIcon)
            imageView2.setImageURI(item.guestIcon)

            helper.setText(R.id.tv_name_1,item.hostName)
            helper.setText(R.id.tv_name_2,item.guestName)

            // These child clicks reach this adapter's item child click listener with the row
            // position.
            helper.addOnClickListener(R.id.iv_reserve)
            helper.addOnClickListener(R.id.layout_schedule_info)
        }else if(item.itemType == ScheduleType.EMPTY){
            val ll = helper.getView<LinearLayout>(R.id.ll)
            val layoutParams = ll.layoutParams
            // recyclerView is the list hosting this adapter. For example, a 1600px-high list at
            // density 3 loses 360px for 120dp and leaves a 1240px filler.
            layoutParams.height = recyclerView.height - ScreenUtils.dp2px(mContext,120F)
            ll.layoutParams = layoutParams
        }
    }

    /**
     * Creates a formatter per call with the default locale and time zone. The time is in epoch
     * milliseconds, and HH:mm gives 24-hour times such as 19:30.
     */
    private fun coverTime(time: Long, formatType: String): String {
        val date = Date(time)
        val sdf = SimpleDateFormat(formatType)
        return sdf.format(date)
    }

    /**
     * Inner class so each bind can read the outer allLiveRoom.
     */
    inner class AnchorAdapter : AppBaseQuickAdapter<ScheduleBean.Anchor, BaseViewHolder>(R.layout.item_schedule_content_body_anchor_new) {

        override fun convert(helper: BaseViewHolder, item: ScheduleBean.Anchor) {
            val imageView = helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon)
            imageView.setImageURI(item.icon)
            helper.setText(R.id.tv_anchor_name,item.nickName)



            helper.addOnClickListener(R.id.iv_anchor_icon)

            // 主播的房间是否在直播列表中
            val isLive = allLiveRoom?.any { it.roomNum == item.anchor?.roomNum } ?: false
            // The label shows when any live room shares the anchor's roomNum, and it is hidden
            // when allLiveRoom is null.
            var textLive = helper.getView<TextView>(R.id.text_live)
            if(isLive){
                textLive.isVisible = true
            }else{
                textLive.isVisible = false
            }
        }

    }

    /**
     * Each banner page shows one ad's image and title; a null model leaves both null.
     */
    inner class BannerAdapter :
        BGABanner.Adapter<FrameLayout, ScheduleBean.Ad> {
        override fun fillBannerItem(
            banner: BGABanner?,
            itemView: FrameLayout,
            model: ScheduleBean.Ad?,
            position: Int
        ) {
            val imageView = itemView.findViewById<View>(R.id.sdv) as SimpleDraweeView
            imageView.setImageURI(model?.imageUrl)

            val textView = itemView.findViewById<View>(R.id.tv_title) as TextView
            textView.text = model?.content
        }
    }

}
