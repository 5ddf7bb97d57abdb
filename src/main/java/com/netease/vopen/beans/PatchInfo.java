/*
 * Plain holder that pairs an app version with a patch number and a script URL.
 */
package com.netease.vopen.beans;

public class PatchInfo {
    public String appVersion;
    public int patchVersion;
    public String jsUrl;
}
