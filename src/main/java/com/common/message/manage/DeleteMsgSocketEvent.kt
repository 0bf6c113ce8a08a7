/*
 * Wraps a SocketDeleteMsgBean; equality, hashCode and copy come from the data class.
 */
package com.common.message.manage

import com.common.message.bean.SocketDeleteMsgBean

data class DeleteMsgSocketEvent constructor(var bean: SocketDeleteMsgBean)
