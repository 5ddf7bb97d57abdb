package com.netease.neliveplayer.sdk.model;

/**
 * One audio track of the opened source.
 */
public class NEAudioTrackInfo {
}
