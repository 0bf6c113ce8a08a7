package com.common.message.bean

/**
 * The gift of a gift chat message (msgType 2).
 */
data class Gift(var giftId: Int, var giftName: String, var icon: String, var count: Int)
