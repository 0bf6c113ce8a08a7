/*
 * Binds one match card in the home schedule strip: team names and icons, the competition name and
 * icon, and a date label relative to today.
 */
package com.business.ui.live.adapter

import com.business.R
import com.business.ui.live.model.MatchItemModel
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.tools.TimeUtils
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 首页赛程rv的adapter
 */
class RecommendCompetitionAdapter : AppBaseQuickAdapter<MatchItemModel, BaseViewHolder>(R.layout.bus_item_recommend_competition) {
    override fun convert(helper: BaseViewHolder, item: MatchItemModel) {
        helper.setText(R.id.tv_master_team_name, item.hostName)
        helper.setText(R.id.tv_second_team_name, item.guestName)
        helper.setText(R.id.tv_competition, item.subCateName)
        helper.getView<SimpleDraweeView>(R.id.iv_competition).setImageURI(item.categoryIcon)
        helper.getView<SimpleDraweeView>(R.id.iv_master_team).setImageURI(item.hostIcon)
        helper.getView<SimpleDraweeView>(R.id.iv_second_team).setImageURI(item.guestIcon)
        // The checks run in the order today, tomorrow, yesterday. A match today at 19:30 shows the
        // today string plus "19:30"; a match three days away uses the "MM-dd HH:mm" pattern.
        when {
            TimeUtils.isToday(item.matchTime) -> {
                helper.setText(R.id.tv_date, mContext.getString(R.string.today) + " " + coverTime(item.matchTime, "HH:mm"))
            }
            TimeUtils.isTomorrow(item.matchTime) -> {
                helper.setText(R.id.tv_date, mContext.getString(R.string.tomorrow) + " " + coverTime(item.matchTime, "HH:mm"))
            }
            TimeUtils.isYestoday(item.matchTime) -> {
                helper.setText(R.id.tv_date, mContext.getString(R.string.yestoday) + " " + coverTime(item.matchTime, "HH:mm"))
            }
            else -> {
                helper.setText(R.id.tv_date, coverTime(item.matchTime, "MM-dd HH:mm"))
            }
        }
    }

    /**
     * matchTime is treated as epoch milliseconds and formatted in the default time zone and
     * locale. A new formatter is built on each call.
     */
    private fun coverTime(time: Long, pattern: String): String {
        val date = Date(time)
        return SimpleDateFormat(pattern).format(date)
    }
}
