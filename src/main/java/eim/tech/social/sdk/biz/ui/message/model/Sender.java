package eim.tech.social.sdk.biz.ui.message.model;

/**
 * Who sent a message: the user id, avatar and name at sending time.
 */
public class Sender {
    public long uid;
    public String icon;
    public String name;

    public Sender(long uid, String icon, String name) {
        this.uid = uid;
        this.icon = icon;
        this.name = name;
    }
}
