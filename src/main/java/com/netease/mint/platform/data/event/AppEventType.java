package com.netease.mint.platform.data.event;

/**
 * What an EventMessage tells the SDK's screens.
 */
public enum AppEventType {
    /** The user's revival card count changed (the message's data is the new count). */
    HQ_UPDATE_RESURGENSCE_NUM
}
