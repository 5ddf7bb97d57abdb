package com.netease.neliveplayer.sdk.model;

/**
 * SDK init settings handed to NELivePlayer.init; callers use the defaults.
 */
public class NESDKConfig {
}
