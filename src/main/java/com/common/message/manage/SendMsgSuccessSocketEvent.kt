/*
 * Event carrying a Long flag for a successful socket send.
 */
package com.common.message.manage

data class SendMsgSuccessSocketEvent(
    var flag: Long
)
