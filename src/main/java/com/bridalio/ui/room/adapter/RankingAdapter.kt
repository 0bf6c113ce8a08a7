/*
 * Renders ranking rows, where the item's position in mData sets the displayed rank, the rank text
 * colour and a medal background for the top three. The level string becomes a badge through a
 * string lookup. The font for the rank number loads from assets on each bind.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.RankingBean
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * 排行榜适配器
 */
class RankingAdapter : AppBaseQuickAdapter<RankingBean, BaseViewHolder>(R.layout.item_ranking_person) {

    override fun convert(helper: BaseViewHolder, item: RankingBean) {
        helper.getView<TextView>(R.id.tv_ranking).typeface =
            Typeface.createFromAsset(mContext.assets, "fonts/DIN_Alternate_Bold.ttf")
        // indexOf gives the first position of an equal item. Index 0 gets colour c76e0e, medal
        // ic_ranking_1 and text "1", while index 5 gets black, no medal and text "6".
        helper.getView<TextView>(R.id.tv_ranking).setTextColor(
            mContext.resources.getColor(getTextColorResRank(mData.indexOf(item))))
        // For ranks past third the resource is 0, which View.setBackgroundResource treats as
        // removing the background.
        helper.getView<TextView>(R.id.tv_ranking).setBackgroundResource(getImageResRank(mData.indexOf(item)))
        // The level is lowercased with the default locale, so "LV.3" matches "lv.3".
        helper.getView<ImageView>(R.id.iv_level).setImageResource(getLevelRes(item.level.toLowerCase()));
        helper.setText(R.id.tv_ranking, (mData.indexOf(item) + 1).toString())
        helper.setText(R.id.tv_name, item.nickName);
        // The contribution string must take item.contribution as its format argument.
        helper.setText(R.id.tv_value, String.format(mContext.getString(R.string.contribution),item.contribution))
        helper.getView<SimpleDraweeView>(R.id.iv_head).setImageURI(item.icon);
    }

    private fun getImageResRank(index: Int) = when (index) {
        0 -> R.mipmap.ic_ranking_1
        1 -> R.mipmap.ic_ranking_2
        2 -> R.mipmap.ic_ranking_3
        else -> 0
    }

    private fun getTextColorResRank(index: Int) = when (index) {
        0 -> R.color.c76e0e
        1 -> R.color.ff7e7e7e
        2 -> R.color.ff98644d
        else -> android.R.color.black
    }

    /**
     * Keys are the exact strings "lv.1" to "lv.10". Anything else, such as "lv.11" or an empty
     * string, falls back to the level-1 badge.
     */
    private fun getLevelRes(grow: String) = when (grow) {
        "lv.1" -> R.mipmap.ic_ranking_lv1
        "lv.2" -> R.mipmap.ic_ranking_lv2
        "lv.3" -> R.mipmap.ic_ranking_lv3
        "lv.4" -> R.mipmap.ic_ranking_lv4
        "lv.5" -> R.mipmap.ic_ranking_lv5
        "lv.6" -> R.mipmap.ic_ranking_lv6
        "lv.7" -> R.mipmap.ic_ranking_lv7
        "lv.8" -> R.mipmap.ic_ranking_lv8
        "lv.9" -> R.mipmap.ic_ranking_lv9
        "lv.10" -> R.mipmap.ic_ranking_lv10
        else -> R.mipmap.ic_ranking_lv1
    }
}
