/*
 * Wraps a SocketAdviseNumBean in a data class with one mutable property.
 */
package com.common.message.manage

import com.common.message.bean.SocketAdviseNumBean

data class AdviseNumEvent constructor(var bean: SocketAdviseNumBean)
