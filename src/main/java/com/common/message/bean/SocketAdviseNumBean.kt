/*
 * Wraps a single mutable count in a data class.
 */
package com.common.message.bean

data class SocketAdviseNumBean(
    var num: Int,
)
