package com.netease.mint.platform.core;

/**
 * The live platform's server environment the SDK runs against.
 */
public enum ServerEnv {
    test, preview, online
}
