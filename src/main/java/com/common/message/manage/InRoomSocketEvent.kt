/*
 * Wraps a SocketRoomBean as roomBean in a data class with a mutable property.
 */
package com.common.message.manage

import com.common.message.bean.SocketRoomBean

data class InRoomSocketEvent constructor(var roomBean: SocketRoomBean)
