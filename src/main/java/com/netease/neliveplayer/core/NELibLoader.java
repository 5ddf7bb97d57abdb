package com.netease.neliveplayer.core;

/**
 * Loads the player's native libraries; NELivePlayer.create(loader) takes one in place of System.loadLibrary.
 */
public interface NELibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
