package com.bridalio.service

import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.IBusinessService

object ServiceRouter {

    val buinessService: IBusinessService by lazy {
        // Resolved through ARouter on first access, then reused for every later call.
        ARouter.getInstance().navigation(IBusinessService::class.java)
    }


}
