package com.common.message.manage

//当接收到新的IM 消息时，刷新未读消息数量
data class RefreshImUnreadCountEvent(
    var count:Int
)
