/*
 * Holds an error code and its message text as two mutable fields.
 */
package com.common.message.bean

data class SocketErrorBean(
    var errorCode: Int,
    var errMsg: String
)
