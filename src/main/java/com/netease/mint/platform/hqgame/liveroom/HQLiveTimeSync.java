package com.netease.mint.platform.hqgame.liveroom;

import android.os.SystemClock;

/**
 * The answer game's stream clock: the stream's real time as the player last reported it, and whether the
 * stream is playing (when it isn't, its time isn't current).
 */
public final class HQLiveTimeSync {
    private static final HQLiveTimeSync INSTANCE = new HQLiveTimeSync();

    private long streamTime;
    private long receivedAt;
    private boolean streamAvailable;

    private HQLiveTimeSync() {
    }

    public static HQLiveTimeSync getInstance() {
        return INSTANCE;
    }

    public void updateRealTime(long realTime) {
        streamTime = realTime;
        receivedAt = SystemClock.elapsedRealtime();
        streamAvailable = true;
    }

    public void setStreamAvailable(boolean available) {
        streamAvailable = available;
    }

    public boolean isStreamAvailable() {
        return streamAvailable;
    }

    /** The stream's time now: the last reported time plus what has passed since. */
    public long getStreamTime() {
        return streamTime + (SystemClock.elapsedRealtime() - receivedAt);
    }
}
