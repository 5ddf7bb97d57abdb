package com.netease.vopen.audio.lib;

/**
 * Names of the session events that AudioService sends to its clients.
 */
public class AudioAction {
    public static final String UPDATE_STATE = "com.netease.vopen.audio.UPDATE_STATE";
    /** AudioClient reads it as its EVENT_BUFFER_UPDATE, with the buffered percent under "percent". */
    public static final String SET_PROGRESS = "session_event_buffer_update";
}
