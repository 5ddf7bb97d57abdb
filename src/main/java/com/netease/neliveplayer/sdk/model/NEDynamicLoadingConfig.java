package com.netease.neliveplayer.sdk.model;

/**
 * Settings for loading the native libraries at run time instead of from the apk.
 */
public class NEDynamicLoadingConfig {
    public enum ArchitectureType { ARMV7, ARM64 }
}
