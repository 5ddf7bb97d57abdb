package com.netease.vopen.audio;

/**
 * Settings of the older audio player.
 */
public class AudioConfig {
    /** Device models (Build.MODEL) on which AudioService shows no media notification. */
    public static final String[] blockedModels = {};
}
