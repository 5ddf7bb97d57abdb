package com.netease.loginapi.expose;

/**
 * Marks the SDK's public types whose names are kept (not obfuscated).
 */
public interface Reserved {
}
