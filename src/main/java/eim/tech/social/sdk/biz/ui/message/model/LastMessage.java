package eim.tech.social.sdk.biz.ui.message.model;

/**
 * The newest message of a chat, as the chat list row shows it.
 */
public class LastMessage {
    public long msgId;
    public int type;
    public long senderId;
    public boolean isSend;
    public int status;
    public long time;
    /** The one-line description of the message. */
    public String content;
}
