/*
 * Holds a share's type and action, posted through EventBus.
 */
package com.netease.vopen.share;

public class ShareEvent {
    public String type;
    public String action;

    public ShareEvent(String type, String action) {
        this.type = type;
        this.action = action;
    }
}
