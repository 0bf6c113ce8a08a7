/*
 * Serializable pair of an Int noticeType code and its String content.
 */
package com.common.message.bean

import java.io.Serializable

data class SysText(
    var noticeType: Int,
    var content: String,
) : Serializable
