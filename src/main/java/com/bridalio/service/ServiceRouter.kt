package com.bridalio.service

import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.IBusinessService

object ServiceRouter {

    @get:JvmName("lazyBuinessService")
    val buinessService: IBusinessService by lazy {
        // Resolved through ARouter on first access, then reused for every later call.
        ARouter.getInstance().navigation(IBusinessService::class.java)
    }

    // The room's schedule tab asks for the service by this name.
    fun getBuinessService(): IBusinessService = buinessService


}
