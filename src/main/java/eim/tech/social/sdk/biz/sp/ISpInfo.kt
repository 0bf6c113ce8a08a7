/*
 * Base for key-value records: every key is prefixed with the runtime class name and setFilePath()
 * before it reaches Power.keyValue().
 */
package eim.tech.social.sdk.biz.sp

import eim.tech.social.sdk.lib.base.power.Power

open class ISpInfo {

    /**
     * Lazy, so a subclass's setFilePath() runs only after its constructor has set its own fields.
     */
    private val fileName: String by lazy {
        this::class.java.name + "-" + setFilePath()
    }

    /**
     * 设置文件路径
     */
    open fun setFilePath(): String {
        return ""
    }

    /**
     * 存储值
     */
    protected fun putValue(key: String, value: Any) {
        Power.keyValue().putValue(fileName + key, value)
    }


    /**
     * 读取值
     */
    protected fun getValue(key: String, default: Any): Any? {
        return Power.keyValue().getValue(fileName + key, default)
    }

}
