/*
 * Stateless wrapper over MD5.md5 that catches every Exception, so callers must treat an empty
 * result as a failed hash.
 */
package com.common.utils

import yourpet.client.android.tools.MD5

object PasswordUtils {
    /**
     * 封装了项目的密码加密方式的utils类（MD5加密）
     *
     * @param data 需要加密的密码
     * @return 加密后的密码，失败时返回空字符串
     */
    fun getPassword(data: String): String {
        return try {
            MD5.md5(data)
        } catch (e: Exception) {
            ""
        }
    }
}
