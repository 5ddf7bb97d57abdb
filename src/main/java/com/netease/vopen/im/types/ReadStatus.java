/*
 * Read state with integer codes, UNREAD 0 and READ 1. valueOf(int) reverses value().
 */
package com.netease.vopen.im.types;

/**
 * Message read status
 * 
 */
public enum ReadStatus {
    /**
     * read
     */
    READ(1),
    /**
     * not read
     */
    UNREAD(0);

    private int value = 0;

    private ReadStatus(int value) {
        this.value = value;
    }

    /**
     * Codes other than 0 or 1 return null.
     */
    public static ReadStatus valueOf(int value) {
        switch (value) {
        case 0:
            return UNREAD;
        case 1:
            return READ;
        default:
            return null;
        }
    }

    public int value() {
        return this.value;
    }
}
