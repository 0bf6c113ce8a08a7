package eim.tech.social.sdk.biz.bean

/** The public profile of a user, as a friend request shows it. */
class ContactBaseInfoBean {
    var uid: Long = 0
    var openId: String = ""
    var nickName: String = ""
    var icon: String = ""
    var signature: String = ""
    var gender: Int = 0
}
