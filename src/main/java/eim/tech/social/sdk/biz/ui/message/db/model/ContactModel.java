/*
 * Holds one contact row as nullable fields, which ContactModelDao binds to and reads from
 * CONTACT_MODEL; a field left null is stored as SQL NULL and read back as null.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import eim.tech.social.sdk.biz.ui.message.model.ContactInfoContent;

/**
 * A contact of the logged-in user: uid, remark, index letter, online state, mute setting, friendship and profile.
 */
public class ContactModel {

    /**
     * Null until the row is inserted; the DAO then writes the assigned row id here.
     */
    private Long id;
    /**
     * The contact's user id; ChatManager matches it against a chat's chater id.
     */
    private Long uid;
    private String remarkName;
    private String letter;
    private Integer isOnline;
    private Long lastOnlineTime;
    private Integer isShowOnline;
    /**
     * Stored as 0 or 1. isOnline, isShowOnline and isFriend are instead stored as whatever Integer
     * they hold.
     */
    private Boolean isDisturb;
    private Integer isFriend;
    /**
     * Kept in the table as text produced by ContactUserInfoConverter; ChatManager takes the icon
     * and nick name from it to label chats.
     */
    private ContactInfoContent userInfo;

    /**
     * The DAO builds each contact with this constructor and then fills it through the setters.
     */
    public ContactModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public Long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(Long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public Integer getIsShowOnline() {
        return isShowOnline;
    }

    public void setIsShowOnline(Integer isShowOnline) {
        this.isShowOnline = isShowOnline;
    }

    public Boolean getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(Boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public ContactInfoContent getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ContactInfoContent userInfo) {
        this.userInfo = userInfo;
    }
}
