package eim.tech.social.sdk.biz.ui.message.db.model;

import eim.tech.social.sdk.biz.ui.message.model.Chater;
import eim.tech.social.sdk.biz.ui.message.model.LastMessage;

/**
 * A chat row of the chat list: whose chat it is, with whom, its last message, top and mute settings and unread count.
 */
public class ChatModel {

    private Long id;
    private Long ownerId;
    private Long chaterId;
    private Integer chaterType;
    private Chater chaterInfo;
    private LastMessage lastMessage;
    private Boolean isTop;
    private Boolean isDisturb;
    private Integer unreadCount;
    private Long time;

    public ChatModel() {
    }

    /**
     * The chat row after a message: msg becomes its last message and time; a new row is made for the
     * message's chater when chat is null. The chater's name and avatar come from the message's sender when
     * the message came from them and names them; otherwise the chat keeps the ones it has (the contact's).
     */
    public static ChatModel copyMsgToChat(long myUid, MessageModel msg, ChatModel chat) {
        ChatModel result = chat != null ? chat : new ChatModel();
        if (chat == null) {
            result.ownerId = myUid;
            result.chaterId = msg.getChaterId();
            result.chaterType = msg.getChaterType();
            result.isTop = false;
            result.isDisturb = false;
            result.unreadCount = 0;
        }
        if (msg.getSenderInfo() != null && msg.getSenderInfo().uid != myUid
                && msg.getSenderInfo().name != null && !msg.getSenderInfo().name.isEmpty()) {
            Chater chater = new Chater(msg.getSenderInfo().uid, msg.getSenderInfo().icon, msg.getSenderInfo().name);
            if (result.chaterInfo != null) chater.remark = result.chaterInfo.remark;
            result.chaterInfo = chater;
        }
        LastMessage last = new LastMessage();
        last.msgId = msg.getMsgId() != null ? msg.getMsgId() : 0;
        last.type = msg.getType() != null ? msg.getType() : 0;
        last.senderId = msg.getSenderId() != null ? msg.getSenderId() : 0;
        last.isSend = Boolean.TRUE.equals(msg.getIsSend());
        last.status = msg.getStatus() != null ? msg.getStatus() : 0;
        last.time = msg.getTime() != null ? msg.getTime() : 0;
        last.content = msg.getChatContentDescribe();
        result.lastMessage = last;
        result.time = last.time;
        return result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getChaterId() {
        return chaterId;
    }

    public void setChaterId(Long chaterId) {
        this.chaterId = chaterId;
    }

    public Integer getChaterType() {
        return chaterType;
    }

    public void setChaterType(Integer chaterType) {
        this.chaterType = chaterType;
    }

    public Chater getChaterInfo() {
        return chaterInfo;
    }

    public void setChaterInfo(Chater chaterInfo) {
        this.chaterInfo = chaterInfo;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public Boolean getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(Boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
