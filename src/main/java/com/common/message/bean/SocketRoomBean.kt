/*
 * Holds only a room number string in a serializable data class.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketRoomBean(var roomNum:String) :Serializable {
}
