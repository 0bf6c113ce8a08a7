package com.bridalio.ui.room.model

/**
 * A gift of the gift sheet; isSelect marks the one the user picked.
 */
class GiftBean {
    var giftId: Int = 0
    var giftName: String = ""
    var icon: String = ""
    var price: Int = 0
    var isSelect: Boolean = false
}
