/*
 * Holds one advertising entry for a multi-type list, with every field defaulting to zero or an
 * empty string.
 */
package com.business.ui.live.model

import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @desc :廣告條目實體
 */
data class AdsvertingItemModel(
    var advertisingId: Int = 0,
    var place_type: Int = 0,
    var openType:Int=0,
    var sort:Int=0,
    var imageUrl: String = "",
    var content: String = "",
    var redirectUrl: String = ""
) : MultiItemEntity {

    /**
     * Fixed regardless of field values, so each ad shows as the banner type.
     */
    override fun getItemType(): Int {
        return Contacts.LiveType.BANNER
    }
}
