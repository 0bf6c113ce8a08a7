package eim.tech.social.sdk.biz.ui.message.model;

/**
 * The other side of a chat as the chat list shows it: id, avatar, name and the remark name given to it.
 */
public class Chater {
    public long uid;
    public String icon;
    public String name;
    public String remark;

    public Chater(long uid, String icon, String name) {
        this.uid = uid;
        this.icon = icon;
        this.name = name;
    }
}
