/*
 * Binds notice messages into list rows. Each row shows the message content and a receive time that
 * is worked out against the current clock each time the row is bound.
 */
package com.business.ui.mine.adapter

import android.widget.TextView
import com.business.R
import com.chad.library.adapter.base.BaseViewHolder
import com.common.message.bean.SocketNoticeMsgBean
import com.tools.BaseApp
import com.tools.tools.TimeUtils
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class MineMsgAdapter : AppBaseQuickAdapter<SocketNoticeMsgBean, BaseViewHolder>(R.layout.bus_item_sys_msg) {
    override fun convert(helper: BaseViewHolder, item: SocketNoticeMsgBean?) {
        helper.getView<TextView>(R.id.tv_msg).text = item?.content?:""
        // A null item or a missing receive time becomes 0, which is far in the past, so the row
        // shows a formatted date.
        helper.getView<TextView>(R.id.tv_time).text = getTimeStr(item?.receiveTime?:0)
    }

    private fun getTimeStr(time: Long): String {
        // du is the number of milliseconds since receipt, and 3600000 is one hour. A message
        // received 30 minutes ago (1800000) reads as just now. One received 90 minutes ago
        // (5400000) reads as one hour ago. Anything two hours or older shows as a yyyy/MM/dd date.
        // A receive time in the future gives a negative du and also reads as just now.
        val du = System.currentTimeMillis() - time
        val timeStr = if (du > 3600000 && du < 2 * 3600000) {
            BaseApp.application.getString(R.string.one_hour_ago)
        } else if (du < 3600000) {
            BaseApp.application.getString(R.string.just_now)
        } else {
            TimeUtils.format(time,"yyyy/MM/dd")
        }
        return timeStr
    }

    private fun timeToShortString(timeValue: Long): String {
        val difTime = System.currentTimeMillis() - timeValue
        val timeStr: String
        if (difTime < 60 * 1000) {
            timeStr = "一分钟前"
        } else if (difTime < 60 * 60 * 1000) {
            timeStr = String.format("%s分钟前", (difTime / 60 * 1000).toString())
        } else if (difTime < 60 * 60 * 1000 * 24) {
            timeStr = String.format("%s小时前", (difTime / 60 * 60 * 1000).toString())
        } else if (difTime < 60 * 60 * 1000 * 24 * 7) {
            timeStr = String.format("%s天前", (difTime / 24 * 60 * 60 * 1000).toString())
        } else if (difTime < 1000 * 60 * 60 * 24 * 30) {
            timeStr = String.format("%s周前", (difTime / 7 * 24 * 60 * 60 * 1000).toString())
        } else if (difTime < 1000 * 60 * 60 * 24 * 365) {
            timeStr = String.format("%s月前", (difTime / 30 * 24 * 60 * 60 * 1000).toString())
        } else {
            timeStr = String.format("%s年前", (difTime / 365 * 24 * 60 * 60 * 1000).toString())
        }

        return timeStr
    }
}
