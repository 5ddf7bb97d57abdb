package com.netease.neliveplayer.sdk.model;

/**
 * How often and how far apart the player retries a failed source.
 */
public class NEAutoRetryConfig {
}
