package com.netease.vopen.config;

import com.netease.vopen.BuildConfig;

/**
 * Build switches read by the ad SDK set-up: debug logging of the SDKs, and whether the test ad
 * slots are asked for instead of the live ones (only against the test environment).
 */
public final class BuildFlags {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final boolean USE_TEST_AD_ID = ApiEndpoints.testEnvironment;

    private BuildFlags() {
    }
}
