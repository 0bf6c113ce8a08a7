/*
 * Binds a mixed schedule list where each ScheduleBean is drawn as one of four row kinds, picked by
 * its itemType: a banner carousel, a date header, a match row, or an empty filler. Match rows hold
 * a nested horizontal list of anchors, rebuilt on every bind by the inner AnchorAdapter. That
 * adapter reads the outer allLiveRoom to mark anchors who are live, so setAllLiveRoom rebinds the
 * whole list. The banner pages are filled by the inner BannerAdapter, which is attached once per
 * banner view. Banner taps go to bannerItemListener, anchor avatar taps to personItemListener, and
 * reserve or match-info taps to this adapter's child click listener.
 */
package com.business.ui.schedule.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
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

class ScheduleCategoryAdapter(private val bannerItemListener:BannerItemListener,private val personItemListener:BaseQuickAdapter.OnItemChildClickListener) :
    AppBaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder>(null){

    /**
     * Rooms currently live, read only by AnchorAdapter to show the live label; it stays null until
     * setAllLiveRoom is called, and while null no anchor is marked live.
     */
    private var allLiveRoom: List<RoomItemModel>? = null

    /**
     * Each of the four ScheduleType values is paired with its row layout; convert below branches
     * on the same four values.
     */
    init {
        addItemType(ScheduleType.BANNER, R.layout.item_schedule_content_head)//轮播图
        addItemType(ScheduleType.SCHEDULE, R.layout.item_schedule_content_body_new)//赛程内容
        addItemType(ScheduleType.TIME, R.layout.item_schedule_content_time)//日期显示
        addItemType(ScheduleType.EMPTY, R.layout.layout_banner_fragment_empty)//空
    }
    /**
     * Rebinds every row, because the live label is computed inside each match row's nested adapter
     * at bind time and there is no narrower update.
     */
    fun setAllLiveRoom(data: List<RoomItemModel>) {
        this.allLiveRoom = data
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ScheduleBean) {
        if (item.itemType == ScheduleType.TIME) {
            // Only the header equal to the entry at data index 1 hides view_interval (setGone with
            // false makes it GONE). Every other header shows it, because recycled rows need it set
            // both ways.
            if (getItem(1) == item) {
                helper.setGone(R.id.view_interval, false)
            } else {
                helper.setGone(R.id.view_interval, true)
            }
            helper.setText(
                R.id.tv_date,
                if (TimeUtils.isToday(item.matchTime)) {
                    // Today shows only the today string. Yesterday and tomorrow show month and day
                    // plus a label; for example, a match tomorrow on 5 March gives 03月05日 followed
                    // by the tomorrow string. Any other day shows only month and day.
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
                    // The adapter is stored as a tag on the banner view itself, so a recycled
                    // banner row keeps it and this block runs once per view, not once per bind.
                    val bannerAdapter = BannerAdapter()
                    setAdapter(bannerAdapter)
                    setTag(R.id.banner,bannerAdapter)
                }

                // These settings and the ads list are applied again on every bind, so rebinding
                // with new ads replaces the pages.
                setPageChangeDuration(2000)
                setAutoPlayAble(true)
                setData(R.layout.bus_item_banner_image, item.ads, null)


                // The delegate is replaced on each bind, and only the page position reaches
                // bannerItemListener, not the ad model.
                setDelegate { banner, itemView, model, position ->
                    bannerItemListener.onClick(position)
                }
            }


        } else if (item.itemType == ScheduleType.SCHEDULE) {

            // The image is chosen first from reservationStatus: 1 gives reserve_on and any other
            // value gives reserve_off. Its visibility is then decided again by the time check
            // below, which overrides this one.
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
                // A match whose start time has passed shows the live-streaming block and always
                // hides the reserve icon. A future match shows the not-live text and shows the
                // icon only when reservationStatus is set.
                helper.getView<LinearLayout>(R.id.layout_livestreaming).isVisible = true
                helper.getView<TextView>(R.id.text_no_livestreaming).isVisible = false
                imageView.isVisible = false
            }else{
                helper.getView<LinearLayout>(R.id.layout_livestreaming).isVisible = false
                helper.getView<TextView>(R.id.text_no_livestreaming).isVisible = true
                imageView.isVisible = item.reservationStatus != null
            }

            // For example, a match at 19:30 with an empty subCateName shows 19:30 followed by
            // categoryName. A non-empty subCateName takes its place.
            helper.setText(R.id.tv_date_and_type,"${coverTime(item.matchTime,"HH:mm")} ${if(item.subCateName.isNullOrEmpty())item.categoryName else item.subCateName}")

            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview_anchor)
            // A new nested adapter and layout manager are made on every bind, so a recycled row
            // never carries anchors from the match it showed before.
            val anchorAdapter = AnchorAdapter()
            // Avatar taps registered in AnchorAdapter go straight to personItemListener, whose
            // position counts within the anchor list, not within this adapter's rows.
            anchorAdapter.onItemChildClickListener = personItemListener

            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager

            recyclerView.adapter = anchorAdapter
            anchorAdapter.setNewData(item.anchors)

            // The mark image is shown over the list when there are six or more anchors. It is set
            // both ways because the row view is recycled.
            if(item.anchors.size >= 6){
                helper.getView<ImageView>(R.id.icon_more_bg_mark).isVisible = true
            }else{
                helper.getView<ImageView>(R.id.icon_more_bg_mark).isVisible = false
            }

            val imageView1 = helper.getView<SimpleDraweeView>(R.id.iv_icon_1)
            val imageView2 = helper.getView<SimpleDraweeView>(R.id.iv_icon_2)

            imageView1.setImageURI(item.hostIcon)
            imageView2.setImageURI(item.guestIcon)

            helper.setText(R.id.tv_name_1,item.hostName)
            helper.setText(R.id.tv_name_2,item.guestName)

            // Taps on these two views reach this adapter's item child click listener with the
            // row's position.
            helper.addOnClickListener(R.id.iv_reserve)
            helper.addOnClickListener(R.id.layout_schedule_info)
        }else if(item.itemType == ScheduleType.EMPTY){
            val ll = helper.getView<LinearLayout>(R.id.ll)
            val layoutParams = ll.layoutParams
            // Here recyclerView is the list this adapter is attached to, not the nested one. For
            // example, a 1600px list at density 3 gives 1600 - 360 = 1240px for the filler.
            layoutParams.height = recyclerView.height - ScreenUtils.dp2px(mContext,120F)
            ll.layoutParams = layoutParams
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone, taking
     * epoch milliseconds; HH:mm gives a 24-hour 19:30 and MM月dd日 gives 03月05日.
     */
    private fun coverTime(time: Long, formatType: String): String {
        val date = Date(time)
        val sdf = SimpleDateFormat(formatType)
        return sdf.format(date)
    }

    /**
     * Inner class so that it can read the outer allLiveRoom at bind time.
     */
    inner class AnchorAdapter : AppBaseQuickAdapter<ScheduleBean.Anchor, BaseViewHolder>(R.layout.item_schedule_content_body_anchor_new) {

        override fun convert(helper: BaseViewHolder, item: ScheduleBean.Anchor) {
            val imageView = helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon)
            imageView.setImageURI(item.icon)
            helper.setText(R.id.tv_anchor_name,item.nickName)



            helper.addOnClickListener(R.id.iv_anchor_icon)

            // 主播的房间是否在直播列表中
            val isLive = allLiveRoom?.any { it.roomNum == item.anchor?.roomNum } ?: false
            // An anchor counts as live when any live room has the same roomNum as the anchor's
            // room; with no live list yet, the label stays hidden.
            var textLive = helper.getView<TextView>(R.id.text_live)
            if(isLive){
                textLive.isVisible = true
            }else{
                textLive.isVisible = false
            }
        }

    }

    /**
     * Fills each banner page from one ad. A null model sets a null image URI and a null title.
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
