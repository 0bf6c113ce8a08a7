/*
 * Pairs a roomNum string with an integer viewNum; both fields stay mutable.
 */
package com.common.message.bean

data class SocketRoomViewNumBean(var roomNum: String, var viewNum: Int)
