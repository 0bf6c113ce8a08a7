/*
 * Carries a SocketErrorBean as errorBean, compared by value as a data class.
 */
package com.common.message.manage

import com.common.message.bean.SocketErrorBean

data class ErrorSocketEvent constructor(var errorBean: SocketErrorBean)
