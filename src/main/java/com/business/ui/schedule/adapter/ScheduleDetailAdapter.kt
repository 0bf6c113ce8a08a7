/*
 * Binds each room of a schedule detail into a card with a corner badge picked by markType, a
 * definition label, category, anchor name and avatar, and a cover image. Strings and colors are
 * read through the application context. The card root is registered as a child click, so taps
 * arrive through the adapter's item child click listener with the room's position.
 */
package com.business.ui.schedule.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.business.R
import com.business.ui.live.model.ScheduleDetailItemModel
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.BaseApp

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class ScheduleDetailAdapter :
    AppBaseQuickAdapter<ScheduleDetailItemModel.Room, BaseViewHolder>(R.layout.item_schedule_detail) {
    override fun convert(helper: BaseViewHolder, item: ScheduleDetailItemModel.Room) {
        // 角标
        val fl_tag = helper.getView<FrameLayout>(R.id.fl_tag)
        // markType 1, 2 and 3 each set a badge background, label and text color: c031326 for 1 and
        // white for 2 and 3. Any other value, including 0, hides the badge.
        val tv_tag = helper.getView<TextView>(R.id.tv_tag)
        when (item.markType) {
            1 -> {
                fl_tag.visibility = View.VISIBLE
                fl_tag.setBackgroundResource(R.mipmap.official_tag)
                tv_tag.setText(BaseApp.getApplication().getString(R.string.official))
                tv_tag.setTextColor(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        R.color.c031326
                    )
                )
            }
            2 -> {
                fl_tag.visibility = View.VISIBLE
                fl_tag.setBackgroundResource(R.mipmap.recommend_tag)
                tv_tag.setText(BaseApp.getApplication().getString(R.string.recommend))
                tv_tag.setTextColor(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        R.color.white
                    )
                )
            }
            3 -> {
                fl_tag.visibility = View.VISIBLE
                fl_tag.setBackgroundResource(R.mipmap.hot_tag)
                tv_tag.setText(
                    BaseApp.getApplication().getString(R.string.fire_storm)
                )
                tv_tag.setTextColor(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        R.color.white
                    )
                )
            }
            else -> fl_tag.visibility = View.GONE
        }

        // 清晰度
        if (item.hd == 2) {
            // Only hd equal to 2 shows the label. Otherwise setVisible false makes it INVISIBLE,
            // so it keeps its space, and its text is still set to the normal string.
            helper.setVisible(R.id.tv_high_definition, true)
            helper.setText(R.id.tv_high_definition, R.string.high_definition)
        } else {
            helper.setVisible(R.id.tv_high_definition, false)
            helper.setText(R.id.tv_high_definition, R.string.normal_definition)
        }

        helper.setText(R.id.tv_category_name, item.categoryName)

        // item.anchor is read without a null check, so every room bound here must carry an anchor.
        helper.setText(R.id.tv_anchor_name, item.anchor.nickName)
        val imageView = helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon)
        imageView.setImageURI(item.anchor.icon)

        val imageCover = helper.getView<SimpleDraweeView>(R.id.sdv)
        imageCover.setImageURI(item.cover)
        // Tapping anywhere on the card reports layout_root through the item child click listener.
        helper.addOnClickListener(R.id.layout_root)
    }
}
