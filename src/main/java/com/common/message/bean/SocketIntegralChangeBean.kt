/*
 * Holds score, grow and content values; newLevel defaults to -1 unless passed to the constructor.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketIntegralChangeBean(
    var score:Int, // #观众身上的钱币
    var grow:Int, //魅力和主播（粉丝亲密）
    var content:String,
    var newLevel:Int = -1 //最新会员等级
):Serializable
