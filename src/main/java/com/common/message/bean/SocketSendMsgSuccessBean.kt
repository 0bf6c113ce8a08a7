/*
 * Wraps one Long flag and implements Serializable so Java serialization can carry it.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketSendMsgSuccessBean(
    var flag: Long
) : Serializable
