/*
 * Binds one live room card from a RoomItemModel: cover, corner badge, live animation, definition
 * label, title, view count and anchor name. Both SpecialRoomFragment's grid and the nested room
 * grid in RecommendAdapter use it. Every optional element is set to shown or hidden on each bind,
 * so a recycled card does not keep the previous room's state.
 */
package com.business.ui.live.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.business.R
import com.business.ui.live.model.RoomItemModel
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.BaseApp
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * 直播首页内嵌rv的adapter
 */
class RecommendLiveAdapter : AppBaseQuickAdapter<RoomItemModel, BaseViewHolder>(R.layout.bus_item_recommend_live) {
    override fun convert(helper: BaseViewHolder, item: RoomItemModel) {
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)

        //显示官方，热门等角标
        when (item.markType) {
            // markType 1, 2 and 3 each set the badge's background, text and text colour. Any other
            // value hides the badge.
            1, 2, 3 -> {
                val tag = helper.getView<FrameLayout>(R.id.fl_tag)
                val tagTv = helper.getView<TextView>(R.id.tv_tag)
                tag?.visibility = View.VISIBLE
                when (item.markType) {
                    1 -> {
                        tag?.setBackgroundResource(R.mipmap.official_tag)
                        tagTv?.text = BaseApp.application.getString(R.string.official)
                        tagTv?.setTextColor(ContextCompat.getColor(BaseApp.application, R.color.c031326))
                    }
                    2 -> {
                        tag?.setBackgroundResource(R.mipmap.recommend_tag)
                        tagTv?.text = BaseApp.application.getString(R.string.recommend)
                        tagTv?.setTextColor(ContextCompat.getColor(BaseApp.application, R.color.white))
                    }
                    3 -> {
                        tag?.setBackgroundResource(R.mipmap.hot_tag)
                        tagTv?.text = BaseApp.application.getString(R.string.fire_storm)
                        tagTv?.setTextColor(ContextCompat.getColor(BaseApp.application, R.color.white))
                    }
                }
            }
            else -> {
                helper.getView<FrameLayout>(R.id.fl_tag)?.visibility = View.GONE
            }
        }


        //直播的gif
        val liveGifLayout = helper.getView<LinearLayout>(R.id.layout_live_gif)
        val liveGifImageView = helper.getView<SimpleDraweeView>(R.id.iv_live_gif)
        // Only online == 1 shows the animation. Each such bind attaches a new Fresco controller
        // that auto-plays the live drawable.
        if (item.online != 1) {
            liveGifLayout?.visibility = View.GONE
        } else {
            liveGifLayout?.visibility = View.VISIBLE
            val draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(R.drawable.live))
                .setAutoPlayAnimations(true)
                .build()
            liveGifImageView?.controller = draweeController
        }

        //是否高清直播
        if (item.hd == 1) {//非高清
            // hd == 1 hides the label; any other value shows it with the high-definition text.
            helper.setVisible(R.id.tv_high_definition,false)
            helper.setText(R.id.tv_high_definition,R.string.normal_definition)
        } else {//高清
            helper.setVisible(R.id.tv_high_definition,true)
            helper.setText(R.id.tv_high_definition,R.string.high_definition)
        }

        //房间名字
        helper.setText(R.id.tv_title, item.title)

        //热度
        helper.getView<TextView>(R.id.tv_hot)?.let {
            val hontHeat = it
            // The font is loaded from assets again on every bind.
            hontHeat.typeface = Typeface.createFromAsset(BaseApp.application.assets, "fonts/DIN_Alternate_Bold.ttf")
            // viewCount is shown as a plain number; for example, 12345 is displayed as "12345"
            // with no grouping.
            hontHeat.text = "${item.viewCount}"
        }

        //主播昵称
        helper.setText(R.id.tv_user, item.anchor?.nickName)

    }
}
