package com.netease.vopen.im.types;

/**
 * Message type
 * 
 */
public enum MessageType {
    /**
     * text
     */
    TEXT(1),

    /**
     * picture
     */
    IMG(2),

    /**
     * video
     */
    VIDEO(3),

    /**
     * voice
     */
    VOICE(4);

    private int value = 0;

    private MessageType(int value) {
        this.value = value;
    }

    /**
     * Inverse of value(). Codes outside 1..4 return null, so IMMessage.getMsgType() can yield null
     * for an unknown type.
     */
    public static MessageType valueOf(int value) {
        switch (value) {
        case 1:
            return TEXT;
        case 2:
            return IMG;
        case 3:
            return VIDEO;
        case 4:
            return VOICE;
        default:
            return null;
        }
    }

    public int value() {
        return this.value;
    }
}
