package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

/**
 * The server's word on the user's withdrawal account: show 0 opens the withdrawal page at once; show 1 opens
 * it only where result is true, else the message tells why not.
 */
public class HQCheckAccountBean implements Serializable {
    private int show;
    private boolean result;
    private String message;

    public int getShow() {
        return show;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
