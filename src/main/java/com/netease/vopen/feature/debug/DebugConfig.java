/*
 * Holds one public, mutable static version string, set to "118".
 */
package com.netease.vopen.feature.debug;

public class DebugConfig {

    public static String versionCode = "118";
}
