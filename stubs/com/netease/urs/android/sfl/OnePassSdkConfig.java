// Stand-in for the URS one-tap (carrier) log-in SDK com.netease.urs.android.sfl (not served by Maven Central).
package com.netease.urs.android.sfl;

public class OnePassSdkConfig {
    private final String appKey;

    public OnePassSdkConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
