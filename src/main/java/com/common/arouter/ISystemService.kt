package com.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import java.io.IOException

/**
 * 系统登录服务
 */
interface ISystemService : IProvider {

    /**
     * 按错误码拦截
     */
    @Throws(IOException::class)
    fun intercept(errorCode: Int): Boolean

    /**
     * 登录是否完成
     */
    fun isLoginComplete(): Boolean
}
