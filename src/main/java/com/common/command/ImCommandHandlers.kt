package com.common.command

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.common.Constants

/**
 * Opens the page an app link names: fishlive://page/LiveDetail?roomNum=&viewNum=,
 * fishlive://page/ScheduleDetail?scheduleId= and fishlive://page/MsgManage. obdavex:// links take the
 * same form. Returns false for a link it does not know.
 */
class ImCommandHandlers {

    fun executeCommand(link: String?): Boolean {
        if (link.isNullOrEmpty()) return false
        val uri = Uri.parse(link)
        if ((uri.scheme != "fishlive" && uri.scheme != "obdavex") || uri.host != "page") return false
        val postcard = when (uri.path?.trim('/')) {
            "LiveDetail" -> ARouter.getInstance().build(Constants.ARouter.ACTIVITY_ROOM_MAIN)
                .withString("roomNum", uri.getQueryParameter("roomNum"))
                .withLong("viewNum", uri.getQueryParameter("viewNum")?.toLongOrNull() ?: 0L)
            "ScheduleDetail" -> ARouter.getInstance().build(Constants.ARouter.ACTIVITY_BUS_SCHEDULE_DETAIL)
                .withLong("scheduleId", uri.getQueryParameter("scheduleId")?.toLongOrNull() ?: -1L)
            "MsgManage" -> ARouter.getInstance().build(Constants.ARouter.ACTIVITY_BUS_MINE_MSG)
            else -> return false
        }
        postcard.navigation()
        return true
    }
}
