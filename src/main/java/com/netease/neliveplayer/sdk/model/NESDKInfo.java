package com.netease.neliveplayer.sdk.model;

/**
 * What the SDK supports on this device.
 */
public class NESDKInfo {
}
