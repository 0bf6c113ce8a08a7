/*
 * Exposes the ISystemService provider, resolved through ARouter once on first access and then
 * reused.
 */
package com.common.arouter

import com.alibaba.android.arouter.launcher.ARouter

object ArouterServiceManager {

    /**
     * 系统登录服务
     */
    val systemService: ISystemService by lazy {
        ARouter.getInstance().navigation(ISystemService::class.java)
    }
}
