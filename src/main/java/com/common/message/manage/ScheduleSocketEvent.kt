/*
 * Wraps a pushed schedule bean as an event for EventBus subscribers.
 */
package com.common.message.manage

import com.common.message.bean.SocketScheduleBean

data class ScheduleSocketEvent(var scheduleBean: SocketScheduleBean)
