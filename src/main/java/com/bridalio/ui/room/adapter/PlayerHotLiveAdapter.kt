/*
 * Fills the player room's hot-live list with a cover, a title and an animated live indicator that
 * appears only when isOnline is 1.
 */
package com.bridalio.ui.room.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.HotlLiveBean
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

/**
 * 直播间热门直播列表适配器
 */
class PlayerHotLiveAdapter :
    AppBaseQuickAdapter<HotlLiveBean, BaseViewHolder>(R.layout.item_hot_live_player) {

    override fun convert(helper: BaseViewHolder, item: HotlLiveBean) {
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)
        helper.setText(R.id.tv_title,item.title)

        val layoutLiveGif = helper.getView<LinearLayout>(R.id.layout_live_gif)
        val ivLiveGif = helper.getView<SimpleDraweeView>(R.id.iv_live_gif)
        if (item.isOnline == 1) {
            layoutLiveGif.visibility = View.VISIBLE
            // Each bind builds a new controller for the local live drawable with autoplay on,
            // replacing whatever controller the recycled view held.
            val controller: DraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(R.drawable.live))
                .setAutoPlayAnimations(true)
                .build()
            ivLiveGif.controller = controller
        } else {
            // Any isOnline other than 1 hides the whole indicator layout.
            layoutLiveGif.visibility = View.GONE
        }
    }
}
