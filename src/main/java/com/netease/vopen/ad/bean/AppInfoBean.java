package com.netease.vopen.ad.bean;

/**
 * An app of the ad deep-link black list kept by AppCache: an ad deep link that starts with this
 * app's deep link is not opened directly.
 */
public class AppInfoBean {
    private String deepLink;

    public String getDeepLink() {
        return deepLink;
    }
}
