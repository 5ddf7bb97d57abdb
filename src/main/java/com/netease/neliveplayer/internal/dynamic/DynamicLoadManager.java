package com.netease.neliveplayer.internal.dynamic;

import com.netease.neliveplayer.SdkInitializer;

/**
 * Tells whether the player's native libraries are ready to use.
 */
public class DynamicLoadManager {
    private static final DynamicLoadManager INSTANCE = new DynamicLoadManager();

    public static DynamicLoadManager getInstance() {
        return INSTANCE;
    }

    /** The libraries ship inside the app, so they are ready once the SDK is initialised. */
    public boolean isReady() {
        return SdkInitializer.getContext() != null;
    }
}
