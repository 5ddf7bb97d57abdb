package com.netease.vopen.audio.lib;

/**
 * Names of the session events that AudioService sends to its clients.
 */
public class AudioAction {
    public static final String UPDATE_STATE = "com.netease.vopen.audio.UPDATE_STATE";
    public static final String SET_PROGRESS = "com.netease.vopen.audio.SET_PROGRESS";
}
