/*
 * Send state of a message with a fixed integer code, sending 1, SU 2 and FAIL 3, so states can be
 * stored and read back.
 */
package com.netease.vopen.im.types;

/**
 * Message status
 * 
 */
public enum MessageStatus {
    /**
     * sending
     */
    SENDING(1),

    /**
     * send successfully
     */
    SU(2),

    /**
     * failed
     */
    FAIL(3);

    private int value = 0;

    private MessageStatus(int value) {
        this.value = value;
    }

    /**
     * Inverse of value(); any code other than 1, 2 or 3 returns null.
     */
    public static MessageStatus valueOf(int value) {
        switch (value) {
        case 1:
            return SENDING;
        case 2:
            return SU;
        case 3:
            return FAIL;
        default:
            return null;
        }
    }

    public int value() {
        return this.value;
    }
}
