// Stand-in for the advert SDK's ad event kinds (com.netease.advert, not served): what an ad reports.
package com.netease.advert.event;

public enum AdEventType {
    CLICK
}
