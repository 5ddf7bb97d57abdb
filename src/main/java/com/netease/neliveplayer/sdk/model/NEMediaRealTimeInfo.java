package com.netease.neliveplayer.sdk.model;

/**
 * Live figures of the running playback.
 */
public class NEMediaRealTimeInfo {
}
