/*
 * Keeps an in-memory list of push notice messages, loaded from JSON stored on the logged-in
 * account and written back as JSON after each change. The account and list are read when the
 * object is first used. refresh reloads both, and it is needed after the logged-in account
 * changes, since add and setAllMsgRead would otherwise write to the old account. A null parse
 * result falls back to an empty list.
 */
package com.common

import android.util.Log

import com.blankj.utilcode.util.GsonUtils
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.message.bean.SocketNoticeMsgBean
import com.google.gson.reflect.TypeToken

object PushSysMsgManagers {

    private var mSp: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)


    private val mTypeToken: TypeToken<MutableList<SocketNoticeMsgBean>> by lazy { object : TypeToken<MutableList<SocketNoticeMsgBean>>() {} }

    /**
     * 赛事 直播 未读/已读消息
     */

    private var mList: MutableList<SocketNoticeMsgBean> =
        GsonUtils.fromJson<MutableList<SocketNoticeMsgBean>>(
            mSp.getPushSysMsgList(),
            mTypeToken.type
        )
                ?: mutableListOf()

    fun refresh() {
        mSp = AccountManager.getLoginAccount(AccountInfo::class.java)
        mList = GsonUtils.fromJson<MutableList<SocketNoticeMsgBean>>(
            mSp.getPushSysMsgList(),
            mTypeToken.type
        ) ?: mutableListOf()
    }

    /**
     * 添加新资讯
     */
    fun add(data: MutableList<SocketNoticeMsgBean>) {
        // New items are appended with no duplicate check, and then the whole list is rewritten.
        mList.addAll(data)
        val str = GsonUtils.toJson(mList, mTypeToken.type)
        Log.e("推送系统通知消息", "str:$str")
        mSp.putPushSysMsgList(str)
    }

    /**
     * 设置未读建议数量
     */

    fun setHasUnreadAdvise(num: Int) {
        mSp.putAdviseNum(num)
    }

    /**
     * 获取所有资讯
     */
    fun readAll(): List<SocketNoticeMsgBean> {
        // Returns the held list itself, not a copy: later add calls show through it, but after
        // refresh it is no longer the held list.
        return mList
    }

    /**
     * 将所有资讯设为已读
     */
    fun setAllMsgRead() {
        mList.forEach {
            it.read = true
        }
        val str = GsonUtils.toJson(mList, mTypeToken.type)
        mSp.putPushSysMsgList(str)
    }

    /**
     * 判断是否存在未读
     */
    fun isHaveUnReadMsg(): Boolean {
        // Stops at the first unread item, and an empty list gives false.
        var isHaveUnReadMsg = false
        run ListLoop@{
            mList.forEach {
                if (!it.read) {
                    isHaveUnReadMsg = true
                    return@ListLoop
                }
            }
        }
        return isHaveUnReadMsg
    }

    /**
     * 判断建议是否存在未读消息
     */
    fun isHaveUnreadAdvise(): Boolean {
        // The default 0 means an account with no stored count reports no unread advice.
        return mSp.getAdviseNum(0) > 0
    }
    /**
     * 改变某项资讯的内容，
     */
    fun chnageItem() {

    }

    /**
     * 删除某项资讯
     */
    fun detele() {

    }
}
