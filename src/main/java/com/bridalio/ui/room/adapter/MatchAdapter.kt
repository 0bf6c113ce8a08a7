/*
 * Renders match rows: date and time, both taken from matchTime, the category, host and guest icons
 * and names, a divider, and a reservation icon. The divider's visibility depends on the item's
 * position in the adapter data. A null reservation status hides the icon, 1 shows it as on, and
 * any other value shows it as off. Taps on the icon are reported through the adapter's child-click
 * listener.
 */
package com.bridalio.ui.room.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.MatchBean
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 比赛列表适配器
 */
class MatchAdapter : AppBaseQuickAdapter<MatchBean, BaseViewHolder>(R.layout.item_match) {

    override fun convert(helper: BaseViewHolder, item: MatchBean) {
        // Date(Long) treats matchTime as epoch milliseconds, formatted in the device's default
        // time zone.
        helper.setText(R.id.tv_date, coverTime(item.matchTime, "MM月dd日"))
        helper.setText(R.id.tv_time, coverTime(item.matchTime, "HH:mm"))
        helper.setText(R.id.tv_category_name, item.subCateName)

        helper.getView<SimpleDraweeView>(R.id.iv_icon_1).setImageURI(item.hostIcon)
        helper.getView<SimpleDraweeView>(R.id.iv_icon_2).setImageURI(item.guestIcon)

        helper.setText(R.id.tv_name_1, item.hostName)
        helper.setText(R.id.tv_name_2, item.guestName)

        // BRVAH setGone(id, true) makes the view VISIBLE. With three items, rows 0 and 1 show the
        // divider and row 2 hides it. indexOf scans the list on every bind and returns the first
        // equal item.
        helper.setGone(R.id.view_interval, mData.indexOf(item) != mData.size - 1)

        val ivReserve = helper.getView<ImageView>(R.id.iv_reserve)
        val reservationStatus = item.reservationStatus
        if (reservationStatus == null) {
            ivReserve.visibility = View.GONE
        } else {
            ivReserve.visibility = View.VISIBLE
            // Only status 1 shows reserve_on; a non-null status such as 0 shows reserve_off.
            ivReserve.setImageResource(if (reservationStatus == 1) R.mipmap.reserve_on else R.mipmap.reserve_off)
        }
        helper.addOnClickListener(R.id.iv_reserve)
    }

    /**
     * 时间戳转换为日期
     */
    private fun coverTime(time: Long, format: String): String {
        var date = Date(time)
        // A new SimpleDateFormat is built on each call, using the default locale.
        var simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(date)
    }
}
