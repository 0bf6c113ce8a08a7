/*
 * Binds GiftBean items into gift-picker cells and styles each cell for the current screen
 * orientation, so one adapter serves both portrait and landscape. The adapter only reads isSelect,
 * so callers must change the flags and refresh rows to move the highlight. The price goes through
 * a format string and is drawn in a bundled DIN font.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Typeface
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.GiftBean
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * 礼物列表适配器
 */
class GiftAdapter :
    AppBaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_chat_gift) {


    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        // 屏幕方向切换，颜色重置一下
        helper.setText(R.id.tv_gift_name, item.giftName)
        // Both orientations set a colour explicitly because a recycled cell otherwise keeps the
        // colour from its previous bind.
        if (ScreenUtils.isPortrait()) {
            helper.setTextColor(R.id.tv_gift_name, mContext.resources.getColor(R.color.black))
        } else {
            helper.setTextColor(R.id.tv_gift_name, mContext.resources.getColor(R.color.white))
        }
        // format_integral must take item.price as its single format argument.
        helper.setText(
            R.id.tv_gift_integral,
            String.format(mContext.getString(R.string.format_integral), item.price)
        )
        // DIN字体
        helper.setTypeface(
            R.id.tv_gift_integral,
            Typeface.createFromAsset(mContext.assets, "fonts/DIN_Alternate_Bold.ttf")
        )
        // Each path assigns a background: selected cells get an orientation-specific rounded
        // drawable, and others get white or half-transparent. A recycled cell therefore never
        // keeps an old highlight.
        if (item.isSelect) {
            helper.getView<LinearLayout>(R.id.layout_root).setBackgroundResource(
                if (ScreenUtils.isPortrait()) R.drawable.shape_rectangle_corners_ffb600_solid_fffffbf1_30
                else R.drawable.shape_rectangle_ffc71c_8
            )
        } else {
            if (ScreenUtils.isPortrait()) {
                helper.getView<LinearLayout>(R.id.layout_root).setBackgroundResource(R.color.white)
            } else {
                helper.getView<LinearLayout>(R.id.layout_root)
                    .setBackgroundResource(R.color.half_transparent)
            }
        }
        // The icon loads through Fresco from the item's URI string.
        helper.getView<SimpleDraweeView>(R.id.iv_gift).setImageURI(item.icon)
    }
}
