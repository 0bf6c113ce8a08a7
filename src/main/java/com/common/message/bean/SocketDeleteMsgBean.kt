package com.common.message.bean

import java.io.Serializable

//消息撤回
data class SocketDeleteMsgBean(
    var msgId:Long,
    var roomNum:String,
):Serializable
