/*
 * Holds the data for one patch: the app version it targets, the download URL and the md5 value
 * used to check the file. Fields marked deprecated are kept but no longer described as current.
 */
package com.netease.vopen.beans;

public class TinkerPatchInfo {
    @Deprecated
    public String appKey;// 平台标识符
    public String appVersion;// app版本号
    public String jsUrl;// 补丁包的url
    public String md5;// 补丁包的md5值
    @Deprecated
    public int patchVersion;// patch版本号
    @Deprecated
    public int publicKey;
    @Deprecated
    public String condition;

    /**
     * Prints appVersion, patchVersion, jsUrl and md5, each on its own line; appKey, publicKey and
     * condition are left out.
     */
    @Override
    public String toString() {
        return "TinkerPatchInfo : \n"
                + "appVersion = " + appVersion + "\n"
                + "patchVersion = " + patchVersion + "\n"
                + "jsUrl = " + jsUrl + "\n"
                + "md5 = " + md5;
    }
}
