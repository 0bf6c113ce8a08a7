/*
 * Carries a mutable list of SocketNoticeMsgBean items, so one event can hold several notices.
 */
package com.common.message.manage

import com.common.message.bean.SocketNoticeMsgBean

data class NoticeMsgSocketEvent constructor(var notices: MutableList<SocketNoticeMsgBean>)
