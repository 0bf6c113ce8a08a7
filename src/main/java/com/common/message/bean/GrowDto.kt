package com.common.message.bean

import java.io.Serializable

/**
 * The sender's level: its name and id.
 */
data class GrowDto(var name: String, var id: Int) : Serializable
