/*
 * Holds a sender's id and profile data; it must be Serializable because the Serializable
 * SocketChatBean embeds it.
 */
package com.common.message.bean

import java.io.Serializable

data class SendUser(var uid: Long, var nickName: String, var gender: Int,var userType:Int, var growDto: GrowDto, var grow: Int, var score: Int, var createTime: Long,var icon:String = ""):Serializable
