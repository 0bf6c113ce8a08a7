/*
 * Fills hot-live cards from HotlLiveBean with a cover image, a corner tag, a definition badge, the
 * title, the view count and the anchor's name. markType picks one of three tag styles or hides the
 * tag, and hd decides whether the high-definition label shows. Every branch resets visibility,
 * text and colour, because views are recycled between items. The count font loads from the
 * application's assets instead of the adapter context, and a new Typeface is created on each bind.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.HotlLiveBean
import com.tools.BaseApp
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * 热门直播列表适配器
 */
class HotLiveAdapter(

) : AppBaseQuickAdapter<HotlLiveBean, BaseViewHolder>(R.layout.item_hot_live) {

    override fun convert(helper: BaseViewHolder, item: HotlLiveBean) {

        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)

        val flTag = helper.getView<FrameLayout>(R.id.fl_tag)
        val tvTag = helper.getView<TextView>(R.id.tv_tag)
        // markType 1 uses dark text on the official tag, while 2 and 3 use white text. Any other
        // value, including 0, hides the frame and leaves the old tag text untouched beneath it.
        when (item.markType) {
            1 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.official_tag)
                tvTag.text = mContext.getString(R.string.official)
                tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.c031326))
            }
            2 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.recommend_tag)
                tvTag.text = mContext.getString(R.string.recommend)
                tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            3 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.hot_tag)
                tvTag.text = mContext.getString(R.string.fire_storm)
                tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            else -> {
                flTag.visibility = View.GONE
            }
        }

        // BaseViewHolder.setVisible(false) makes the view INVISIBLE, so it keeps its layout space.
        // Its text is still written although it is hidden. Any hd other than 1, such as 0 or 2,
        // shows the high-rate label.
        if (item.hd == 1) { // 显示为普清
            helper.setVisible(R.id.tv_high_definition, false)
            helper.setText(R.id.tv_high_definition, R.string.normal_definition)
        } else { // 显示为高清
            helper.setVisible(R.id.tv_high_definition, true)
            helper.setText(R.id.tv_high_definition, R.string.high_rate)
        }

        helper.setText(R.id.tv_title, item.title)




        val tvHot = helper.getView<TextView>(R.id.tv_hot)
        tvHot.typeface =
            Typeface.createFromAsset(BaseApp.getApplication().assets, "fonts/DIN_Alternate_Bold.ttf")
        // The raw count is shown unabbreviated; for example, 12345 displays as "12345".
        tvHot.text = item.viewCount.toString()
        // A missing anchor passes null text, which a TextView shows as empty.
        helper.setText(R.id.tv_user, item.anchor?.nickName)
    }
}
