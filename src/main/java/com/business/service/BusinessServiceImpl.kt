/*
 * Exposes reservation operations as a service registered with ARouter, forwarding each call
 * unchanged to ReservationManager. init does nothing, so callers need no setup order.
 */
package com.business.service

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context

import com.business.ui.schedule.ReservationManager
import com.beldavik.IBusinessService

@Route(path = "/bus/bus_service")
class BusinessServiceImpl: IBusinessService {

    override fun init(context: Context?) {

    }

    // 清除预约列表缓存
    override fun clearReservationListCache() {
        ReservationManager.clearReservationListCache()
    }

    // 同步预约列表
    override fun syncReservationList() {
        ReservationManager.syncReservationList()
    }

    override fun isReservationFast(scheduleId: Long): Boolean {
        return ReservationManager.isReservationFast(scheduleId)
    }

    /**
     * The answer comes back through the callback, not as a return value as with isReservationFast.
     */
    override fun isReservation(scheduleId: Long, success: (Boolean) -> Unit) {
        ReservationManager.isReservation(scheduleId, success)
    }

}
