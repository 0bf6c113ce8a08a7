package com.common.message.bean

//强制other 下线，reason
data class SocketCompelLogout(
    var kickType: Int,
    var tip: String
)
