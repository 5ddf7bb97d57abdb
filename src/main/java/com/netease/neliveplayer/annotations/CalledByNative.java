package com.netease.neliveplayer.annotations;

/**
 *
 * Indicates that a method not normally used elsewhere is called by native code.
 *
 */
public @interface CalledByNative {
}
