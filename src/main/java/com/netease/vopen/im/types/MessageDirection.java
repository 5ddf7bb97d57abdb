package com.netease.vopen.im.types;

/**
 * Message Direction
 * 
 */
public enum MessageDirection {
    /**
     * In
     */
    IN,
    /**
     * Out
     */
    OUT
}
