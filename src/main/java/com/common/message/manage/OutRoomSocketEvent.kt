/*
 * Holds only the Boolean noParam, so equality between two instances depends solely on that flag.
 */
package com.common.message.manage

data class OutRoomSocketEvent constructor(var noParam: Boolean)
