/*
 * The room's assistant user, like AnchorBean but without detail.
 */
package com.bridalio.ui.room.model

class AssistantUserBean {
    var uid: Long = 0
    var nickName: String = ""
    var icon: String? = ""
    var gender: Int = 0
    var birthday: Long = 0
    var userType: Int = 0
}
