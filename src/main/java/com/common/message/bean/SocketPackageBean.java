package com.common.message.bean;

/**
 * One websocket package: its type code and its body, null when the package has none.
 */
public class SocketPackageBean {

    private final short messageType;
    private final byte[] data;

    public SocketPackageBean(short messageType) {
        this(messageType, null);
    }

    public SocketPackageBean(short messageType, byte[] data) {
        this.messageType = messageType;
        this.data = data;
    }

    public short getMessageType() {
        return messageType;
    }

    public byte[] getData() {
        return data;
    }
}
