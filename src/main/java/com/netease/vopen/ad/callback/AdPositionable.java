/*
 * Getter and setter for whether an item occupies an ad slot.
 */
package com.netease.vopen.ad.callback;

public interface AdPositionable {
    boolean isAdPosition();

    void setIsAdPosition(boolean isAdPosition);
}
