package com.netease.vopen.ad.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Ad ids blocked for the current launch (the "black list" of the splash screen). The launcher
 * screen resets it when it starts loading and releases it when it is destroyed.
 */
public class AdBlackModel {

    private final Set<String> blockedIds = new HashSet<>();

    public void reset() {
        blockedIds.clear();
    }

    public void release() {
        blockedIds.clear();
    }
}
