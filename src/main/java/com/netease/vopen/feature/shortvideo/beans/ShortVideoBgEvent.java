/*
 * Event posted through EventBus carrying two flags, close and isTrans.
 */
package com.netease.vopen.feature.shortvideo.beans;

public class ShortVideoBgEvent {
    public boolean close = false;
    public boolean isTrans = true;
}
