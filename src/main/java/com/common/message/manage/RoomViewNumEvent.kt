package com.common.message.manage

import com.common.message.bean.SocketRoomViewNumBean

//直播间观看人数刷新数据
data class RoomViewNumEvent(var bean: SocketRoomViewNumBean)
