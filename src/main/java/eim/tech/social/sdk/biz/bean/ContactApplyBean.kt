package eim.tech.social.sdk.biz.bean

/** A friend request: its message, how it was made, its state and the user who sent it. */
class ContactApplyBean {
    var msg: String = ""
    var addType: Int = 0
    var modifyTime: Long = 0
    var status: Int = 0
    var expire: Int = 0
    var userInfo: ContactBaseInfoBean = ContactBaseInfoBean()
}
