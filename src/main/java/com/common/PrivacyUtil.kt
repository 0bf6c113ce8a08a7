/*
 * Maps five user options to bit positions 0 to 4 of the account's privacy int, in the order the
 * functions appear. Getters read byte 3 of Helper.int2Bytes and negate BitUtils.checkBitValue, so
 * an option reads as on when its bit check is false.
 */
package com.common

import com.common.account.AccountInfo
import com.tools.http.Helper
import com.tools.http.tools.BitUtils

object PrivacyUtil {
    // 接受消息
    fun getPushMsg(sp: AccountInfo): Boolean {

        // Each getter calls getPrivacy afresh, so it reflects whatever the account holds at that
        // moment.
        return !(BitUtils.checkBitValue(Helper.int2Bytes(sp.getPrivacy())[3],0))
    }

    // 直播开始提醒
    fun getLiveStartMsg(sp:AccountInfo): Boolean {

        return !(BitUtils.checkBitValue(Helper.int2Bytes(sp.getPrivacy())[3],1))
    }

    // 赛事开始提醒
    fun getCompetitionStartMsg(sp:AccountInfo): Boolean {

        return !(BitUtils.checkBitValue(Helper.int2Bytes(sp.getPrivacy())[3],2))
    }

    // 贴边小窗口
    fun getSmallWindows(sp:AccountInfo): Boolean {

        return !(BitUtils.checkBitValue(Helper.int2Bytes(sp.getPrivacy())[3],3))
    }

    // 后台播放
    fun getBackgroundPlay(sp:AccountInfo): Boolean {

        return !(BitUtils.checkBitValue(Helper.int2Bytes(sp.getPrivacy())[3],4))
    }
    /**
     * Setters pass value inverted, matching the getters' negation, and only return the new int;
     * nothing is saved here, so the caller must store it before a getter sees the change.
     */
    fun privacyPushMsg(sp:AccountInfo, value:Boolean): Int {
        val b:Int = sp.getPrivacy()
        val newInt = BitUtils.setBitValue(b,3,0,!value)
        return newInt
    }
    fun privacyLiveStartMsg(sp:AccountInfo, value:Boolean): Int {
        val b:Int = sp.getPrivacy()
        val newInt = BitUtils.setBitValue(b,3,1,!value)
        return newInt
    }
    fun privacyCompetitionStartMsg(sp:AccountInfo, value:Boolean): Int {
        val b:Int = sp.getPrivacy()
        val newInt = BitUtils.setBitValue(b,3,2,!value)
        return newInt
    }
    fun privacySmallWindows(sp:AccountInfo, value:Boolean): Int {
        val b:Int = sp.getPrivacy()
        val newInt = BitUtils.setBitValue(b,3,3,!value)
        return newInt
    }
    fun privacyBackgroundPlay(sp:AccountInfo, value:Boolean): Int {
        val b:Int = sp.getPrivacy()
        val newInt = BitUtils.setBitValue(b,3,4,!value)
        return newInt
    }
}
