package com.netease.vopen.share;

/**
 * The end of a share (action ok or fail), posted where ShareEvent's listeners also hear it.
 */
public class ShareResultEvent extends ShareEvent {

    public ShareResultEvent(String type, String action) {
        super(type, action);
    }
}
