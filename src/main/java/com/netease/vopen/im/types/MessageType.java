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
    VOICE(4),

    /**
     * text with links (IMMessage.linkList)
     */
    RICH_TEXT(5),

    /**
     * card: content is a JSON object (title, description, imageUrl, type, typeInfo)
     */
    TOPIC(6);

    private int value = 0;

    private MessageType(int value) {
        this.value = value;
    }

    /**
     * Inverse of value(). Codes outside 1..6 return null, so IMMessage.getMsgType() can yield null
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
        case 5:
            return RICH_TEXT;
        case 6:
            return TOPIC;
        default:
            return null;
        }
    }

    public int value() {
        return this.value;
    }
}
