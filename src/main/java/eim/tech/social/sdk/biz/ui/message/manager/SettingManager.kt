/*
 * Reads per-user notification flags from a packed privacy integer by splitting it into bytes with
 * Helper.int2Bytes and testing one bit of one byte. Font size and the speaker default come back as
 * fixed values here.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import com.tools.http.tools.BitUtils
import com.tools.http.Helper

object SettingManager {

    /**
     * 设置用户的勿扰状态
     */
    fun setMuteStatus(status: Boolean) {
    }

    /**
     * 用户是否开启的勿扰
     */
    fun getVoiceStatus(privacy: Int): Boolean {
        val result = Helper.int2Bytes(privacy)
        // Tests bit index 7 of element 3 of the byte array. Which part of privacy that element
        // holds depends on the byte order int2Bytes uses.
        return BitUtils.checkBitValue(result[3], 7)
    }

    /**
     * 用户是否开启的振动
     */
    fun getVibrationStatus(privacy: Int): Boolean {
        val result = Helper.int2Bytes(privacy)
        // Same scheme as above, but bit index 0 of element 2.
        return BitUtils.checkBitValue(result[2], 0)
    }

    /**
     * 是否设置聊天使用扬声器, 默认是听筒模式
     */
    fun setDefaultUseSpeaker(useSpeaker: Boolean) {
    }

    /**
     * 获取用户设置的全局字体大小
     */
    fun getFontSize(): Float {
        return 1.0f
    }

    fun getDefaultUseSpeaker(): Boolean {
        return false
    }
}
