package com.netease.loginapi.expose;

/**
 * Marks the SDK's public types whose method names are kept (not obfuscated).
 */
public interface MethodReserved extends Reserved {
}
