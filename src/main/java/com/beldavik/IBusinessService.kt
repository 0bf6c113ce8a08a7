/*
 * ARouter provider contract for reservation state: a callback lookup, an immediate lookup, and
 * list sync and cache clearing.
 */
package com.beldavik

import com.alibaba.android.arouter.facade.template.IProvider

interface IBusinessService : IProvider {
    /**
     * 查询预约状态
     */
    fun isReservation(scheduleId: Long, success: (Boolean) -> Unit)

    fun isReservationFast(scheduleId: Long): Boolean

    /**
     * 同步预约列表
     */
    fun syncReservationList()

    /**
     * 清除预约列表缓存
     */
    fun clearReservationListCache()
}
