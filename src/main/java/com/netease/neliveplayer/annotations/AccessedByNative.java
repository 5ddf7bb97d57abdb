package com.netease.neliveplayer.annotations;

/**
 *
 * Used to indicate that the annotated field/method can be accessed by reflection on the native side.
 *
 */
public @interface AccessedByNative {
}
