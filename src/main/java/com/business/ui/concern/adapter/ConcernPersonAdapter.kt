/*
 * Binds each followed room to a row: the anchor's nickname and icon URI, the room title, and the
 * live badge, which setGone makes visible only when liveStatus is 1.
 */
package com.business.ui.concern.adapter

import com.business.R
import com.business.http.resp.ConcernRespBean
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class ConcernPersonAdapter : AppBaseQuickAdapter<ConcernRespBean.Room, BaseViewHolder>(R.layout.bus_item_concern_second_concern_person) {
    override fun convert(helper: BaseViewHolder, item: ConcernRespBean.Room) {
        helper.setText(R.id.tv_name, item?.anchor?.nickName)
        helper.setText(R.id.tv_work, item?.title)
        helper.setGone(R.id.layout_living, item?.liveStatus == 1)
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item?.anchor?.icon)
    }
}
