package com.netease.mint.platform.callback;

/**
 * A view part of the live room (a window, a fragment) that lets go of what it holds when the room closes.
 */
public interface LiveRoomView {
    void release();
}
