package eim.tech.social.sdk.biz.ui.message.model;

/**
 * A contact's profile: open id, name, avatar, signature and gender.
 */
public class ContactInfoContent {
    public String openId = "";
    public String nickName = "";
    public String icon = "";
    public String signature = "";
    public int gender;
}
