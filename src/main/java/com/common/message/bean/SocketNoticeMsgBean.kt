/*
 * Holds one serializable notice with its sender, send and receive times, image and redirect URLs;
 * read defaults to false unless passed.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketNoticeMsgBean(
    var msgId: Long, //消息ID
    var content: String,
    var opentType: Int,
    var imageUrl: String,
    var redirectUrl: String, //跳转地址
    var  sendTime:Long,
    var  sendUser: SendUser,
    var  receiveTime:Long,
    var  read:Boolean = false
): Serializable {


}
