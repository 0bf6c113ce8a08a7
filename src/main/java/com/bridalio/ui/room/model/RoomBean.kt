package com.bridalio.ui.room.model

/**
 * A room as the room screen shows it, copied from the "detail" response by RoomPresenterImpl.
 * online is 1 while the room is live; isOnline reads the same value.
 */
class RoomBean {
    var roomNum: String = ""
    var categoryName: String? = ""
    var cover: String = ""
    var contact: String = ""
    var detail: String = ""
    var notice: String = ""
    var title: String = ""
    var hd: Int = 0
    var markType: Int = 0
    var viewCount: Long = 0
    var online: Int = 0
    val isOnline: Int
        get() = online
    var anchor: AnchorBean? = null
    var assistantUser: AssistantUserBean? = null
    var stream: Stream? = null

    class Stream {
        var flv: String = ""
        var hdFlv: String = ""
        var m3u8: String = ""
        var hdM3u8: String = ""
    }
}
