/*
 * Renders a schedule list with three row kinds, chosen by each bean's item type in convert: date
 * headers, match rows and a login prompt. Match rows work out a live or reservation state from the
 * current clock and fill a nested horizontal list through the inner anchor adapter, whose item
 * clicks go to the listener passed in. They also register child views whose taps reach the parent
 * adapter's own child-click callback. All dates are formatted through coverTime.
 */
package com.business.ui.concern.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.business.R
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Date

class SubscribeAdapter constructor(
        private val liveItemListener: BaseQuickAdapter.OnItemClickListener
) :
        AppBaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder>(null) {

    /**
     * Only these three types get layouts here, and convert binds only these three.
     */
    init {
        addItemType(Contacts.ScheduleType.TIME, R.layout.item_schedule_content_time)
        addItemType(Contacts.ScheduleType.SCHEDULE, R.layout.item_schedule_content_body)
        addItemType(Contacts.ScheduleType.LOGIN, R.layout.item_subscribe_login)
    }

    override fun convert(helper: BaseViewHolder, item: ScheduleBean) {
        when (item.itemType) {
            Contacts.ScheduleType.TIME -> {
                // Header rows show the localized today string when matchTime falls today, and the
                // date as yyyy-MM-dd on any other day.
                helper.setText(R.id.tv_date, if (TimeUtils.isToday(item.matchTime)) mContext.getString(R.string.today) else coverTime(item.matchTime, "yyyy-MM-dd"))
            }
            Contacts.ScheduleType.SCHEDULE -> {
                val livestreamingLayout = helper.getView<LinearLayout>(R.id.layout_livestreaming)
                val reserveImageView = helper.getView<ImageView>(R.id.iv_reserve)
                val curTimeStamp=System.currentTimeMillis()
                // matchTime is in milliseconds. A match that started under 7200000 ms ago (for
                // example 90 minutes, 5400000 ms) shows the live layout. One that started longer
                // ago hides both views. One not yet started hides the live layout and may show the
                // reserve icon.
                if(curTimeStamp>item.matchTime){
                    // 开赛后两小时内视为直播中
                    if(curTimeStamp-item.matchTime<7200000L){
                        livestreamingLayout.visibility = View.VISIBLE
                        reserveImageView.visibility = View.GONE
                    }else{
                        livestreamingLayout.visibility = View.GONE
                        reserveImageView.visibility = View.GONE
                    }
                }else{
                    livestreamingLayout.visibility = View.GONE
                    reserveImageView.visibility = View.GONE
                    // The reserve icon appears only when reservationStatus is non-null: 1 selects
                    // the on image and any other value the off image. A null status leaves it
                    // hidden.
                    item.reservationStatus?.toInt()?.run {
                        reserveImageView.visibility = View.VISIBLE
                        reserveImageView.setImageResource(if (this == 1) R.mipmap.reserve_on else R.mipmap.reserve_off)
                    }
                }
                helper.setText(R.id.tv_date_and_type, coverTime(item.matchTime, "HH:mm") + " " + item.categoryName)

                //anchor
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview_anchor)
                // A new anchor adapter and layout manager are attached on every bind, so a
                // recycled row never keeps another match's anchors.
                val adapter = AnchorAdapter()
                adapter.setOnItemClickListener(liveItemListener)
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager = linearLayoutManager
                recyclerView.adapter = adapter
                // With more than three anchors, the nested list gets the first three plus the
                // fourth anchor with its icon set to "1", while the count shows the full size:
                // five anchors give four entries and the text 5. The icon is written to the anchor
                // object inside item.anchors itself.
                val liveAnthorNum = if (item.anchors.size > 3) {
                    val datas = item.anchors.subList(0, 3)
                    val realData = ArrayList<ScheduleBean.Anchor>()
                    realData.addAll(datas)
                    val flagIcon = item.anchors[3]
                    flagIcon.icon = "1"
                    realData.add(flagIcon)
                    adapter.setNewData(realData)
                    item.anchors.size
                } else {
                    adapter.setNewData(item.anchors)
                    item.anchors.size
                }

                helper.setText(R.id.tv_anchor_num, liveAnthorNum.toString() + "")

                helper.getView<SimpleDraweeView>(R.id.iv_icon_1).setImageURI(item.hostIcon)
                helper.getView<SimpleDraweeView>(R.id.iv_icon_2).setImageURI(item.guestIcon)

                helper.setText(R.id.tv_name_1, item.hostName)
                helper.setText(R.id.tv_name_2, item.guestName)
                // These child ids come back through the parent adapter's item-child-click
                // callback, so the anchor strip, reserve icon and whole row can be handled
                // separately.
                helper.addOnClickListener(R.id.recyclerview_anchor)
                helper.addOnClickListener(R.id.iv_reserve)
                helper.addOnClickListener(R.id.layout_root)

            }
            Contacts.ScheduleType.LOGIN -> {
                // The login row exposes only its button as a clickable child.
                helper.addOnClickListener(R.id.btn_login)
            }

        }
    }

    //将时间戳转换为指定格式的字符串
    private fun coverTime(time: Long, format: String): String {
        // SimpleDateFormat uses the default locale and time zone, so the same timestamp can print
        // differently across devices; a new formatter is built on each call.
        val d1 = Date(
                time
        )
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(d1)
    }

    /**
     * Binds each anchor's icon URI into a drawee; its item clicks go to the liveItemListener set
     * in convert.
     */
    inner class AnchorAdapter() :
            AppBaseQuickAdapter<ScheduleBean.Anchor, BaseViewHolder>(R.layout.item_schedule_content_body_anchor) {
        override fun convert(helper: BaseViewHolder, item: ScheduleBean.Anchor) {
            helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon).setImageURI(item.icon)
        }
    }
}
