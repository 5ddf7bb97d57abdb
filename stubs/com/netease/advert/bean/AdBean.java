// Stand-in for the advert SDK's ad (com.netease.advert, not served): its click address; events go to no ad server.
package com.netease.advert.bean;

import com.netease.advert.event.AdEventType;

public class AdBean {
    public String clickUrl;

    /** No ad server here: the event is not sent anywhere. */
    public void trackEvent(AdEventType type, String extra, long time) {
    }
}
