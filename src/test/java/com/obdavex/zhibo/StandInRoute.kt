package com.obdavex.zhibo

import android.app.Activity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta

/** Puts a stand-in activity under the route of a page that is not in the build yet. */
fun routeStandIn(path: String, page: Class<out Activity>) {
    val group = path.split('/')[1]
    LogisticsCenter.addRouteGroupDynamic(group) { atlas ->
        atlas[path] = RouteMeta.build(RouteType.ACTIVITY, page, path, group, null, -1, Int.MIN_VALUE)
    }
}
