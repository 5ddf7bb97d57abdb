package com.netease.mint.platform.hqgame.liveroom;

/**
 * A question or result of the answer game that the live room shows once, at its time.
 */
public interface ShowableResult {
    boolean isShowed();

    void setShowed(boolean showed);

    int getCst();

    int getFst();

    long getTime();
}
